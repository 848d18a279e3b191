package unnamed;

public final class MathUtil {
    /** @return the sine in 4096ths of an angle of which a full turn is 4096 */
    public static int sin(int angle) {
        // angle * PI / 2048 turns 4096ths of a turn into radians. The cast truncates toward zero,
        // so 1024 gives 4096.
        return (int) (Math.sin(angle * Math.PI / 2048.0) * 4096.0);
    }
}
