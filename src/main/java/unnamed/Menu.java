/*
 * Splits a text into lines that fit the box's width less its padding, and pages through them.
 * nextPage moves on and keeps hasMorePages current, and paint draws the current page's lines,
 * centred.
 */
package unnamed;

/** A box of text, wrapped to its width and shown a page at a time when it is taller than allowed. */
public final class Menu extends LinkedItem {
    private static final int PADDING = 3;
    private String[] lines;
    private int linesPerPage;
    private int page;
    public boolean hasMorePages;

    public Menu(MenuAction action, int width, String text, int maxHeight) {
        super(action);
        this.width = width;
        this.lines = TextRenderer.wrap(text, width - 2 * PADDING, (byte) 0);
        // A page has at least one line and at most all of them; for example, spacing 11 and
        // maxHeight 60 give (60 - 6) / 11 = 4.
        this.linesPerPage = Math.max(1, Math.min(this.lines.length, (maxHeight - 2 * PADDING) / spacing()));
        this.height = this.linesPerPage * spacing() + 2 * PADDING;
        this.hasMorePages = this.linesPerPage < this.lines.length;
    }

    private static int spacing() {
        return TextRenderer.charHeight(0) + 1;
    }

    public void nextPage() {
        ++this.page;
        // With 4 lines a page and 10 lines, page 1 leaves more (8 < 10) but page 2 does not (12 <
        // 10 is false).
        this.hasMorePages = (this.page + 1) * this.linesPerPage < this.lines.length;
    }

    public void paint() {
        int first = this.page * this.linesPerPage;
        for (int i = first; i < this.lines.length && i < first + this.linesPerPage; ++i) {
            TextRenderer.drawInFontAnchored(this.lines[i], this.x + (this.width >> 1), this.y + PADDING + (i - first) * spacing(), (byte) 0, 24);
        }
    }
}
