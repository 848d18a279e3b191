package unnamed;

/** The items of a menu frame; its lists lay them out and slide them in and out. */
public class MenuList {
    public LinkedItem[] items;
    /** a single thing shown in place of the items */
    public LinkedItem detail;
    public boolean compact;
    /** how far the list has come in, in 4096ths */
    public int progress;
    /** where the items come in from, relative to their place */
    public int startOffset;

    public void add(LinkedItem item) {
        LinkedItem[] longer = new LinkedItem[this.items == null ? 1 : this.items.length + 1];
        for (int i = 0; i < longer.length - 1; ++i) {
            longer[i] = this.items[i];
        }

        longer[longer.length - 1] = item;
        this.items = longer;
    }

    /** places the items and starts the list's entrance */
    public void layout() {
        this.progress = 0;
        this.startOffset = UiScale.scaleX(-176);
    }

    public void paint() {
    }

    /** @return true when the list is all in */
    public boolean animateIn(long time) {
        this.progress = Screen.clamp(this.progress + (int) (time * 262L >> 4), 0, 4096);
        return this.progress == 4096;
    }

    public void finishAnimation() {
        this.progress = 4096;
    }

    /** @return true when the list is all out */
    public boolean animateOut(long time) {
        this.animateIn(-time);
        return this.progress == 0;
    }
}
