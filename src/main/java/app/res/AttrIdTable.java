package app.res;

import app.resources.R;

/**
 * Styleable attribute arrays of the segmented switches.
 */
public final class AttrIdTable {

    /** autoEnabled (index 0), threeSegments (index 1). */
    public static final int[] fontSizeSwitchAttrs = R.styleable.FontSizeSwitch;
    /** threeSegments (index 0). */
    public static final int[] alignmentSwitchAttrs = R.styleable.AlignmentSwitch;

    private AttrIdTable() {
    }
}
