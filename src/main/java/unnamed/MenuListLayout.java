package unnamed;

/** A list that puts its items in rows, the given spacing apart. */
public class MenuListLayout extends MenuList {
    public int spacing;

    public MenuListLayout(int spacing) {
        this.spacing = spacing;
    }
}
