/*
 * Tests the in-game HUD's award levels, event messages and result text for races set up in
 * RaceState, each test building its own HUD, screen and single racer with hud() and driving it by
 * setting racer fields and calling draw and tick by hand; the first test instead plays the
 * tutorial and compares pixel areas.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.util.Arrays;
import org.junit.Test;

public class HudTest {
    private Racer racer;

    /** a HUD of its own over one racer, for the race set up in RaceState beforehand */
    private InGameHud hud() {
        device();
        Screen.initRace(0);
        screen = new Screen();
        // Drawing needs Screen.graphics, which the frame loop would otherwise set, so it is
        // pointed at this screen's own buffer.
        Screen.graphics = screen.buffer.getGraphics();
        Track track = new Track();
        track.length = 1000;
        racer = Racer.create(0, null, false);
        racer.init(racer, null, racer, track);
        Screen.renderer = new Renderer(10, 8000, 756, racer);
        return new InGameHud(new Racer[]{racer, null, null, null, null});
    }

    private static int event(InGameHud hud) {
        // The message shown is the first entry of the HUD's private eventIds, read through get.
        return ((short[]) get(hud, "eventIds"))[0];
    }

    private static void draw(InGameHud hud, int raceTime, long timeLeft) {
        hud.draw(raceTime, 40, (short) 1, timeLeft);
    }

    @Test
    public void theTutorialShowsTrickNamesTheScoreAndFromStepFourTheBoostBar() {
        start();
        nextStep();
        playTo(2);
        // Bands where the trick name and the score are drawn, kept to see whether later frames
        // change them.
        int nameY = Screen.height - UiScale.scaleY(40);
        int[] name = pixels(0, nameY, Screen.width, 17);
        int[] score = pixels(Screen.width - 40, 12, 40, 15);
        trick(UP);
        run(200);
        assertEquals(55, player().animState);
        assertFalse(Arrays.equals(name, pixels(0, nameY, Screen.width, 17)));

        playTo(3);
        assertTrue(RaceState.score > 0);
        assertFalse(Arrays.equals(score, pixels(Screen.width - 40, 12, 40, 15)));
        // This bottom-right pixel takes the boost bar's colour only from step four.
        assertNotEquals(0xffaaa000, pixels(Screen.width - 4, Screen.height - 2, 1, 1)[0]);

        playTo(4);
        assertEquals(0xffaaa000, pixels(Screen.width - 4, Screen.height - 2, 1, 1)[0]);
    }

    /** a trick in the air, then its landing with the score given */
    private void land(InGameHud hud, int score) {
        racer.trickPoints = 100;
        draw(hud, 0, 0L);
        racer.trickPoints = 0;
        RaceState.score = score;
        draw(hud, 0, 0L);
    }

    @Test
    public void aLargeScorePassesSeveralAwardLevelsAtOnce() {
        RaceState.setup(18);
        InGameHud hud = hud();
        // With bronze 300, silver 800 and gold 1500, a score of 400 passes bronze alone, which the
        // test expects as level 2 with message 94.
        land(hud, 400);
        assertEquals(2, hud.awardLevels[1]);
        assertEquals(94, event(hud));

        hud.tick(1100L);
        draw(hud, 0, 0L);
        // 2000 passes silver and gold in one landing, giving level 0 and a single message, 96.
        land(hud, 2000);
        assertEquals(0, hud.awardLevels[1]);
        assertEquals(96, event(hud));
    }

    @Test
    public void aTimedRaceLosesItsMedalLevelsAsTimeGoesBy() {
        RaceState.setup(0);
        RaceState.scoreRace = false;
        RaceState.timedRace = true;
        RaceState.timerHidden = false;
        RaceState.medalTimes = true;
        RaceState.goldTime = RaceState.targetGoldTime = 10000L;
        RaceState.silverTime = RaceState.targetSilverTime = 20000L;
        RaceState.bronzeTime = RaceState.targetBronzeTime = 30000L;
        InGameHud hud = hud();
        int[] levels = {0, 1, 2, 3};
        for (int i = 0; i < 4; ++i) {
            // Race times of 5, 15, 25 and 35 s pass none, then one, two and all three of the medal
            // times 10, 20 and 30 s.
            draw(hud, 5000 + 10000 * i, 0L);
            assertEquals(levels[i], hud.awardLevels[0]);
        }

        RaceState.medalTimes = false;
        draw(hud, 25000, 0L);
        assertEquals(2, hud.awardLevels[0]);
    }

    @Test
    public void aCollectRaceAwardsItsLevelsAndPickupsWithMessages() {
        RaceState.setup(0);
        RaceState.scoreRace = false;
        RaceState.collectRace = true;
        RaceState.collectBronzeCount = 5;
        RaceState.collectSilverCount = 10;
        RaceState.collectGoldCount = 15;
        InGameHud hud = hud();
        racer.pickupEvent = 1;
        draw(hud, 0, 0L);
        assertEquals(93, event(hud));
        racer.pickupEvent = 1;
        racer.specialPickup = true;
        draw(hud, 0, 0L);
        assertEquals(92, event(hud));

        // Reaching gold's count at once still gives one level per draw, each with its own message.
        RaceState.collectedCount = 15;
        int[] messages = {97, 99, 101};
        for (int level = 2; level >= 0; --level) {
            draw(hud, 0, 0L);
            assertEquals(level, hud.awardLevels[0]);
            assertEquals(messages[2 - level], event(hud));
        }
    }

    @Test
    public void theTimeWarningHoldsAndLocksOutLaterMessages() {
        RaceState.setup(0);
        RaceState.noTimeLimit = false;
        InGameHud hud = hud();
        // 5 s left, 5000 ms from toTime, starts the warning; 6 s left does not.
        draw(hud, 0, RaceState.toTime(0, 6, 0));
        assertEquals(0, get(hud, "eventState"));
        draw(hud, 0, RaceState.toTime(0, 5, 0));
        assertEquals(81, event(hud));

        racer.actionEvent = 1;
        racer.bonusEvent = true;
        racer.raceEvent = 1;
        // Four ticks of 1100 ms outlast a message's slide and hold, yet the warning stays held in
        // state 2 and none of the three events replaces it.
        for (int i = 0; i < 4; ++i) {
            hud.tick(1100L);
            draw(hud, 0, 0L);
        }
        assertEquals(81, event(hud));
        assertEquals(2, get(hud, "eventState"));
    }

    @Test
    public void anEventMessageSlidesInHoldsAndSlidesOut() {
        RaceState.setup(18);
        InGameHud hud = hud();
        racer.raceEvent = 2;
        draw(hud, 0, 0L);
        assertEquals(108, event(hud));
        int[] states = {1, 2, 3, 0};
        // Sliding in (1) takes 256 ms, holding (2) 1024 and sliding out (3) 256; each state is
        // checked 16 ms before its end, then 16 ms later.
        long[] times = {256L, 1024L, 256L};
        for (int i = 0; i < 3; ++i) {
            assertEquals(states[i], get(hud, "eventState"));
            hud.tick(times[i] - 16L);
            draw(hud, 0, 0L);
            assertEquals(states[i], get(hud, "eventState"));
            hud.tick(16L);
            draw(hud, 0, 0L);
        }
        assertEquals(0, get(hud, "eventState"));
    }

    @Test
    public void theResultShowsItsTextAndAward() {
        RaceState.setup(18);
        InGameHud hud = hud();
        int[] scores = {0, 300, 800, 1500};
        for (int rank = 0; rank < 4; ++rank) {
            // Each score sits exactly on its rank's threshold, which counts as reached.
            RaceState.score = scores[rank];
            hud.reset();
            hud.drawResult();
            assertEquals((byte) rank, get(hud, "resultRank"));
            // Rank 0 uses text 103, ranks 1 to 3 texts 106 down to 104, and the first wrapped line
            // must begin the text.
            String text = Strings.get(rank == 0 ? 103 : 107 - rank);
            assertTrue(text.startsWith(((String[]) get(hud, "resultLines"))[0]));
        }
    }
}
