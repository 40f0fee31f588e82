/*
 * Draws the slider track as two rounded layers, both centered vertically in the bounds. The first
 * is a full-width background band; the second is a progress line that starts linePadding in from
 * the left edge and ends at progressPosition. Sizes and the background color are fixed at
 * construction. setProgressPosition and setProgressColor store the new value and call
 * invalidateSelf so the host redraws. Alpha and color filter go to both paints alike.
 */
package com.zenbefen.android.widget.slider;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The slider's track: a band of bgHeight across the middle in bgColor, and over it a line of
 * progressHeight in progressColor from linePadding to the progress position.
 */
final class SliderProgressDrawable extends Drawable {

    private final int progressHeight;
    private final int progressRadius;
    private final int linePadding;
    private final int bgHeight;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for both rectangles in draw, so no object is allocated per frame.
     */
    private final RectF rect = new RectF();
    /**
     * An absolute x coordinate in the same space as the bounds, not an offset from the line's
     * start.
     */
    private int progressPosition;

    SliderProgressDrawable(int progressHeight, int progressRadius, int linePadding, int bgHeight, int bgColor, int progressColor) {
        this.progressHeight = progressHeight;
        this.progressRadius = progressRadius;
        this.linePadding = linePadding;
        this.bgHeight = bgHeight;
        bgPaint.setColor(bgColor);
        progressPaint.setColor(progressColor);
    }

    void setProgressPosition(int progressPosition) {
        this.progressPosition = progressPosition;
        invalidateSelf();
    }

    void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float centerY = bounds.exactCenterY();
        rect.set(bounds.left, centerY - bgHeight / 2f, bounds.right, centerY + bgHeight / 2f);
        // A radius of half the band's height turns the band's ends into full semicircles.
        canvas.drawRoundRect(rect, bgHeight / 2f, bgHeight / 2f, bgPaint);
        // The right edge is clamped to the line's start, so a position left of it gives a
        // zero-width line rather than an inverted rect; e.g. left 0, padding 8 and position 3 draw
        // from 8 to 8.
        rect.set(bounds.left + linePadding, centerY - progressHeight / 2f, Math.max(bounds.left + linePadding, progressPosition), centerY + progressHeight / 2f);
        canvas.drawRoundRect(rect, progressRadius, progressRadius, progressPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        bgPaint.setAlpha(alpha);
        progressPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bgPaint.setColorFilter(colorFilter);
        progressPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded ends and any alpha leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
