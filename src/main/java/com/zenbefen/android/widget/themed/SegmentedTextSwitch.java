/*
 * Fills the segmented switch with one text button per title, replacing any earlier segments, and
 * colors each label by its selection state. Titles come as strings or as string resource ids; the
 * ids are resolved and passed to the string version. After each button is added, styleButton
 * receives its layout params as a hook for subclasses.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Segmented switch whose segments are text buttons.
 */
public class SegmentedTextSwitch extends SegmentedSwitch {

    public SegmentedTextSwitch(Context context) {
        super(context);
    }

    public SegmentedTextSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitles(String... titles) {
        // Goes through resetSegments rather than removeAllViews, so a subclass can change what is
        // cleared.
        resetSegments();
        for (int i = 0; i < titles.length; i++) {
            AppCompatButton button = new AppCompatButton(getContext());
            // Shows titles as given, without the button theme's all-caps transform.
            button.setAllCaps(false);
            button.setText(titles[i]);
            addSegment(button);
            // These are the params addSegment set, width 0 with weight 1, so changes here alter
            // that equal split.
            styleButton(button, i, (LinearLayout.LayoutParams) button.getLayoutParams());
        }
    }

    /**
     * Titles from string resources.
     */
    public void setTitles(int[] titleResIds) {
        String[] titles = new String[titleResIds.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getResources().getString(titleResIds[i]);
        }
        setTitles(titles);
    }

    public void setOptions(int[] titleResIds) {
        setTitles(titleResIds);
    }

    /**
     * Drops the segments before new titles come in.
     */
    protected void resetSegments() {
        removeAllViews();
    }

    /**
     * Hook for subclasses to size a new segment.
     */
    protected void styleButton(AppCompatButton button, int index, LinearLayout.LayoutParams lp) {
    }

    @Override
    protected void styleSegment(View segment, boolean selected) {
        // The cast holds because setTitles only adds AppCompatButtons.
        paintSegmentBackground(segment, selected);
        ((AppCompatButton) segment).setTextColor(selected ? selectedContentColor : normalColor);
    }
}
