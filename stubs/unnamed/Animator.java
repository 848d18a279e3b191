package unnamed;

/** STAND-IN (see World): plays a racer's animation frames, once or (play mode 2) in a loop. */
public final class Animator {
    private int first;
    private int last;
    private int frame;
    private byte playMode;

    public void setFrames(int first, int last) {
        this.first = first;
        this.last = last;
        this.frame = first;
    }

    public void setPlayMode(byte playMode) {
        this.playMode = playMode;
    }

    /** @return true when an animation played once has ended */
    boolean step() {
        if (this.frame < this.last) {
            ++this.frame;
            return false;
        }

        this.frame = this.first;
        return this.playMode != 2;
    }
}
