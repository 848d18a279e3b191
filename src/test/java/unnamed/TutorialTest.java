/*
 * Plays the tutorial through Phone's helpers, checking the step counter, whether a step's goal was
 * reached, and where a miss puts the player.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class TutorialTest {
    @Test
    public void playsFromTheStartThroughTheIntroAndStepOneToStepTwo() {
        start();
        until(() -> in(304L), 5000);
        assertEquals(0, step());
        nextStep();
        assertEquals(1, step());

        hold(LEFT, 200);
        hold(RIGHT, 200);
        until(() -> in(80L), 2000);
        assertTrue((Boolean) get(scene, "goalReached"));
        press(FIRE);
        nextStep();
        assertEquals(2, step());
    }

    @Test
    public void aMissedGateShowsTheTryAgainAndTheStepAgainFromTheCheckpoint() {
        start();
        nextStep();
        // With no input, step one ends missed and the player is back at z 0; FIRE returns to its
        // instructions.
        until(() -> in(80L), 15000);
        assertFalse((Boolean) get(scene, "goalReached"));
        assertEquals(0, player().stats.z);

        press(FIRE);
        assertTrue(in(48L));
        assertEquals(1, step());
    }

    @Test
    public void theRampIsClearedOnlyByFireAtTheLipAndFallenIntoWithout() {
        start();
        nextStep();
        playTo(8);
        int checkpoint = player().checkpointZ;
        // FIRE at once, far from the lip, misses the gap, and the player returns to the
        // checkpoint.
        press(FIRE);
        until(() -> in(80L), 20000);
        assertFalse(player().triggered);
        assertFalse((Boolean) get(scene, "goalReached"));
        assertEquals(checkpoint, player().stats.z);

        press(FIRE);
        nextStep();
        assertEquals(8, step());
        // Here FIRE comes at the lip, jumpPhase 2; presses repeat every 200 ms, at most ten, until
        // the player lands.
        until(() -> player().jumpPhase == 2, 20000);
        press(FIRE);
        until(() -> player().stats.y > 0, 2000);
        for (int i = 0; i < 10 && player().stats.y > 0; ++i) {
            press(FIRE);
            run(200);
        }
        assertEquals(0, player().stats.y);
        assertTrue(player().triggered);
        until(() -> in(48L) && !in(256L), 20000);
        assertEquals(9, step());
        press(FIRE);
        run(40);
        // FIRE past the last instructions ends the tutorial, and state is 0 before play resumes.
        assertTrue(Screen.tutorialDone);
        assertEquals(0L, scene.state);
        until(() -> in(4L), 5000);
    }
}
