package unnamed;

/** STAND-IN (see Renderer): a textured thing placed in 3D. */
public class Sprite {
    public int drawMode;
    Texture texture;
    int[] position = new int[3];
    int[] rotation = new int[3];

    public static Sprite create(int kind, byte count) {
        return new PolygonSprite();
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    public void setPosition(int x, int y, int z) {
        this.position = new int[]{x, y, z};
    }

    public void setRotation(int x, int y, int z) {
        this.rotation = new int[]{x, y, z};
    }

    /** positions are replaced, never changed in place, so the copy may share them */
    public Sprite duplicate() {
        PolygonSprite copy = new PolygonSprite();
        copy.drawMode = this.drawMode;
        copy.texture = this.texture;
        copy.position = this.position;
        copy.rotation = this.rotation;
        copy.setGeometry(((PolygonSprite) this).vertices, ((PolygonSprite) this).texCoords);
        return copy;
    }

    public void release() {
        this.texture = null;
    }
}
