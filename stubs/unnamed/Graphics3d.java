package unnamed;

import javax.microedition.lcdui.Graphics;

/** STAND-IN (see Renderer): the 3D drawing context, bound to the screen's graphics while in use. */
public final class Graphics3d {
    private Graphics target;

    public void bindTarget(Graphics target) {
        this.target = target;
    }

    public void releaseTarget() {
        this.target = null;
    }
}
