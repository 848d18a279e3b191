package unnamed;

/**
 * STAND-IN for the game's snowboard simulation (the real one has 3D tracks and physics). Here a
 * track is a straight line of zones read from a text file, and its racers follow plain rules
 * (see Racer). It draws nothing.
 */
public final class World {
    public Race race = new Race();
    private static String text;
    private static int read;

    /** reads the track a line a call: @return the percent still to read, 0 when done */
    public static int loadTrack(String path, World world, boolean mirrored) {
        if (text == null) {
            text = Strings.read(path);
            read = 0;
        }

        int end = text.indexOf('\n', read);
        if (end < 0) {
            end = text.length();
        }

        world.race.track.read(text.substring(read, end));
        read = end + 1;
        if (read < text.length()) {
            return Math.max(1, 100 - read * 100 / text.length());
        }

        text = null;
        return 0;
    }

    /** the first racer added is the player */
    public void addRacer(Racer racer) {
        if (this.race.player == null) {
            this.race.player = racer;
        }
    }

    /** puts the racers at rest */
    public void reset() {
        for (int i = 0; i < this.race.racers.length; ++i) {
            if (this.race.racers[i] != null) {
                this.race.racers[i].resetMotion(0);
            }
        }
    }

    /** moves the racers on by the milliseconds given, a tick every 40 */
    public void step(long milliseconds) {
        for (int i = 0; i < this.race.racers.length; ++i) {
            if (this.race.racers[i] != null) {
                this.race.racers[i].step((int) (milliseconds / 40L));
            }
        }
    }

    public void release() {
        this.race = null;
    }

    public void render() {
    }
}
