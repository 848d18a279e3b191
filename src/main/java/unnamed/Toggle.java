package unnamed;

/** Starts the tutorial again, with the tutorial marked done or not. */
public final class Toggle implements MenuAction {
    private boolean done;

    public Toggle(boolean done) {
        this.done = done;
    }

    public void perform() {
        Screen.tutorialDone = this.done;
        Screen.sceneManager.setScene(Screen.scenes[0]);
    }
}
