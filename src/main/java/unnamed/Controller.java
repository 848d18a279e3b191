package unnamed;

/**
 * Runs a menu of frames, by index in the order added: the shown frame, its selected item, and the
 * change to another frame, whose list slides out before the next slides in.
 */
public final class Controller {
    private MenuFrame[] frames = new MenuFrame[0];
    private int current;
    private int next = -1;
    private int selected;

    public void addFrame(MenuFrame frame) {
        MenuFrame[] more = new MenuFrame[this.frames.length + 1];
        System.arraycopy(this.frames, 0, more, 0, this.frames.length);
        more[this.frames.length] = frame;
        this.frames = more;
    }

    public int getCurrentId() {
        return this.current;
    }

    public void showFrame(int id) {
        this.current = id;
        this.next = -1;
        this.start();
    }

    /** opening the frame that is shown starts its entrance again */
    public void openFrame(int id) {
        if (id == this.current) {
            this.showFrame(id);
        } else {
            this.next = id;
        }
    }

    private void start() {
        MenuList list = this.frames[this.current].list;
        list.layout();
        this.selected = -1;
        this.move(1);
    }

    public void select() {
        LinkedItem[] items = this.frames[this.current].list.items;
        if (this.next < 0 && this.selected >= 0) {
            items[this.selected].action.perform();
        }
    }

    public void back() {
        this.frames[this.current].rightButton.action.perform();
    }

    /** moves the selection up, or left in a row */
    public void next() {
        this.move(-1);
    }

    /** moves the selection down, or right in a row */
    public void previous() {
        this.move(1);
    }

    /** selects the nearest item with an action in the direction given, if there is one */
    private void move(int direction) {
        LinkedItem[] items = this.frames[this.current].list.items;
        for (int i = this.selected + direction; i >= 0 && i < items.length; i += direction) {
            if (items[i].action != null) {
                this.selected = i;
                return;
            }
        }
    }

    public void paint(long time) {
        MenuList list = this.frames[this.current].list;
        if (this.next >= 0) {
            if (list.animateOut(time)) {
                this.showFrame(this.next);
            }
        } else {
            list.animateIn(time);
        }

        MenuFrame frame = this.frames[this.current];
        for (int i = 0; i < frame.list.items.length; ++i) {
            frame.list.items[i].selected = i == this.selected;
        }

        frame.list.paint();
        frame.leftButton.paint();
        frame.rightButton.paint();
    }
}
