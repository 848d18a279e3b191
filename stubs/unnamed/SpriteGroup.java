package unnamed;

import java.util.Vector;

/** STAND-IN (see Renderer): sprites placed, scaled and drawn together. */
public final class SpriteGroup {
    private Vector sprites = new Vector();
    private int[] scale = {4096, 4096, 4096};
    private int[] position = new int[3];

    public void add(Sprite sprite) {
        this.sprites.addElement(sprite);
    }

    public void remove(Sprite sprite) {
        this.sprites.removeElement(sprite);
    }

    public void setScale(int x, int y, int z) {
        this.scale = new int[]{x, y, z};
    }

    public void setPosition(int x, int y, int z) {
        this.position = new int[]{x, y, z};
    }
}
