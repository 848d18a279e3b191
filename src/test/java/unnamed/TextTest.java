/*
 * Checks that TextRenderer.wrap keeps each line within the width and loses no text, and that the
 * Interpolator functions clamp their progress argument at both ends.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class TextTest {
    @Test
    public void wrapBreaksLinesAtSpacesAndLongWordsWhereTheyFit() {
        // Starts the emulated device before any text is measured.
        Phone.device();
        String[] lines = TextRenderer.wrap("one two three four five six", 60, (byte) 0);
        assertTrue(lines.length > 1);
        StringBuilder joined = new StringBuilder();
        for (String line : lines) {
            assertTrue(TextRenderer.stringWidth(line, (byte) 0) <= 60);
            joined.append(joined.length() == 0 ? "" : " ").append(line);
        }
        assertEquals("one two three four five six", joined.toString());

        // A word wider than 60 is split over several lines with no spaces added, so joining the
        // pieces bare must rebuild it.
        lines = TextRenderer.wrap("a snowboarderrrrrrrrrrrrrrrrrrrrr", 60, (byte) 0);
        assertEquals("a", lines[0]);
        joined.setLength(0);
        for (int i = 1; i < lines.length; ++i) {
            assertTrue(TextRenderer.stringWidth(lines[i], (byte) 0) <= 60);
            joined.append(lines[i]);
        }
        assertTrue(lines.length > 2);
        assertEquals("snowboarderrrrrrrrrrrrrrrrrrrrr", joined.toString());
    }

    @Test
    public void interpolationsStopAtBothEnds() {
        assertEquals(10, Interpolator.lerp(10, 50, -500));
        assertEquals(50, Interpolator.lerp(10, 50, 5000));
        // Progress runs from 0 to 4096: 2048 gives 10 + 40 * 2048 / 4096 = 30, and values past
        // either end return that end.
        assertEquals(30, Interpolator.lerp(10, 50, 2048));
        assertEquals(-220, Interpolator.ease(-220, 0, -1000));
        assertEquals(0, Interpolator.ease(-220, 0, 9000));
        assertEquals(10, Interpolator.easeBack(10, 50, -1));
        assertEquals(50, Interpolator.easeBack(10, 50, 4097));
        // easeBack dips below the start mid-way, yet -1 and 4097 still clamp.
        assertTrue(Interpolator.easeBack(10, 50, 1024) < 10);
        assertEquals(50, Interpolator.easeLerp(10, 50, 8000));
        assertEquals(16711680, Interpolator.lerpColor(65280, 16711680, 4200));
    }
}
