package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtil {
    /**
     * Draws the image x and y pixels in from the screen's bottom-right corner; the last argument
     * is taken as the colour that the image is drawn in, its transparency kept.
     */
    public static void recolor(Image image, int x, int y, int color) {
        Screen.graphics.drawImage(tinted(image, color), Screen.width - x, Screen.height - y, Graphics.BOTTOM | Graphics.RIGHT);
    }

    static Image tinted(Image image, int color) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; ++i) {
            pixels[i] = pixels[i] & 0xff000000 | color;
        }

        return Image.createRGBImage(pixels, width, height, true);
    }
}
