/*
 * Adds show and hide for the arrow that TitleArrowBlock puts in the end view; the arrow is visible
 * from construction until hideArrow runs. Subtitles come from the inherited setSubtitle.
 */
package com.zenbefen.android.widget.block;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TitleArrowBlock that also shows a subtitle once one is set.
 */
public class TitleSubtitleArrowBlock extends TitleArrowBlock {

    public TitleSubtitleArrowBlock(Context context) {
        super(context);
    }

    public TitleSubtitleArrowBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showArrow() {
        endView.setVisibility(VISIBLE);
    }

    public void hideArrow() {
        endView.setVisibility(GONE);
    }
}
