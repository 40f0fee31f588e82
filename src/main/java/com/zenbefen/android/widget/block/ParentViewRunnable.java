package com.zenbefen.android.widget.block;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

/**
 * Posted on a parent once laid out: widens the touch area of a small child (e.g. a close icon) by
 * its own size on every side, through a TouchDelegate on the parent.
 */
public class ParentViewRunnable implements Runnable {

    private final View child;
    private final View parent;

    public ParentViewRunnable(View child, View parent) {
        this.child = child;
        this.parent = parent;
    }

    @Override
    public void run() {
        Rect rect = new Rect();
        child.getDrawingRect(rect);
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).offsetDescendantRectToMyCoords(child, rect);
        }
        int dx = rect.width();
        int dy = rect.height();
        rect.inset(-dx, -dy);
        parent.setTouchDelegate(new TouchDelegate(rect, child));
    }
}
