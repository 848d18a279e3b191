package unnamed;

import javax.microedition.lcdui.Image;

/** An entry of a vertical list. */
public final class MenuItem extends LinkedItem {
    public MenuItem(MenuAction action, int textId, Image mark, Image markMirrored) {
        super(action, textId, mark, markMirrored);
    }
}
