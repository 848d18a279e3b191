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
        until(() -> in(80L), 15000);
        assertFalse((Boolean) get(scene, "goalReached"));
        assertEquals(0, player().stats.z);

        press(FIRE);
        assertTrue(in(48L));
        assertEquals(1, step());
    }

    @Test
    public void theRampIsClearedByFireAtTheLipAndFallenIntoWithout() {
        start();
        nextStep();
        playTo(8);
        int checkpoint = player().checkpointZ;
        until(() -> in(80L), 20000);
        assertFalse((Boolean) get(scene, "goalReached"));
        assertEquals(checkpoint, player().stats.z);

        press(FIRE);
        nextStep();
        assertEquals(8, step());
        until(() -> player().jumpPhase == 2, 20000);
        press(FIRE);
        until(() -> player().triggered, 3000);
        until(() -> in(48L) && !in(256L), 20000);
        assertEquals(9, step());
        press(FIRE);
        run(40);
        assertTrue(Screen.tutorialDone);
        assertEquals(0L, scene.state);
        until(() -> in(4L), 5000);
    }
}
