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

    public Sprite duplicate() {
        PolygonSprite copy = new PolygonSprite();
        copy.drawMode = this.drawMode;
        copy.texture = this.texture;
        copy.setPosition(this.position[0], this.position[1], this.position[2]);
        copy.setRotation(this.rotation[0], this.rotation[1], this.rotation[2]);
        if (this instanceof PolygonSprite) {
            PolygonSprite polygon = (PolygonSprite) this;
            copy.setGeometry(polygon.vertices, polygon.texCoords);
        }
        return copy;
    }

    public void release() {
        this.texture = null;
    }
}
