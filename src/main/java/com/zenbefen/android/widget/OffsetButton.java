/*
 * A Button that, after its normal touch handling, posts pressRunnable on ACTION_DOWN and
 * releaseRunnable on ACTION_UP or ACTION_CANCEL to its message queue; both runnables are built
 * with this button. Other actions post nothing, and Button's own result is returned unchanged.
 */
package com.zenbefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Button with effects.
 *
 */
public final class OffsetButton extends Button {

    private final Runnable releaseRunnable = new OffsetButtonReleaseRunnable(this);

    private final Runnable pressRunnable = new OffsetButtonPressRunnable(this);

    public OffsetButton(Context context) {
        super(context);
    }

    public OffsetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OffsetButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any runnable still queued so none runs after the button has left the window.
        this.removeCallbacks(releaseRunnable);
        this.removeCallbacks(pressRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.post(releaseRunnable);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.post(pressRunnable);
        }
        return result;
    }
}
