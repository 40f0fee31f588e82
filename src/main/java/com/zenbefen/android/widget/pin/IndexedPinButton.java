/*
 * Adds an index badge to a pin picker button. Each constructor creates the badge and passes the
 * button to IndexBadge.reserveStart, and onDraw draws the badge after the button's own content.
 * The color, index and name setters forward to the badge and invalidate, so the next draw shows
 * the new values.
 */
package com.zenbefen.android.widget.pin;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zenbefen.android.widget.themed.PinButton;

/**
 * PinButton that shows its pin's index badge at its start.
 */
public class IndexedPinButton extends PinButton {

    private IndexBadge badge;

    public IndexedPinButton(Context context) {
        super(context);
        initBadge();
    }

    public IndexedPinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBadge();
    }

    private void initBadge() {
        badge = new IndexBadge();
        IndexBadge.reserveStart(this);
    }

    public void setColor(int color) {
        badge.setColor(color);
        invalidate();
    }

    public void setIndex(int index) {
        badge.setIndex(index);
        invalidate();
    }

    public void setIndexName(String name) {
        badge.setName(name);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so the badge sits over the button's background and text.
        badge.drawAtStart(canvas, this);
    }
}
