package com.zenbefen.android.widget.block;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CheckBoxTitleBlock that also shows a subtitle once one is set.
 */
public class CheckBoxTitleSubtitleBlock extends CheckBoxTitleBlock {

    public CheckBoxTitleSubtitleBlock(Context context) {
        super(context);
    }

    public CheckBoxTitleSubtitleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
