/*
 * Turns a frame index into a menu action, so choosing an item or soft key asks its controller to
 * open that frame.
 */
package unnamed;

/** Opens a frame of the menu. */
public final class ControllerAction implements MenuAction {
    private Controller controller;
    private int frame;

    public ControllerAction(Controller controller, int frame) {
        this.controller = controller;
        this.frame = frame;
    }

    public void perform() {
        this.controller.openFrame(this.frame);
    }
}
