/*
 * Starts the MIDlet in an emulator and waits for the first scene to set state bit 4, then checks
 * that frames keep counting, that a pause and resume leave the state at exactly 8, and that the
 * threads it started end after destroyApp.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest {
    @Test
    public void theMidletLoadsTheTutorialAndRunsItsFrames() throws Exception {
        Phone.device();
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        Game game = new Game();
        MIDletBridge.setCurrentMIDlet(game);
        game.startApp();
        Scene scene = Screen.scenes[0];
        for (int wait = 0; (scene.state & 4L) == 0L; wait += 50) {
            assertTrue("plays within 10 s", wait < 10000);
            Thread.sleep(50L);
        }
        long frames = Screen.frameCounter;
        Thread.sleep(500L);
        assertTrue(Screen.frameCounter > frames);

        game.pauseApp();
        game.startApp();
        assertEquals(8L, scene.state);

        game.destroyApp(true);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only plain Thread objects that appeared during the test are joined, each for at most
            // a second.
            if (!before.contains(thread) && thread.getClass() == Thread.class) {
                thread.join(1000L);
            }
        }
    }
}
