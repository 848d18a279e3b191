package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import javax.microedition.lcdui.Image;

/** Scales from the design screen of 176 x 220 to this one, and loads the images. */
public final class UiScale {
    private static final Hashtable cache = new Hashtable();

    public static int scaleX(int value) {
        return value * Screen.width / 176;
    }

    public static int scaleY(int value) {
        return value * Screen.height / 220;
    }

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            throw new RuntimeException(path + ": " + e);
        }
    }

    /** loads an image once; later calls give the same image */
    public static Image loadImageCached(String path) {
        Image image = (Image) cache.get(path);
        if (image == null) {
            image = loadImage(path);
            cache.put(path, image);
        }

        return image;
    }

    /** loads an image and scales it as the screen is scaled */
    public static Image loadScaledImage(String path) {
        Image image = loadImage(path);
        int width = image.getWidth();
        int height = image.getHeight();
        int scaledWidth = Math.max(1, scaleX(width));
        int scaledHeight = Math.max(1, scaleY(height));
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, 0, 0, width, height);
        int[] scaled = new int[scaledWidth * scaledHeight];
        for (int y = 0; y < scaledHeight; ++y) {
            for (int x = 0; x < scaledWidth; ++x) {
                scaled[y * scaledWidth + x] = pixels[y * height / scaledHeight * width + x * width / scaledWidth];
            }
        }

        return Image.createRGBImage(scaled, scaledWidth, scaledHeight, true);
    }
}
