package unnamed;

import java.util.Hashtable;

/** STAND-IN (see Renderer): keeps the 3D models asked for by id; the stand-in has no model files. */
public final class ModelCache {
    private static final Hashtable models = new Hashtable();

    public static void load(int id, String path) {
        models.put(new Integer(id), path);
    }

    public static void clear() {
        models.clear();
    }
}
