package unnamed;

import java.util.Vector;

/**
 * STAND-IN for the game's 3D renderer: it keeps what it is given, its camera follows the racer,
 * and the sprites and groups handed to it wait for render(), which draws nothing and lets them go.
 */
public final class Renderer {
    public Camera camera = new Camera();
    private Racer target;
    private SpriteLayer layer;
    private Vector queued = new Vector();

    public Renderer(int near, int far, int fieldOfView, Racer target) {
        this.target = target;
    }

    public void reset() {
        this.queued.removeAllElements();
    }

    public void update(int time, Race race) {
        this.camera.x = this.target.stats.x;
        this.camera.y = this.target.stats.y;
        this.camera.z = this.target.stats.z;
    }

    public void release() {
        this.reset();
        this.layer = null;
        this.target = null;
    }

    public void setLayer(SpriteLayer layer) {
        this.layer = layer;
    }

    public void addGroup(SpriteGroup group) {
        this.queued.addElement(group);
    }

    public void addSprite(Sprite sprite) {
        this.queued.addElement(sprite);
    }

    public void render() {
        this.queued.removeAllElements();
    }
}
