/*
 * Segmented text switch for choosing a font size. Each segment shows a "T" drawn at the size it
 * stands for, plus an optional "A" segment for automatic sizing. Index 0 is large, 1 medium, 2
 * small and 3 auto. The same mapping drives button styling, theme re-application and the
 * translation of a selection into a FontSize sent to the listener. setFontSize selects a segment
 * by the enum's ordinal, so the enum order has to match these indices.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.themed.SegmentedTextSwitch;

import app.res.AttrIdTable;

/**
 * Font Size switch that lets you select between Small, Medium and Large size fonts.
 */
public class FontSizeSwitch extends SegmentedTextSwitch {

    public interface OnFontSizeChangedListener {
        void onFontSizeChanged(FontSize fontSize);
    }

    private FontSize fontSize;
    private OnFontSizeChangedListener fontSizeListener;

    /**
     * Text sizes in sp for the small, medium and large segments. The auto segment reuses the large
     * size.
     */
    private int smallTextSize = 12;
    private int mediumTextSize = 18;
    private int largeTextSize = 24;

    private boolean threeSegments = true;
    /**
     * Read from XML along with threeSegments. The plain constructor keeps three segments and no
     * auto segment.
     */
    private boolean autoEnabled = false;

    public FontSizeSwitch(Context context) {
        super(context);
        setupSegments(threeSegments);
    }

    private void setupSegments(boolean threeSegments) {
        // The auto segment is added only in three-segment mode. The two-segment switch offers only
        // large and medium.
        if (autoEnabled) {
            if (threeSegments) {
                setTitles("T", "T", "T", "A");
            } else {
                setTitles("T", "T");
            }
        } else {
            if (threeSegments) {
                setTitles("T", "T", "T");
            } else {
                setTitles("T", "T");
            }
        }
        setOnSelectionChangedListener(selectionListener);
    }

    @Override
    protected void resetSegments() {
        //ignore reset
    }

    /**
     * Sizes and zero padding are set again after the superclass applies the theme, so the
     * per-segment sizes take precedence over what it sets. Every child is cast to AppCompatButton,
     * so the switch must hold only buttons.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            AppCompatButton button = (AppCompatButton) getChildAt(i);
            switch (i) {
                case 0: {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                    break;
                }
                // Any index other than 0, 2 or 3 falls through default to the medium size.
                case 1:
                default: {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
                    break;
                }
                case 2: {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                    break;
                }
                case 3: {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                    break;
                }
            }
            button.setPaddingRelative(0, 0, 0, 0);
        }
    }

    public FontSizeSwitch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, AttrIdTable.fontSizeSwitchAttrs, 0, 0);
        try {
            threeSegments = a.getBoolean(1, true);
            // autoEnabled must be read before setupSegments below, which checks it when choosing
            // titles.
            autoEnabled = a.getBoolean(0, false);
        } finally {
            a.recycle();
        }

        setupSegments(threeSegments);
    }

    private final OnSelectionChangedListener selectionListener = new OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(int id) {
            // Follows the same index order as the styling. Any index other than 0, 2 or 3 maps to
            // MEDIUM before the listener is notified.
            switch (id) {
                case 0 :
                    fontSize = FontSize.LARGE;
                    break;
                case 1 :
                default :
                    fontSize = FontSize.MEDIUM;
                    break;
                case 2 :
                    fontSize = FontSize.SMALL;
                    break;
                case 3 :
                    fontSize = FontSize.AUTO;
                    break;
            }

            if (fontSizeListener != null) {
                fontSizeListener.onFontSizeChanged(fontSize);
            }
        }
    };

    public FontSize getFontSize() {
        return fontSize;
    }

    /**
     * Called for each segment. Besides setting the text size, it fixes the width to the
     * segmented_button_height dimension and makes the height fill the switch.
     */
    @Override
    protected void styleButton(AppCompatButton button, int index, LinearLayout.LayoutParams lp) {
        switch (index) {
            case 0: {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                break;
            }
            case 1:
            default: {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
                break;
            }
            case 2: {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                break;
            }
            case 3: {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                break;
            }
        }
        button.setPaddingRelative(0, 0, 0, 0);

        Resources res = getResources();
        lp.width = res.getDimensionPixelSize(R.dimen.segmented_button_height);
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.topMargin = 0;
    }

    /**
     * Sets up the initial font size.
     */
    public void setFontSize(FontSize fontSize) {
        // The field is set before the segment is selected. The ordinal must equal the segment
        // index, so MEDIUM needs ordinal 1. A null fontSize throws a NullPointerException.
        this.fontSize = fontSize;
        setSelectedIndex(fontSize.ordinal());
    }

    public void setOnFontSizeChangedListener(OnFontSizeChangedListener fontSizeListener) {
        this.fontSizeListener = fontSizeListener;
    }

}
