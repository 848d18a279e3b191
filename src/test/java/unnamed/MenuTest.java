/*
 * Drives the game on Phone's headless device, a 40 ms frame per step, pressing keys and reading
 * private fields to check the pause menu's resume, restart and quit prompt, and a long message's
 * paging.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class MenuTest {
    private static Controller menu() {
        return (Controller) get(scene, "menuController");
    }

    @Test
    public void thePauseMenuGoesOnRestartsAndAsksBeforeQuitting() {
        start();
        run(400);
        press(LEFT_SOFT);
        // While state is 8, frames still run but the player's z must stay put.
        assertEquals(8L, scene.state);
        int z = player().stats.z;
        run(400);
        assertEquals(z, player().stats.z);
        press(FIRE);
        assertTrue(in(4L));
        run(400);
        assertTrue(player().stats.z > z);
        press(LEFT_SOFT);
        press(RIGHT_SOFT);
        assertTrue(in(4L));

        press(LEFT_SOFT);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        run(600);
        // Two DOWNs and FIRE open menu 1; FIRE there goes back to menu 0.
        assertEquals(1, menu().getCurrentId());
        press(FIRE);
        run(600);
        assertEquals(0, menu().getCurrentId());
        assertTrue(in(8L));

        press(DOWN);
        press(FIRE);
        run(600);
        assertEquals(2, menu().getCurrentId());
        press(RIGHT);
        press(FIRE);
        run(40);
        // Confirming with RIGHT then FIRE leaves the scene not ready; once bit 4 returns, the
        // player is back at z 0.
        assertFalse(scene.isReady());
        until(() -> in(4L), 5000);
        assertEquals(0, player().stats.z);
    }

    @Test
    public void aLongMessageShowsPageByPage() {
        start();
        until(() -> in(304L), 5000);
        Menu intro = (Menu) get(scene, "messageBox");
        assertTrue(intro.hasMorePages);
        press(FIRE);
        assertFalse(intro.hasMorePages);
        assertEquals(0, step());
        press(FIRE);
        assertEquals(1, step());
    }
}
