package com.zenbefen.android.widget.dashboard;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;

/**
 * Keeps the edit-mode extras of a dashboard in step with it: the placeholder that marks where a
 * dragged widget will land, and the grid's free and occupied cells.
 */
final class DashboardLayoutHelper {

    private final DashboardLayout layout;
    private FrameLayout placeholder;
    private DashboardAnimation placeholderAnimation;

    DashboardLayoutHelper(DashboardLayout layout) {
        this.layout = layout;
    }

    void init() {
        placeholder = new FrameLayout(layout.getContext());
        placeholder.setVisibility(View.GONE);
        layout.addView(placeholder, new RelativeLayout.LayoutParams(0, 0));
    }

    FrameLayout getPlaceholder() {
        return placeholder;
    }

    void applyTheme(AppTheme theme) {
        placeholder.setBackgroundColor(theme.getProjectActiveBackgroundColor());
        placeholder.setAlpha(0.5f);
    }

    /** Moves the placeholder to the widget's cells and shows it. */
    void showPlaceholder(Widget widget) {
        if (placeholderAnimation != null) {
            placeholderAnimation.cancel();
        }
        if (placeholder.getVisibility() != View.VISIBLE) {
            WidgetsLayout widgetsLayout = layout.getWidgetsLayout();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) placeholder.getLayoutParams();
            params.width = widget.getWidth() * widgetsLayout.getWidthStep();
            params.height = widget.getHeight() * widgetsLayout.getHeightStep();
            placeholder.setLayoutParams(params);
            placeholder.setX(widgetsLayout.columnToX(widget.getX()));
            placeholder.setY(widgetsLayout.rowToY(widget.getY()) - layout.getScrollView().getScrollY());
            placeholder.setVisibility(View.VISIBLE);
        } else {
            placeholderAnimation = DashboardAnimation.createPlaceholderAnimation(layout, widget);
            placeholderAnimation.start();
        }
    }

    /** Hides the placeholder unless a drag runs, and redraws the grid's free cells. */
    void update() {
        if (!layout.dragHelper.isDragging()) {
            if (placeholderAnimation != null) {
                placeholderAnimation.cancel();
            }
            placeholder.setVisibility(View.GONE);
        }
        layout.widgetGrid.rebuild();
        layout.getGridBackground().setFields(layout.widgetGrid.getFields());
    }

    void release() {
        if (placeholderAnimation != null) {
            placeholderAnimation.cancel();
        }
        placeholder.setVisibility(View.GONE);
    }
}
