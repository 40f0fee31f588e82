package com.zenbefen.android.model.additional;

import app.ui.palette.ColorPalette;

/**
 * A colour as stored in projects. Plain colours are Android ARGB ints; four reserved values at
 * the ends of the int range stand for the theme palette's gradients A to D. On the wire plain
 * colours are RGBA (see GsonFactory).
 */
public final class Color {

    private static final int GRADIENT_A = Integer.MAX_VALUE;
    private static final int GRADIENT_B = Integer.MIN_VALUE;
    private static final int GRADIENT_C = Integer.MAX_VALUE - 1;
    private static final int GRADIENT_D = Integer.MIN_VALUE + 1;

    private int color;

    public Color() {
    }

    public Color(int color) {
        this.color = color;
    }

    public int getInt() {
        return color;
    }

    public static boolean isGradient(int color) {
        return color == GRADIENT_A || color == GRADIENT_B || color == GRADIENT_C || color == GRADIENT_D;
    }

    /**
     * The colours of the gradient the value stands for, taken from the palette; null for a plain
     * colour.
     */
    public static int[] getGradient(int color, ColorPalette palette) {
        switch (color) {
            case GRADIENT_A:
                return palette.getGradientColorsA();
            case GRADIENT_B:
                return palette.getGradientColorsB();
            case GRADIENT_C:
                return palette.getGradientColorsC();
            case GRADIENT_D:
                return palette.getGradientColorsD();
            default:
                return null;
        }
    }

    /**
     * ARGB to the RGBA form used in JSON. Gradient values are kept.
     */
    public static int serializeColor(int argb) {
        if (isGradient(argb)) {
            return argb;
        }
        return (argb << 8) | (argb >>> 24);
    }

    /**
     * RGBA from JSON to ARGB. Gradient values are kept.
     */
    public static int deserializeColor(int rgba) {
        if (isGradient(rgba)) {
            return rgba;
        }
        return (rgba >>> 8) | (rgba << 24);
    }
}
