/*
 * Builds one image button per icon resource and adds each as a segment. styleSegment paints the
 * shared selected fill and tints the icon with the selected-content color when its segment is
 * selected, and with the normal color otherwise.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.ImageViewCompat;

/**
 * Segmented switch whose segments are icons.
 */
public class SegmentedIconSwitch extends SegmentedSwitch {

    public SegmentedIconSwitch(Context context) {
        super(context);
    }

    public SegmentedIconSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcons(int[] iconResIds) {
        // Old segments are dropped first, so addSegment indexes the new ones from 0.
        removeAllViews();
        for (int iconResId : iconResIds) {
            AppCompatImageButton button = new AppCompatImageButton(getContext());
            button.setImageResource(iconResId);
            addSegment(button);
        }
    }

    /**
     * Overrides the theme's fill of the selected segment.
     */
    public void setSelectedColor(int color) {
        // The override lasts only until the next applyTheme, which sets selectedColor from the
        // theme again.
        selectedColor = color;
        refreshSegments();
    }

    @Override
    protected void styleSegment(View segment, boolean selected) {
        paintSegmentBackground(segment, selected);
        // The cast holds because setIcons only adds image buttons.
        ImageViewCompat.setImageTintList((AppCompatImageButton) segment,
                ColorStateList.valueOf(selected ? selectedContentColor : normalColor));
    }
}
