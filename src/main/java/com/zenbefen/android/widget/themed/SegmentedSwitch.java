/*
 * Lays out segments as equal-width children of a horizontal row framed by a stroked, rounded
 * drawable, and keeps their look in step with the selection. Subclasses create the segment views
 * and pass each one to addSegment, which wires its click to onSegmentClicked. Every selection
 * change goes through refreshSegments, which asks isSegmentSelected about each child and passes
 * the answer to the subclass's styleSegment. Theme colors are set in applyTheme. Its first run,
 * during construction, finds no children, so it styles nothing.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.ThemeAware;

import app.util.DisplayUtils;

/**
 * Row of equal segments in a stroked frame, one of them selected and filled with the theme's
 * primary color. Base of the text, icon and days switches.
 */
public abstract class SegmentedSwitch extends LinearLayout implements ThemeAware {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selectedIndex);
    }

    private final GradientDrawable frame = new GradientDrawable();
    private OnSelectionChangedListener selectionListener;
    /**
     * -1 means no segment is selected; the index is not checked against the child count.
     */
    private int selectedIndex = -1;

    /**
     * Defaults used until a theme is applied; subclasses read these three colors in styleSegment.
     */
    protected int selectedColor = Color.BLUE;
    protected int normalColor = Color.GRAY;
    protected int selectedContentColor = Color.WHITE;

    protected SegmentedSwitch(Context context) {
        super(context);
        init();
    }

    protected SegmentedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackground(frame);
        applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
    }

    /**
     * Paints one segment as selected or not.
     */
    protected abstract void styleSegment(View segment, boolean selected);

    protected void addSegment(final View segment) {
        // The captured index matches the child's position as long as segments are only appended or
        // all removed together, as the subclasses do.
        final int index = getChildCount();
        // Width 0 with weight 1 splits the row's width equally among the segments that are not
        // GONE.
        addView(segment, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        segment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSegmentClicked(index);
            }
        });
        // Styled at once, so a segment added after setSelectedIndex shows the right state.
        styleSegment(segment, index == selectedIndex);
    }

    /**
     * A click selects the segment and tells the listener, even when it was already selected.
     */
    protected void onSegmentClicked(int index) {
        setSelectedIndex(index);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(index);
        }
    }

    /**
     * Selects without telling the listener.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        refreshSegments();
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public void hideSegment(int index) {
        // GONE also frees the segment's share of the row, so the others widen; the index must name
        // an existing child, or getChildAt returns null.
        getChildAt(index).setVisibility(GONE);
    }

    public void showSegment(int index) {
        getChildAt(index).setVisibility(VISIBLE);
    }

    protected void refreshSegments() {
        for (int i = 0; i < getChildCount(); i++) {
            styleSegment(getChildAt(i), isSegmentSelected(i));
        }
    }

    protected boolean isSegmentSelected(int index) {
        return index == selectedIndex;
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // With no theme, the current colors and frame stay.
        if (appTheme == null) {
            return;
        }
        selectedColor = appTheme.getPrimaryColor();
        // Unselected content takes the color of the body's label text style.
        normalColor = appTheme.parseColor(appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle()));
        selectedContentColor = appTheme.getLightColor();
        frame.setColor(Color.TRANSPARENT);
        // A 1 dp stroke in the primary color, the same color as the selected fill, outlines the
        // row.
        frame.setStroke(DisplayUtils.dpToPx(1, getContext()), selectedColor);
        frame.setCornerRadius(DisplayUtils.dpToPx(appTheme.widgetSettings.button.getCornerRadius(), getContext()));
        refreshSegments();
    }

    public void applyAppTheme(AppTheme appTheme) {
        applyTheme(appTheme);
    }

    /**
     * Segment background: the fill when selected, transparent otherwise.
     */
    protected void paintSegmentBackground(View segment, boolean selected) {
        segment.setBackgroundColor(selected ? selectedColor : Color.TRANSPARENT);
    }
}
