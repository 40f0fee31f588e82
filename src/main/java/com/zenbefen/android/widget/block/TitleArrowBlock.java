package com.zenbefen.android.widget.block;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TitleBlock with an arrow at its end: the row opens something.
 */
public class TitleArrowBlock extends TitleBlock {

    public TitleArrowBlock(Context context) {
        this(context, null);
    }

    public TitleArrowBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        endView.setText("\u203A");
        endView.setVisibility(VISIBLE);
    }
}
