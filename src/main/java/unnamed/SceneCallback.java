package unnamed;

/** Goes back from the pause menu into the scene. */
public final class SceneCallback implements MenuAction {
    private Scene scene;

    public SceneCallback(Scene scene) {
        this.scene = scene;
    }

    public void perform() {
        this.scene.changeFlags(4L, 8L);
        this.scene.restartTimer();
    }
}
