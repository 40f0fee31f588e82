/*
 * Draws count dots in a horizontal row, centred in the bounds, and lights one dot at a time as a
 * looping wait indicator. A ValueAnimator that repeats forever counts from 0 to count. Its update
 * listener stores the lit index in current and invalidates the drawable. draw then paints the lit
 * dot at the paint's alpha and every other dot at a quarter of it. Nothing moves until start is
 * called, and stop cancels the animator.
 */
package com.zenbefen.android.provisioning.widget.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * A row of points lit one after another in a loop, as a waiting indicator. Points have the given
 * radius with a gap of one radius; the lit point is opaque, the others a quarter opaque.
 */
public class PointProgressDrawable extends Drawable implements Animatable {

    private final int count;
    private final int radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator;
    private int current;

    public PointProgressDrawable(int count, int radius, int color) {
        this.count = count;
        this.radius = radius;
        paint.setColor(color);
        animator = ValueAnimator.ofInt(0, count);
        animator.setDuration(1000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value reaches count only at the very end of a pass, so it is
                // clamped: with count 3 the values 0, 1, 2, 3 become 0, 1, 2, 2, and current never
                // points past the last dot.
                int value = Math.min((Integer) animation.getAnimatedValue(), PointProgressDrawable.this.count - 1);
                // Invalidating only when the lit dot changes redraws once per dot rather than on
                // every animation frame.
                if (value != current) {
                    current = value;
                    invalidateSelf();
                }
            }
        });
    }

    /**
     * Time in ms for one pass over all points.
     */
    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The row is count diameters plus count - 1 gaps of one radius: count 3 and radius 4 give
        // (6 + 2) * 4 = 32.
        int width = (count * 2 + count - 1) * radius;
        // x is the centre of the first dot, one radius in from the row's left edge.
        float x = bounds.exactCenterX() - width / 2f + radius;
        float y = bounds.exactCenterY();
        // The alpha set through setAlpha is the base for every dot. It is restored after the loop,
        // since otherwise each draw would leave it at a quarter and the dimming would compound
        // frame by frame.
        int alpha = paint.getAlpha();
        for (int i = 0; i < count; i++) {
            // Unlit dots get a quarter of the base alpha, so 255 becomes 63.
            paint.setAlpha(i == current ? alpha : alpha / 4);
            // Centres are three radii apart: one diameter plus a one-radius gap.
            canvas.drawCircle(x + i * 3 * radius, y, radius, paint);
        }
        paint.setAlpha(alpha);
    }

    @Override
    public int getIntrinsicWidth() {
        return (count * 3 - 1) * radius;
    }

    @Override
    public int getIntrinsicHeight() {
        return radius * 2;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // The guard stops a second start from restarting a pass that is already running.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
