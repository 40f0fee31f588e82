/*
 * Uses the inherited end label as a holder for a trailing icon: setRightIcon puts the drawable at
 * the label's end and shows it, or hides the label when the id is 0.
 */
package com.zenbefen.android.widget.block;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TitleBlock with an icon at its end.
 */
public class TitleRightIconBlock extends TitleBlock {

    public TitleRightIconBlock(Context context) {
        super(context);
    }

    public TitleRightIconBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRightIcon(int iconResId) {
        endView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconResId, 0);
        endView.setVisibility(iconResId == 0 ? GONE : VISIBLE);
    }
}
