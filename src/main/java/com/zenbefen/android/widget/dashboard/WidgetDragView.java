package com.zenbefen.android.widget.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.model.widget.Widget;

import app.util.DisplayUtils;

/**
 * The lifted copy of a widget while it is selected or dragged: a snapshot of the widget's view
 * inside a frame that is {@link #getInset()} wide on each side.
 */
public class WidgetDragView extends ImageView {

    private final int inset;
    private final GradientDrawable frame = new GradientDrawable();

    public WidgetDragView(Context context) {
        super(context);
        inset = DisplayUtils.dpToPx(4f, context);
        setPadding(inset, inset, inset, inset);
        setScaleType(ScaleType.FIT_XY);
        setPivotX(0);
        setPivotY(0);
        frame.setCornerRadius(inset);
        setBackground(frame);
        setVisibility(INVISIBLE);
    }

    void setFrameColor(int color) {
        frame.setColor(color);
    }

    public int getInset() {
        return inset;
    }

    public Drawable getContentDrawable() {
        return getDrawable();
    }

    /** Takes the widget's look and size from its view on the layout. */
    public void bind(DashboardLayout dashboardLayout, View view, Widget widget) {
        WidgetsLayout widgetsLayout = dashboardLayout.getWidgetsLayout();
        int width = widget.getWidth() * widgetsLayout.getWidthStep() + inset * 2;
        int height = widget.getHeight() * widgetsLayout.getHeightStep() + inset * 2;
        // Nothing to copy before the grid has been measured.
        Bitmap snapshot = width > inset * 2 && height > inset * 2 ? dashboardLayout.snapshotWidget(view, widget) : null;
        setImageDrawable(snapshot == null ? null : new BitmapDrawable(getResources(), snapshot));
        frame.setAlpha(255);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        bringToFront();
    }
}
