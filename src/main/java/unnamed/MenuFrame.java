package unnamed;

/** One page of a menu: its list and the two soft keys' buttons. */
public final class MenuFrame {
    public MenuList list;
    public Button leftButton;
    public Button rightButton;
}
