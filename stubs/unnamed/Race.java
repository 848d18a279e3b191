package unnamed;

/** STAND-IN (see World): the racers of a race, the player among them, and the track. */
public final class Race {
    public Racer[] racers = new Racer[5];
    public Racer player;
    public Track track = new Track();
}
