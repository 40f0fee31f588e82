/*
 * Exposes ConstraintLayout's layout attribute array and the indexes of its barrier direction and
 * gone-widgets entries, for reading a TypedArray.
 */
package ui.barrier;

import androidx.constraintlayout.widget.R;

/**
 * The ConstraintLayout layout attributes that BarrierView reads.
 */
final class StyleIds {

    static final int[] layoutAttrs = R.styleable.ConstraintLayout_Layout;
    static final int barrierType = R.styleable.ConstraintLayout_Layout_barrierDirection;
    static final int barrierAllowsGoneWidgets = R.styleable.ConstraintLayout_Layout_barrierAllowsGoneWidgets;

    private StyleIds() {
    }
}
