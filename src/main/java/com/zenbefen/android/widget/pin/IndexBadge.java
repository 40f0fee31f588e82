package com.zenbefen.android.widget.pin;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

/**
 * Colored round badge with a pin's index name (its index when no name is set), drawn by the
 * Indexed* views and IndexedBackgroundDrawable.
 */
final class IndexBadge {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int index;
    private String name;

    IndexBadge() {
        circlePaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    void setColor(int color) {
        circlePaint.setColor(color);
    }

    void setIndex(int index) {
        this.index = index;
    }

    void setName(String name) {
        this.name = name;
    }

    void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    void draw(Canvas canvas, float cx, float cy, float radius) {
        canvas.drawCircle(cx, cy, radius, circlePaint);
        textPaint.setTextSize(radius);
        String text = name != null ? name : String.valueOf(index);
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    /**
     * Draws the badge inside the start padding of a view, which callers keep wide enough.
     */
    void drawAtStart(Canvas canvas, View view) {
        float radius = Math.min(view.getHeight() / 4f, view.getPaddingStart() / 2f);
        float cx = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                ? view.getScrollX() + view.getWidth() - view.getPaddingStart() / 2f
                : view.getScrollX() + view.getPaddingStart() / 2f;
        draw(canvas, cx, view.getScrollY() + view.getHeight() / 2f, radius);
    }

    /**
     * Widens the start padding of a view by the badge width.
     */
    static void reserveStart(View view) {
        int badge = (int) (28 * view.getResources().getDisplayMetrics().density);
        view.setPaddingRelative(view.getPaddingStart() + badge, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
    }
}
