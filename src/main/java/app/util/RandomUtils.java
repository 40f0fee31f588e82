/*
 * Returns random ints from fixed half-open ranges. All helpers share one Random and delegate to
 * randomInRange.
 */
package app.util;

import java.util.Random;

/**
 * Helpers for random integers in fixed ranges.
 */
public final class RandomUtils {

    private static final Random RANDOM = new Random();

    public static int randomUpTo100000() {
        return randomInRange(0, 100000);
    }

    public static int randomFrom200000To300000() {
        return randomInRange(200000, 300000);
    }

    public static int randomUpTo100000Id() {
        return randomInRange(0, 100000);
    }

    public static int randomNonNegative() {
        return randomInRange(0, Integer.MAX_VALUE);
    }

    public static int randomInRange(int low, int max) {
        // nextInt excludes its bound, so the result lies in [low, max): for example, (200000,
        // 300000) yields 200000 to 299999. max must exceed low, or nextInt throws
        // IllegalArgumentException.
        return low + RANDOM.nextInt(max - low);
    }

    public static int randomFrom100000To200000() {
        return randomInRange(100000, 200000);
    }

    public static int randomUpTo200000() {
        return randomInRange(0, 200000);
    }
}
