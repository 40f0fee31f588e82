/*
 * Paints a level fill behind the tile's children. The adapter sets the two colors and a progress
 * from 0 to 100, and applyTheme supplies the corner radius. dispatchDraw clips to that rounded
 * rectangle, paints the whole track, then paints the level from the bottom up to the progress.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zenbefen.android.themes.AppTheme;

import app.util.DisplayUtils;

/**
 * Button tile that also shows a level: the tile fills from the bottom up to the progress
 * (0 to 100) in the level color, over a track color.
 */
public class DimmerTileLayout extends ButtonTileLayout {

    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    private float cornerRadius;
    private int progress;

    public DimmerTileLayout(Context context) {
        super(context);
    }

    public DimmerTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int levelColor, int trackColor) {
        levelPaint.setColor(levelColor);
        trackPaint.setColor(trackColor);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped so the fill never leaves the tile: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);
        // Until a theme is applied the radius is 0, so the fill has square corners.
        cornerRadius = DisplayUtils.dpToPx(appTheme.widget.welteRa.getTileCornersRadius(), getContext());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        // Using the background's radius for the clip keeps the fill inside the rounded corners.
        clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawRect(rect, trackPaint);
        // Example: with height 200 and progress 30, top is 200 * 70 / 100 = 140, so the level
        // covers the lowest 60 pixels.
        rect.top = getHeight() * (100 - progress) / 100f;
        canvas.drawRect(rect, levelPaint);
        canvas.restore();
        // Children are drawn last so the text and icon stay above the fill.
        super.dispatchDraw(canvas);
    }
}
