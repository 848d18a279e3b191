package unnamed;

/** Ends the game. */
public final class Option implements MenuAction {
    public void perform() {
        Game.midlet.quit();
    }
}
