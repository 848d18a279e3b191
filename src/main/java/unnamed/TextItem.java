package unnamed;

import javax.microedition.lcdui.Image;

/** An answer in a row of answers. */
public final class TextItem extends LinkedItem {
    public TextItem(MenuAction action, int textId, Image mark) {
        super(action, textId, mark, null);
    }
}
