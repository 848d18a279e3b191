package unnamed;

/** STAND-IN (see World): a racer's command for the next tick (see Racer for what they do). */
public final class Input {
    private Racer racer;
    private int command;

    Input(Racer racer) {
        this.racer = racer;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void update() {
        this.racer.apply(this.command);
    }
}
