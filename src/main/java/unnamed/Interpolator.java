package unnamed;

/** Moves between two values; positions are in 4096ths (0 the first, 4096 the second), clamped. */
public final class Interpolator {
    /** the top of the menus' lists, below the logo */
    public static int menuTop() {
        return UiScale.scaleY(70);
    }

    /**
     * The position is not clamped here, so easeBack can hand in a negative one and land before
     * from.
     */
    private static int at(int from, int to, long position) {
        // Widening to long keeps the span times 4096 from overflowing int, and >> 12 rounds down.
        // For example, at(10, 50, 2048) = 10 + 40 * 2048 / 4096 = 30.
        return from + (int) ((long) (to - from) * position >> 12);
    }

    public static int lerp(int from, int to, int position) {
        return at(from, to, Screen.clamp(position, 0, 4096));
    }

    /** slow at both ends */
    public static int ease(int from, int to, int position) {
        long t = Screen.clamp(position, 0, 4096);
        // This is 3t² - 2t³ in 4096ths, since 12288 is 3 * 4096. At 2048 it gives 2048, and at
        // 4096 it gives 4096.
        return at(from, to, t * t * (12288L - 2L * t) >> 24);
    }

    /** fast at first, slow at the end */
    public static int easeLerp(int from, int to, int position) {
        long t = Screen.clamp(position, 0, 4096);
        // This is t(2 - t) in 4096ths. At 2048 it gives 3072, so three quarters of the way at half
        // time.
        return at(from, to, t * (8192L - t) >> 12);
    }

    /** first backs off a little, then speeds to the end */
    public static int easeBack(int from, int to, int position) {
        long t = Screen.clamp(position, 0, 4096);
        // The factor is negative until about 0.63 of the way. For example, position 1024 gives
        // -263, which is below from, and 4096 gives 4096.
        return at(from, to, (t * t >> 12) * ((11066L * t >> 12) - 6970L) >> 12);
    }

    public static int lerpColor(int from, int to, int position) {
        int color = 0;
        // Only the low three bytes are blended, so the top byte of the result is always 0. For
        // example, 0 to 0xFF0000 at 2048 gives 127 << 16.
        for (int shift = 0; shift <= 16; shift += 8) {
            color |= lerp(from >> shift & 255, to >> shift & 255, position) << shift;
        }

        return color;
    }
}
