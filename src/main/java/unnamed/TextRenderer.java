/*
 * Measures and draws strings in one of two MIDP fonts, chosen by id per call or taken from a
 * current font set by setFont. Every drawing method ends in drawInFontAnchored, which turns the
 * anchor bits into a top-left point itself. wrap splits text into lines that drawLines then draws
 * one under another.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's text: white with a dark shadow, in font 0 (small) or font 1 (the large bold
 * font of the HUD's figures). Anchors are the game's own bits: 1 left, 2 right, 4 v-centre,
 * 8 h-centre, 16 top, 32 bottom.
 */
public final class TextRenderer {
    private static final Font[] fonts = {
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE)};
    /**
     * Index into fonts for the methods that take no font id; it starts at 0, and only 0 or 1 index
     * the array.
     */
    private static byte font;

    public static void setFont(byte id) {
        font = id;
    }

    public static int lineHeight() {
        return fonts[font].getHeight();
    }

    /** the distance from one line of text to the next */
    public static int lineSpacing() {
        return fonts[font].getHeight() + 1;
    }

    public static int charHeight(int id) {
        return fonts[id].getHeight();
    }

    public static int stringWidth(String text, byte id) {
        return fonts[id].stringWidth(text);
    }

    public static int measure(String text) {
        return fonts[font].stringWidth(text);
    }

    public static void drawPlain(String text, int x, int y) {
        drawInFontAnchored(text, x, y, font, 17);
    }

    public static void drawInFont(String text, int x, int y, byte id) {
        drawInFontAnchored(text, x, y, id, 17);
    }

    public static void drawAnchored(String text, int x, int y, int anchor) {
        drawInFontAnchored(text, x, y, font, anchor);
    }

    public static void drawInFontAnchored(String text, int x, int y, byte id, int anchor) {
        Font f = fonts[id];
        // Right is checked before h-centre, so a right anchor wins if both bits are set; left
        // needs no shift.
        if ((anchor & 2) != 0) {
            x -= f.stringWidth(text);
        } else if ((anchor & 8) != 0) {
            x -= f.stringWidth(text) >> 1;
        }

        if ((anchor & 32) != 0) {
            y -= f.getHeight();
        } else if ((anchor & 4) != 0) {
            y -= f.getHeight() >> 1;
        }

        Graphics g = Screen.graphics;
        g.setFont(f);
        g.setColor(0);
        // The shadow goes first, one pixel right and down, so the white text drawn next covers all
        // but its edge.
        g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(16777215);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawLines(String[] lines, int x, int y, byte id, int anchor) {
        for (int i = 0; i < lines.length; ++i) {
            // Lines are one font height plus one pixel apart, as lineSpacing gives for the current
            // font.
            drawInFontAnchored(lines[i], x, y + i * (fonts[id].getHeight() + 1), id, anchor);
        }
    }

    /** breaks the text into lines no wider than the width; a longer word is broken where it fits */
    public static String[] wrap(String text, int width, byte id) {
        Font f = fonts[id];
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }

            String word = text.substring(start, end);
            String longer = line.length() == 0 ? word : line + " " + word;
            if (f.stringWidth(longer) <= width) {
                line = longer;
                // Skips the space; for the last word, end is the text length, so start passes it
                // and the loop ends.
                start = end + 1;
            } else if (line.length() > 0) {
                // The word is tried again on an empty line in the next pass, since start is not
                // moved.
                lines.addElement(line);
                line = "";
            } else {
                // A word too wide for a line by itself is cut, trying prefixes one character
                // shorter each time; start moves only past the prefix, so the rest comes back as
                // the next word, e.g. six letters where three fit give a three-letter line.
                int fit = word.length() - 1;
                while (fit > 1 && f.substringWidth(word, 0, fit) > width) {
                    --fit;
                }

                lines.addElement(word.substring(0, fit));
                start += fit;
            }
        }

        if (line.length() > 0) {
            lines.addElement(line);
        }

        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
