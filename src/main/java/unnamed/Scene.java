package unnamed;

/**
 * A part of the game that the screen loads, runs and paints. The state is a set of flag bits
 * that the scene defines; the keys held are kept as key bits (see Screen).
 */
public abstract class Scene {
    public long state;
    /** milliseconds since the last frame */
    public long deltaTime;
    /** the keys held */
    public int keyBits;
    /** the clock time of the last frame; 0 restarts the clock */
    long lastTime;

    public final void changeFlags(long set, long clear) {
        // Clear goes before set, so a bit in both masks ends up set.
        this.state = (this.state & ~clear) | set;
        // This gets the masks as passed, including bits that were already set or already clear.
        this.onFlagsChanged(set, clear);
    }

    /** the next frame starts the clock again, so time spent away does not count */
    public final void restartTimer() {
        // 0 is the mark for a stopped clock.
        this.lastTime = 0L;
    }

    /** @return the part of 100 still to load, 0 when done */
    public abstract int runLoadStep();

    public abstract boolean isReady();

    public abstract void release();

    /** called by changeFlags with the bits set and cleared */
    public abstract void onFlagsChanged(long added, long removed);

    /** a key pressed, as its key bit */
    public abstract void handleAction(int key);

    public abstract void update();

    /** the 3D pass */
    public abstract void render();

    /** the 2D pass */
    public abstract void paintScene();

    public abstract void onShow();
}
