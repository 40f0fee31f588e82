/*
 * Drives the drag of one widget in edit mode. startDrag records the widget, its view and its
 * starting cell, shows the floating copy at the view's on-screen spot and hides the real view.
 * onMove slides the copy with the finger and moves the model widget to the cell under the copy
 * whenever the grid allows it. drop or stopDrag then hand over to finish, which clears the drag
 * state, lays the view out at the widget's cell and reports a move only if the cell differs from
 * the start. init must run first, since every other method uses the copy it creates.
 */
package com.zenbefen.android.widget.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;

/**
 * Moves a widget in edit mode: a long press lifts its copy ({@link WidgetDragView}), the copy
 * follows the finger, the placeholder marks the free cells under it, and on release the widget
 * lands there (or back where it was when the cells are taken).
 */
final class DragHolder {

    private final DashboardLayout layout;
    /**
     * The one floating copy, added to the layout by init and reused for every drag and for the
     * reveal that createSelection ends.
     */
    WidgetDragView dragView;

    /**
     * Non-null exactly while a drag runs; every entry point tests it before touching the other
     * drag fields.
     */
    private Widget dragged;
    private View draggedView;
    /**
     * The widget's cell when the drag began; finish compares the final cell with it to decide
     * whether the listener hears onWidgetMoved.
     */
    private int startX;
    private int startY;
    /**
     * Distance from the copy's top-left to the finger at lift time, so the copy keeps its grip
     * point instead of jumping its corner under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private boolean duplicateEnabled = false;

    DragHolder(DashboardLayout layout) {
        this.layout = layout;
    }

    void init() {
        dragView = new WidgetDragView(layout.getContext());
        // Zero-sized at first; bind sets the width and height from the dragged widget's span.
        layout.addView(dragView, new RelativeLayout.LayoutParams(0, 0));
    }

    void applyTheme(AppTheme theme) {
        dragView.setFrameColor(theme.getProjectActiveBackgroundColor());
    }

    void release() {
        // Ends any running drag first, so its widget lands and its view shows again before the
        // snapshot is dropped.
        stopDrag();
        dragView.setImageDrawable(null);
    }

    boolean isDragging() {
        return dragged != null;
    }

    int getDraggedWidgetId() {
        return dragged == null ? -1 : dragged.getId();
    }

    void setDuplicateEnabled(boolean enabled) {
        duplicateEnabled = enabled;
    }

    boolean isDuplicateEnabled() {
        return duplicateEnabled;
    }

    /** Lifts the widget under the touch at (touchX, touchY), in viewport coordinates. */
    void startDrag(View view, Widget widget, float touchX, float touchY) {
        // A new long press during a drag first lands the earlier widget, so two widgets are never
        // hidden at once.
        if (isDragging()) {
            stopDrag();
        }
        dragged = widget;
        draggedView = view;
        startX = widget.getX();
        startY = widget.getY();

        dragView.bind(layout, view, widget);
        int scrollY = layout.getScrollView().getScrollY();
        // The copy sits one inset up and left so the framed snapshot lines up with the widget, and
        // the scroll is subtracted to go from content to viewport coordinates; e.g. view top 600,
        // scroll 200, inset 8 gives translationY 392.
        dragView.setTranslationX(view.getLeft() - dragView.getInset());
        dragView.setTranslationY(view.getTop() - scrollY - dragView.getInset());
        // E.g. a touch at y 450 over a copy at 392 keeps an offset of 58, which onMove subtracts
        // from each later touch.
        touchOffsetX = touchX - dragView.getTranslationX();
        touchOffsetY = touchY - dragView.getTranslationY();
        dragView.setVisibility(View.VISIBLE);
        view.setVisibility(View.INVISIBLE);

        layout.setDisallowScrollIntercept(true);
        // The rows are raised to the full grid height for the drag; finish sets them back to the
        // current tab's row count.
        layout.ensureRows(WidgetGrid.ROWS, false);
        layout.notifyWidgetTapped(widget);
        layout.layoutHelper.showPlaceholder(widget);
        layout.runAnimation(DashboardAnimation.createLiftAnimation(layout, view, widget, new AnimatorListenerAdapter() {
        }));
    }

    /** The copy follows the finger; the widget takes the cell under the copy's top-left when free. */
    void onMove(float touchX, float touchY) {
        if (dragged == null) {
            return;
        }
        dragView.setTranslationX(touchX - touchOffsetX);
        dragView.setTranslationY(touchY - touchOffsetY);

        WidgetsLayout widgetsLayout = layout.getWidgetsLayout();
        // Adding half a cell to the copy's content corner makes the truncating conversion pick the
        // nearest cell; e.g. with a step of 100, a content corner at 150 gives 200, column 2
        // rather than 1 (paddings aside).
        float contentX = dragView.getTranslationX() + dragView.getInset() + widgetsLayout.getWidthStep() / 2f;
        float contentY = dragView.getTranslationY() + dragView.getInset() + widgetsLayout.getHeightStep() / 2f
                + layout.getScrollView().getScrollY();
        int column = widgetsLayout.xToColumn(contentX);
        int row = widgetsLayout.yToRow(contentY);
        // The widget only moves when the cell changes and canPlace accepts it, so over a taken or
        // out-of-grid cell it keeps the last free cell and lands there on release.
        if ((column != dragged.getX() || row != dragged.getY()) && layout.widgetGrid.canPlace(dragged, column, row)) {
            dragged.setX(column);
            dragged.setY(row);
            layout.getGridBackground().setActive(column, row, dragged.getWidth(), dragged.getHeight());
            layout.layoutHelper.showPlaceholder(dragged);
        }
    }

    /** Lands the widget on its current cell with an animation. */
    void drop() {
        if (dragged == null) {
            return;
        }
        // Copied to locals because finish clears the fields before the animation's end callback
        // runs.
        final Widget widget = dragged;
        final View view = draggedView;
        layout.runAnimation(DashboardAnimation.createDropAnimation(layout, view, widget, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
                dragView.setVisibility(View.INVISIBLE);
            }
        }));
        // finish runs at once, not when the animation ends; the real view stays hidden under the
        // copy until onAnimationEnd swaps them.
        finish(widget, view);
    }

    /** Ends a drag at once, keeping the cell reached so far. */
    void stopDrag() {
        if (dragged == null) {
            return;
        }
        Widget widget = dragged;
        View view = draggedView;
        // No animation here, so the real view and the copy are swapped right after finish.
        finish(widget, view);
        view.setVisibility(View.VISIBLE);
        dragView.setVisibility(View.INVISIBLE);
    }

    private void finish(Widget widget, View view) {
        // Cleared first, so isDragging is already false for anything the calls below trigger.
        dragged = null;
        draggedView = null;
        layout.getGridBackground().disableActive();
        layout.setDisallowScrollIntercept(false);
        layout.updateWidgetLayout(view, widget);
        layout.ensureRows(layout.getRowsForTab(layout.getTabId()), false);
        layout.layoutHelper.update();
        // A widget dragged back to its start cell raises no onWidgetMoved, though
        // notifyWidgetChanged still runs.
        if (widget.getX() != startX || widget.getY() != startY) {
            DashboardLayout.DashboardListener listener = layout.getDashboardListener();
            if (listener != null) {
                listener.onWidgetMoved(widget);
            }
        }
        layout.notifyWidgetChanged(widget);
    }

    /** Ends the reveal of a newly added widget: the widget shows in place of its copy. */
    Animator.AnimatorListener createSelection(final View target) {
        // The copy stays visible until the reveal animation ends; then the real view takes its
        // place and the layout helper is updated.
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                target.setVisibility(View.VISIBLE);
                dragView.setVisibility(View.INVISIBLE);
                onWidgetShown();
            }
        };
    }

    void onWidgetShown() {
        layout.layoutHelper.update();
    }
}
