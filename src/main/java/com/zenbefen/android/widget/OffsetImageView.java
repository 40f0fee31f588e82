/*
 * Gives a clickable image the same press offset as OffsetImageButton. After the normal touch
 * handling, OffsetImageButton.offsetOnTouch shifts it down by a twentieth of its height on down
 * and back on up or cancel.
 */
package com.zenbefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Clickable image that sinks a little while pressed, like OffsetButton.
 */
public class OffsetImageView extends AppCompatImageView {

    public OffsetImageView(Context context) {
        super(context);
    }

    public OffsetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        OffsetImageButton.offsetOnTouch(this, event);
        return result;
    }
}
