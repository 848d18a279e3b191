package unnamed;

import java.util.Hashtable;

/** STAND-IN (see Renderer): loads textures, the PNG image of the path given, and keeps them by id. */
public final class ResourceLoader {
    private static final Hashtable textures = new Hashtable();

    public static void loadTexture(int id, String path) {
        textures.put(new Integer(id), new Texture(UiScale.loadImage(path + ".png")));
    }

    public static Texture getTexture(int id) {
        return (Texture) textures.get(new Integer(id));
    }
}
