package app.graphics;

/**
 * Alpha of ARGB colours.
 */
public final class ColorAlphaUtils {

    private ColorAlphaUtils() {
    }

    /** The colour with its alpha replaced (0..255). */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }
}
