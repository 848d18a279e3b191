package unnamed;

/**
 * STAND-IN (see World): a straight track, its length and its zones, each a stretch from one
 * distance to another with a type and a progress figure (see t00.track).
 */
public final class Track {
    public int length;
    /** from, to, type and progress of each zone */
    private int[] zones = new int[0];

    /** reads a line of the track file: the length, or a zone; # starts a comment */
    void read(String line) {
        int[] values = new int[4];
        int count = 0;
        for (int start = 0, end; start < line.length() && line.charAt(0) != '#'; start = end + 1) {
            end = line.indexOf(' ', start);
            if (end < 0) {
                end = line.length();
            }

            if (end > start) {
                values[count++] = Integer.parseInt(line.substring(start, end).trim());
            }
        }

        if (count == 1) {
            this.length = values[0];
        } else if (count == 4) {
            int[] more = new int[this.zones.length + 4];
            System.arraycopy(this.zones, 0, more, 0, this.zones.length);
            System.arraycopy(values, 0, more, this.zones.length, 4);
            this.zones = more;
        }
    }

    /** puts the zone at the racer's distance into its stats */
    void locate(CarStats stats) {
        stats.zone = 0;
        stats.zoneProgress = 0;
        stats.segment = -1;
        for (int i = 0; i < this.zones.length; i += 4) {
            if (stats.z >= this.zones[i] && stats.z < this.zones[i + 1]) {
                stats.zone = this.zones[i + 2];
                stats.zoneProgress = this.zones[i + 3];
                stats.segment = i / 4;
            }
        }
    }
}
