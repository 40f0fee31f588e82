/*
 * Holds a colour picker's colours as resolved ARGB ints, built from theme colour indices through
 * AppTheme.parseColor. It also holds up to four gradient arrays, where C and D are A and B in
 * reverse order. Callers can append colours, move one colour to the front, or merge in the plain
 * colours a project's widgets use. setBaseColor and setProject avoid duplicates, while addColor
 * does not check. The whole state is written to and read from a Parcel in the same field order.
 */
package app.ui.palette;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.settings.Body;

import java.util.Arrays;

/**
 * The colours a colour picker offers: the theme's palette, colours added by the caller or used
 * in the project, and optionally the theme's four gradients (warm, cold and both reversed).
 */
public class ColorPalette implements Parcelable {

    /**
     * Starts empty rather than null, so getSize and the loops work before any colour is added.
     */
    private int[] colors = new int[0];
    /**
     * Null means the palette has no gradients; hasGradients tests only this field.
     */
    private int[] gradientA;
    private int[] gradientB;
    private int[] gradientC;
    private int[] gradientD;

    public ColorPalette() {
    }

    /** The theme's project palette with its gradients. */
    public ColorPalette(AppTheme theme) {
        this(theme, true);
    }

    public ColorPalette(AppTheme theme, boolean gradients) {
        // Resolves the palette first; gradients are added only when asked for and when the theme
        // has a widget body to take them from.
        this(theme, theme.projectSettings.getPalette());
        if (gradients && theme.widgetSettings != null && theme.widgetSettings.body != null) {
            Body body = theme.widgetSettings.body;
            gradientA = parse(theme, body.getWarmGradient());
            gradientB = parse(theme, body.getColdGradient());
            // C and D mirror A and B; for example, a warm gradient of [red, yellow] gives C =
            // [yellow, red].
            gradientC = reversed(gradientA);
            gradientD = reversed(gradientB);
        }
    }

    /** The theme colours at the given indices, without gradients. */
    public ColorPalette(AppTheme theme, int[] colorIndices) {
        if (colorIndices != null) {
            colors = parse(theme, colorIndices);
        }
    }

    /**
     * Returns null for null input, so a missing gradient stays null instead of becoming an empty
     * array.
     */
    private static int[] parse(AppTheme theme, int[] indices) {
        if (indices == null) {
            return null;
        }
        int[] result = new int[indices.length];
        for (int i = 0; i < indices.length; i++) {
            result[i] = theme.parseColor(indices[i]);
        }
        return result;
    }

    private static int[] reversed(int[] gradient) {
        if (gradient == null) {
            return null;
        }
        int[] result = new int[gradient.length];
        for (int i = 0; i < gradient.length; i++) {
            result[i] = gradient[gradient.length - 1 - i];
        }
        return result;
    }

    public int getSize() {
        return colors.length;
    }

    public int getColor(int index) {
        return colors[index];
    }

    public void addColor(int color) {
        // Each call copies into an array one slot longer; duplicates are not checked here.
        colors = Arrays.copyOf(colors, colors.length + 1);
        colors[colors.length - 1] = color;
    }

    /** Puts the colour first, dropping it from its old place. */
    public void setBaseColor(int color) {
        // One extra slot holds the new first colour. If the colour was already present, its old
        // copy is skipped and n ends one short: [R, G, B] with G gives [G, R, B], and copyOf trims
        // the array to n.
        int[] result = new int[colors.length + 1];
        result[0] = color;
        int n = 1;
        for (int c : colors) {
            if (c != color) {
                result[n++] = c;
            }
        }
        colors = Arrays.copyOf(result, n);
    }

    public void setColor(int color) {
        setBaseColor(color);
    }

    /** The colour after the given one, wrapping around; the first one for an unknown colour. */
    public int nextColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                // The modulo wraps the last colour to the first, so in [R, G, B] the colour B
                // gives R.
                return colors[(i + 1) % colors.length];
            }
        }
        // An empty palette hands back the colour it was given.
        return colors.length == 0 ? color : colors[0];
    }

    private boolean contains(int color) {
        for (int c : colors) {
            if (c == color) {
                return true;
            }
        }
        return false;
    }

    /** Adds the plain colours the project's widgets use that the palette lacks. */
    public void setProject(Project project) {
        if (project == null || project.getWidgets() == null) {
            return;
        }
        for (Widget widget : project.getWidgets().toList()) {
            int color = widget.getColor();
            // Zero and gradient codes are skipped, and contains keeps each colour once, so a
            // second call with the same project adds nothing.
            if (color != 0 && !Color.isGradient(color) && !contains(color)) {
                addColor(color);
            }
        }
    }

    public void applyProject(Project project) {
        setProject(project);
    }

    public void bindProject(Project project) {
        setProject(project);
    }

    public void addProjectColors(Project project) {
        setProject(project);
    }

    public boolean hasGradients() {
        return gradientA != null;
    }

    public boolean hasGradientColors() {
        return hasGradients();
    }

    public int[] getGradientColorsA() {
        return gradientA;
    }

    public int[] getGradientColorsB() {
        return gradientB;
    }

    public int[] getGradientColorsC() {
        return gradientC;
    }

    public int[] getGradientColorsD() {
        return gradientD;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null gradient arrays come back as null from createIntArray, so hasGradients survives the
        // round trip; CREATOR must read the fields in this same order.
        dest.writeIntArray(colors);
        dest.writeIntArray(gradientA);
        dest.writeIntArray(gradientB);
        dest.writeIntArray(gradientC);
        dest.writeIntArray(gradientD);
    }

    public static final Creator<ColorPalette> CREATOR = new Creator<ColorPalette>() {
        @Override
        public ColorPalette createFromParcel(Parcel in) {
            ColorPalette palette = new ColorPalette();
            palette.colors = in.createIntArray();
            palette.gradientA = in.createIntArray();
            palette.gradientB = in.createIntArray();
            palette.gradientC = in.createIntArray();
            palette.gradientD = in.createIntArray();
            return palette;
        }

        @Override
        public ColorPalette[] newArray(int size) {
            return new ColorPalette[size];
        }
    };
}
