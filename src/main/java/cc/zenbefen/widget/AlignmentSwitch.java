/*
 * Segmented icon switch that maps its segments to text alignments and forwards user selections to
 * a single listener. Segments are indexed left to right as LEFT, MIDDLE and RIGHT, and the
 * two-segment layout drops RIGHT. The internal selection listener turns an index into the
 * alignment field. setAlignment goes the other way by selecting the matching index.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.widget.themed.SegmentedIconSwitch;

/**
 * Alignment switch that lets you select between Left, Right and Middle.
 */
public final class AlignmentSwitch extends SegmentedIconSwitch {

    public interface OnAlignmentChangedListener {
        void onAlignmentChanged(com.zenbefen.android.model.enums.TextAlignment alignment);
    }

    /**
     * Null until setAlignment is called or a segment is picked.
     */
    private com.zenbefen.android.model.enums.TextAlignment alignment;
    private OnAlignmentChangedListener alignmentListener;

    /**
     * The attribute-set constructor reads this from attribute index 0. The plain constructor keeps
     * the three-segment default.
     */
    private boolean threeSegments = true;

    public AlignmentSwitch(Context context) {
        super(context);
        setupSegments(threeSegments);
    }

    /**
     * Icon order fixes the index mapping used by selectionListener and setAlignment, so all three
     * must change together if the icons are reordered.
     */
    private void setupSegments(boolean threeSegments) {
        if (threeSegments) {
            setIcons(new int[] {R.drawable.icn_text_align_left,
                    R.drawable.icn_text_align_center,
                    R.drawable.icn_text_align_right});
        } else {
            setIcons(new int[] {R.drawable.icn_text_align_left,
                    R.drawable.icn_text_align_center});
        }
        // selectionListener is a field initializer, which runs before the constructor body that
        // calls this method, so it is non-null here.
        setOnSelectionChangedListener(selectionListener);
    }

    public AlignmentSwitch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // recycle in finally returns the TypedArray even if reading the attribute fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, app.res.AttrIdTable.alignmentSwitchAttrs, 0, 0);
        try {
            threeSegments = a.getBoolean(0, true);
        } finally {
            a.recycle();
        }

        setupSegments(threeSegments);
    }

    /**
     * An index outside 0 to 2 leaves the previous alignment unchanged, but the listener is still
     * notified with it.
     */
    private final OnSelectionChangedListener selectionListener = new OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(int id) {
            switch (id) {
                case 0 :
                    alignment = com.zenbefen.android.model.enums.TextAlignment.LEFT;
                    break;
                case 1 :
                    alignment = com.zenbefen.android.model.enums.TextAlignment.MIDDLE;
                    break;
                case 2 :
                    alignment = com.zenbefen.android.model.enums.TextAlignment.RIGHT;
                    break;
            }

            if (alignmentListener != null) {
                alignmentListener.onAlignmentChanged(alignment);
            }
        }
    };

    public com.zenbefen.android.model.enums.TextAlignment getAlignment() {
        return alignment;
    }

    /**
     * Sets up the initial alignment.
     */
    public void setAlignment(com.zenbefen.android.model.enums.TextAlignment alignment) {
        // The field is set before the index is selected. A null alignment makes the switch below
        // throw a NullPointerException.
        this.alignment = alignment;
        switch (alignment) {
            case LEFT :
                setSelectedIndex(0);
                break;
            case MIDDLE :
                setSelectedIndex(1);
                break;
            case RIGHT :
                setSelectedIndex(2);
                break;
        }
    }

    public void setOnAlignmentChangedListener(OnAlignmentChangedListener alignmentListener) {
        this.alignmentListener = alignmentListener;
    }

}
