/*
 * Segmented icon switch that picks a text alignment and reports it as a TextAlignment through an
 * optional AlignmentListener. Each constructor builds the segments once via updateSegments. The
 * attribute constructor first reads a boolean attribute that chooses between three icons (left,
 * center, right) and two (left, center). Selection events and setSelection both use drawable ids
 * as selection values, mapping them to and from LEFT, MIDDLE and RIGHT.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cc.zenbefen.R;
import cc.zenbefen.ResourceIds;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.widget.themed.SegmentedIconSwitch;

public final class AligmentSwitch extends SegmentedIconSwitch {

    /**
     * Stays true for the plain constructor and whenever the attribute is absent.
     */
    private boolean showMiddle = true;
    /**
     * May be null; each branch of the selection listener checks it before calling.
     */
    private AlignmentListener alignmentListener;

    public AligmentSwitch(Context context) {
        super(context);

        updateSegments(showMiddle);
    }

    public AligmentSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 is the first attribute of the styleable array; when it is missing the default
        // true keeps three segments.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.Styleable.AlignmentSwitch, 0, 0);
        try {
            showMiddle = ta.getBoolean(0, true);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading throws.
            ta.recycle();
        }

        updateSegments(showMiddle);
    }

    private void updateSegments(boolean showMiddle) {
        if (showMiddle) {
            setIcons(new int[] {R.drawable.icn_text_align_left, R.drawable.icn_text_align_center, R.drawable.icn_text_align_right});
        } else {
            setIcons(new int[] {R.drawable.icn_text_align_left, R.drawable.icn_text_align_center});
        }
        // selectionListener is already assigned here, because instance field initializers run
        // right after super() and before the rest of the constructor body.
        setOnSelectionChangedListener(selectionListener);
    }

    private final SegmentedIconSwitch.OnSelectionChangedListener selectionListener = new SegmentedIconSwitch.OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(int selection) {
            // Any value that is not one of the three drawable ids is ignored without a callback.
            switch (selection) {
                case R.drawable.icn_text_align_left:
                    if (alignmentListener != null) {
                        alignmentListener.onAlignmentChanged(TextAlignment.LEFT);
                    }
                    break;
                case R.drawable.icn_text_align_center:
                    if (alignmentListener != null) {
                        alignmentListener.onAlignmentChanged(TextAlignment.MIDDLE);
                    }
                    break;
                case R.drawable.icn_text_align_right:
                    if (alignmentListener != null) {
                        alignmentListener.onAlignmentChanged(TextAlignment.RIGHT);
                    }
                    break;
            }
        }
    };

    public void setSelection(TextAlignment alignment) {
        // Switching on a null enum throws NullPointerException, so alignment must not be null.
        switch (alignment) {
            case LEFT:
                setSelectedIndex(R.drawable.icn_text_align_left);
                break;
            case RIGHT:
                setSelectedIndex(R.drawable.icn_text_align_right);
                break;
            case MIDDLE:
                setSelectedIndex(R.drawable.icn_text_align_center);
                break;
        }
    }

    /**
     * Passing null stops alignment callbacks.
     */
    public void setOnAlignmentChangedListener(AlignmentListener alignmentChangedListener) {
        this.alignmentListener = alignmentChangedListener;
    }

    public interface AlignmentListener {
        void onAlignmentChanged(TextAlignment alignmentType);
    }

}
