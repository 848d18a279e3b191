package unnamed;

import javax.microedition.lcdui.Image;

/** A text that can't be selected, such as a question over its answers. */
public final class Icon extends LinkedItem {
    public Icon(MenuAction action, int textId, Image mark, Image markMirrored) {
        super(action, textId, mark, markMirrored);
    }
}
