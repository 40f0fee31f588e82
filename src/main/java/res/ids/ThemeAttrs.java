/*
 * Holds position and mode constants and fixed int arrays of numeric values, grouped by widget
 * kind. Each array except SPINNER_ATTRS and LABEL_ATTRS has the same contents as one array in
 * StyleAttrs: CHECKBOX with COLOR_PICKER, RADIO with PALETTE, TOGGLE with PROJECT, EDIT with
 * SEGMENT, and HINT with SLIDER.
 */
package res.ids;

public final class ThemeAttrs {

    /**
     * LEFT, CENTER and RIGHT take the values 0 to 2, and the two modes below take 0 and 1, so each
     * group is its own small range.
     */
    public static final int INDEX_LEFT = 0;
    public static final int INDEX_CENTER = 1;
    public static final int INDEX_RIGHT = 2;

    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;

    public static final int[] CHECKBOX_ATTRS = new int[]{
            16843173,
            16843551,
            2130968619
    };

    public static final int[] RADIO_ATTRS = new int[]{
            2130968950,
            2130968951,
            2130968952,
            2130968953,
            2130968954,
            2130968955
    };

    public static final int[] TOGGLE_ATTRS = new int[]{
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130968948,
            2130968956,
            2130968957,
            2130968958,
            2130969472
    };

    public static final int[] SPINNER_ATTRS = new int[]{
            16842755,
            16842960,
            16842961
    };

    public static final int[] LABEL_ATTRS = new int[]{
            16842755,
            16842961
    };

    public static final int[] EDIT_ATTRS = new int[]{
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };

    public static final int[] HINT_ATTRS = new int[]{
            16843173,
            16844052
    };

}
