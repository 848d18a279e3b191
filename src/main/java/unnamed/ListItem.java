package unnamed;

import javax.microedition.lcdui.Image;

/** The answer that does the list's task, its Option or Toggle. */
public final class ListItem extends LinkedItem {
    public ListItem(MenuAction action, int textId, Image mark) {
        super(action, textId, mark, null);
    }
}
