package unnamed;

/** What a menu item or button does when chosen. */
public interface MenuAction {
    void perform();
}
