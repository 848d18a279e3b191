package unnamed;

public final class SceneManager {
    Scene scene;
    private Scene next;

    /** the switch happens in the screen's loop, before its next frame */
    public void setScene(Scene scene) {
        this.next = scene;
    }

    /** @return the scene to run, after starting the one asked for afresh */
    Scene current() {
        if (this.next != null) {
            if (this.scene != null && this.scene.isReady()) {
                this.scene.release();
            }

            this.scene = this.next;
            this.next = null;
            this.scene.state = 0L;
            this.scene.keyBits = 0;
            this.scene.onShow();
        }

        return this.scene;
    }
}
