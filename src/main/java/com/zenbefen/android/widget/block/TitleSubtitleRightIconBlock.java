/*
 * Extends the end-icon row with a subtitle from a string resource, a tint color, explicit show and
 * hide, and a click listener on the end view alone. The tint is kept in a field and reapplied each
 * time the icon changes, so color and icon may be set in either order.
 */
package com.zenbefen.android.widget.block;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * TitleRightIconBlock with a subtitle; the end icon can be tinted, hidden and clicked on its own.
 */
public class TitleSubtitleRightIconBlock extends TitleRightIconBlock {

    /**
     * 0 stands for no tint, so tintRightIcon does nothing until a non-zero color is set.
     */
    private int rightIconColor;

    public TitleSubtitleRightIconBlock(Context context) {
        super(context);
    }

    public TitleSubtitleRightIconBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSubtitle(int subtitleResId) {
        setSubtitle(getResources().getText(subtitleResId));
    }

    @Override
    public void setRightIcon(int iconResId) {
        super.setRightIcon(iconResId);
        tintRightIcon();
    }

    public void setRightIconColor(int color) {
        rightIconColor = color;
        tintRightIcon();
    }

    public void showRightIcon() {
        endView.setVisibility(VISIBLE);
    }

    public void hideRightIcon() {
        endView.setVisibility(GONE);
    }

    public void setOnRightIconClickListener(OnClickListener listener) {
        endView.setOnClickListener(listener);
    }

    private void tintRightIcon() {
        if (rightIconColor == 0) {
            return;
        }
        for (Drawable drawable : endView.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                // mutate keeps the filter off other users of the same drawable resource.
                drawable.mutate().setColorFilter(rightIconColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
