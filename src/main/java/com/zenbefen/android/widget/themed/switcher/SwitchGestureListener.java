package com.zenbefen.android.widget.themed.switcher;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap on the switch slides its thumb to the other side.
 */
final class SwitchGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final SwitchButton button;

    SwitchGestureListener(SwitchButton button) {
        this.button = button;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        button.post(button.slideRunnable);
        return true;
    }
}
