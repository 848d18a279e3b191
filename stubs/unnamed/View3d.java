package unnamed;

/** STAND-IN (see Renderer): the 3D view, which keeps the camera or sprite attached to it. */
public final class View3d {
    private Object attached;

    public void attach(Object cameraOrSprite) {
        this.attached = cameraOrSprite;
    }
}
