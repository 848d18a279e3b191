package unnamed;

/**
 * STAND-IN (see World): where a racer is: z the distance along the track, x across it, y the
 * height above the snow, and the zone under it.
 */
public final class CarStats {
    public int x;
    public int y;
    public int z;
    public int angle;
    public int flag;
    /** the index of the zone under the racer, -1 for none */
    public int segment;
    public int respawnX;
    public int respawnY;
    public int respawnZ;
    public int respawnAngle;
    /** true for the tick of a landing */
    public boolean targetReached;
    public int zone;
    public int zoneProgress;
}
