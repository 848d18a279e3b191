package unnamed;

/** STAND-IN (see Renderer): where the 3D view looks from. */
public final class Camera {
    public int x;
    public int y;
    public int z;
}
