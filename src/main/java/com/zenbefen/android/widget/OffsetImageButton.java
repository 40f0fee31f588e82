package com.zenbefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Image button that sinks a little while pressed, like OffsetButton.
 */
public class OffsetImageButton extends AppCompatImageButton {

    public OffsetImageButton(Context context) {
        super(context);
    }

    public OffsetImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the view down by a twentieth of its height on press and back on release or cancel.
     */
    static void offsetOnTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setTranslationY(view.getHeight() / 20f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setTranslationY(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        offsetOnTouch(this, event);
        return result;
    }
}
