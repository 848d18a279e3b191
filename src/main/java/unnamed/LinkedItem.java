package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A thing in a menu: a line of text with an action, marked on both sides by the select image
 * while selected. One without an action can't be selected and always shows its marks.
 */
public class LinkedItem {
    public MenuAction action;
    boolean selected;
    int x;
    int y;
    int width;
    int height;
    private String text;
    private Image mark;
    private Image markMirrored;

    LinkedItem(MenuAction action) {
        this.action = action;
    }

    LinkedItem(MenuAction action, int textId, Image mark, Image markMirrored) {
        this(action);
        this.text = Strings.get(textId);
        this.mark = mark;
        this.markMirrored = markMirrored != null ? markMirrored
                : Image.createImage(mark, 0, 0, mark.getWidth(), mark.getHeight(), 2);
        this.width = TextRenderer.stringWidth(this.text, (byte) 0);
        this.height = Math.max(TextRenderer.charHeight(0), mark.getHeight()) + 4;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void paint() {
        int middle = this.y + (this.height >> 1);
        TextRenderer.drawInFontAnchored(this.text, this.x, middle, (byte) 0, 5);
        if (this.selected || this.action == null) {
            Screen.graphics.drawImage(this.mark, this.x - 2, middle, Graphics.VCENTER | Graphics.RIGHT);
            Screen.graphics.drawImage(this.markMirrored, this.x + this.width + 2, middle, Graphics.VCENTER | Graphics.LEFT);
        }
    }
}
