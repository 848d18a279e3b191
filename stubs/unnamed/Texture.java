package unnamed;

import javax.microedition.lcdui.Image;

/** STAND-IN (see Renderer): an image that sprites are drawn with. */
public final class Texture {
    final Image image;

    Texture(Image image) {
        this.image = image;
    }
}
