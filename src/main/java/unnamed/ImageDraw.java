package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageDraw {
    /** draws the image with its top-left corner at x, y, in the colour given, as ImageUtil.recolor */
    public static void draw(Image image, int x, int y, int color) {
        Screen.graphics.drawImage(ImageUtil.tinted(image, color), x, y, Graphics.TOP | Graphics.LEFT);
    }
}
