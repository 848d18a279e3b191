package unnamed;

/** STAND-IN (see Renderer): a sprite of one four-cornered polygon and its texture coordinates. */
public final class PolygonSprite extends Sprite {
    int[] vertices;
    int[] texCoords;

    public void setGeometry(int[] vertices, int[] texCoords) {
        this.vertices = vertices;
        this.texCoords = texCoords;
    }
}
