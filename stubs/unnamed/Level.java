package unnamed;

/** STAND-IN (see World): the level's scenery, which the stand-in has none of. */
public final class Level {
}
