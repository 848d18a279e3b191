package unnamed;

/** STAND-IN (see Renderer): a layer of the 3D view with its own projection, drawn over the world. */
public final class SpriteLayer {
    private int width;
    private int height;
    private boolean enabled;

    public static SpriteLayer create(int width, int height, int fieldOfView, int near, int far) {
        SpriteLayer layer = new SpriteLayer();
        layer.width = width;
        layer.height = height;
        return layer;
    }

    public void enable() {
        this.enabled = true;
    }
}
