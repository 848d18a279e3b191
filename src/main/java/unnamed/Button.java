package unnamed;

/** A soft key's label in the footer, on side 0 (left) or 1 (right), and what the key does. */
public final class Button {
    public MenuAction action;
    private String text;
    private int side;

    public Button(MenuAction action, int textId, int side) {
        this.action = action;
        this.text = Strings.get(textId);
        this.side = side;
    }

    void paint() {
        TextRenderer.drawInFontAnchored(this.text, this.side == 0 ? 2 : Screen.width - 2, Screen.height - 1, (byte) 0, this.side == 0 ? 33 : 34);
    }
}
