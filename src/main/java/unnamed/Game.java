/*
 * Starts the game as a MIDlet. The first start builds the screen and its scene, shows the screen
 * and runs its loop on a thread of its own. Quitting clears the shared reference that this loop
 * checks.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Game extends MIDlet {
    /** the running game; null once it ends */
    static Game midlet;
    private Screen screen;

    protected void startApp() {
        // A later start, as after a pause, only shows the current scene again, under the screen's
        // lock.
        if (this.screen != null) {
            synchronized (this.screen) {
                Screen.sceneManager.scene.onShow();
            }
            return;
        }

        // Set before the thread starts, since the screen's loop runs only while this is not null.
        midlet = this;
        this.screen = newScreen();
        Display.getDisplay(this).setCurrent(this.screen);
        new Thread(this.screen).start();
    }

    /** @return the screen, with the tutorial as its scene 0 and shown */
    static Screen newScreen() {
        Screen screen = new Screen();
        Screen.scenes = new Scene[]{new RaceScene()};
        Screen.sceneManager = new SceneManager();
        Screen.sceneManager.setScene(Screen.scenes[0]);
        return screen;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        midlet = null;
    }

    /** ends the program */
    void quit() {
        this.destroyApp(true);
        this.notifyDestroyed();
    }
}
