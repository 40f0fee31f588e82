/*
 * Turns touches on a DashboardLayout into widget actions through a GestureDetector, checking the
 * layout's state and its dragHelper on each callback. Taps go to layout.onWidgetTouch, double taps
 * duplicate the widget under the finger, long presses start a drag, and scrolls and flings move
 * the layout. While a drag runs, onTouchEvent also passes moves to the drag helper and drops on up
 * or cancel.
 */
package com.zenbefen.android.widget.dashboard;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zenbefen.android.model.widget.Widget;

/**
 * Gestures on the dashboard itself (edit mode, or empty space in run mode): a tap selects the
 * widget under it, a long press starts dragging it, a double tap duplicates it when allowed, and
 * scrolls and flings move the grid while scrolling is off.
 */
final class DashboardTouchHandler {

    private final DashboardLayout layout;
    private final GestureDetector detector;

    DashboardTouchHandler(DashboardLayout dashboardLayout) {
        this.layout = dashboardLayout;
        this.detector = new GestureDetector(dashboardLayout.getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps are ignored while a drag runs, so the drag alone handles that touch.
                if (!layout.dragHelper.isDragging()) {
                    layout.onWidgetTouch(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Duplicating needs isReadOnly to be true and duplicates enabled on the drag
                // helper; a double tap off any widget does nothing.
                if (layout.isReadOnly() && layout.dragHelper.isDuplicateEnabled()) {
                    Widget widget = findWidget(e);
                    if (widget != null) {
                        layout.duplicateWidget(widget);
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Nothing happens unless isReadOnly is true and dragging is enabled.
                if (!layout.isReadOnly() || !layout.isDragEnabled()) {
                    return;
                }
                View view = layout.findWidgetView(e);
                Widget widget = view == null ? null : layout.getWidgetByViewId(view.getId());
                if (widget != null) {
                    layout.dragHelper.startDrag(view, widget, e.getX(), e.getY());
                } else {
                    layout.onEmptyAreaTouched(true);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (layout.dragHelper.isDragging()) {
                    layout.dragHelper.onMove(e2.getX(), e2.getY());
                } else if (layout.isReadOnly()) {
                    // distanceY is the previous position minus the current one, so a finger moving
                    // up 30 px gives +30 and scrolls 30 px further down the grid.
                    layout.scrollBy(0, (int) distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!layout.dragHelper.isDragging() && layout.isReadOnly()) {
                    // Negated because an upward fling has negative velocityY but should reveal
                    // content further down.
                    layout.flingScroll((int) -velocityY);
                }
                return true;
            }
        });
        this.detector.setIsLongpressEnabled(true);
    }

    private Widget findWidget(MotionEvent e) {
        View view = layout.findWidgetView(e);
        return view == null ? null : layout.getWidgetByViewId(view.getId());
    }

    boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (layout.dragHelper.isDragging()) {
            if (action == MotionEvent.ACTION_MOVE) {
                layout.dragHelper.onMove(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                layout.dragHelper.drop();
            }
        }
        // ACTION_DOWN always counts as handled, whatever the detector returned.
        return handled || action == MotionEvent.ACTION_DOWN;
    }
}
