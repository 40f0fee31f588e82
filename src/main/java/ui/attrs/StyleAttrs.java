/*
 * Int constants grouped by prefix: an icon count, slot indexes 0 to 5, two selection modes, four
 * states, five sizes, and int arrays of numeric values named after widget kinds. Some arrays
 * repeat each other's contents: CARD_ATTRS matches BUTTON_STYLE_ATTRS, and five arrays match ones
 * in ThemeAttrs.
 */
package ui.attrs;

public final class StyleAttrs {

    public static final int ICON_COUNT = 5;
    public static final int ALIGN_START = 0;

    /**
     * The INDEX constants run from 0 to 5 with no gaps, so a table indexed by all of them needs a
     * length of 6.
     */
    public static final int INDEX_BACKGROUND = 0;
    public static final int INDEX_PRIMARY = 1;
    public static final int INDEX_SECONDARY = 2;
    public static final int INDEX_TEXT = 3;
    public static final int INDEX_ICON = 4;
    public static final int INDEX_BORDER = 5;

    /**
     * MODE_SINGLE and MODE_MULTI take 0 and 1, the same values as MODE_FIRST and MODE_SECOND in
     * ThemeAttrs.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * The states run from 0 to 3 in the order OFF, ON, AUTO, LOCKED.
     */
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static final int STATE_AUTO = 2;
    public static final int STATE_LOCKED = 3;

    /**
     * Sizes ascend from 0 for SMALL to 4 for HUGE, so comparing the ints follows the order of the
     * names.
     */
    public static final int SIZE_SMALL = 0;
    public static final int SIZE_MEDIUM = 1;
    public static final int SIZE_LARGE = 2;
    public static final int SIZE_XLARGE = 3;
    public static final int SIZE_HUGE = 4;

    public static final int[] BUTTON_STYLE_ATTRS = new int[]{
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };

    public static final int[] TEXT_VIEW_ATTRS = new int[]{
            16842960,
            16843161
    };

    public static final int[] SWITCH_ATTRS = new int[]{
            16843161,
            16843849,
            16843850,
            16843851
    };

    public static final int[] COLOR_PICKER_ATTRS = new int[]{
            16843173,
            16843551,
            2130968619
    };

    public static final int[] PALETTE_ATTRS = new int[]{
            2130968950,
            2130968951,
            2130968952,
            2130968953,
            2130968954,
            2130968955
    };

    public static final int[] PROJECT_ATTRS = new int[]{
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

    public static final int[] SEGMENT_ATTRS = new int[]{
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

    public static final int[] SLIDER_ATTRS = new int[]{
            16843173,
            16844052
    };

    public static final int[] CARD_ATTRS = new int[]{
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };

    /**
     * The only one-element array; its value also appears in TEXT_VIEW_ATTRS and SWITCH_ATTRS.
     */
    public static final int[] ICON_ATTRS = new int[]{
            16843161
    };

}
