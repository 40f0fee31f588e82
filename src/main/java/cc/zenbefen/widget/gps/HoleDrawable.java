/*
 * Draws a ring in a background colour around a clear circular hole, plus a filled dot at the
 * centre, all sized from the bounds it is given. setBounds derives the centre, hole radius and
 * stroke width, while setColor and updateCenter set the two paints that draw uses.
 */
package cc.zenbefen.widget.gps;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

class HoleDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float holeRadius;
    private float center;
    private float strokeWidth;
    private int centerRadius;

    HoleDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        centerPaint.setStyle(Paint.Style.FILL);
        centerRadius = 0;
    }

    /**
     * Both circles use half the width for x and y. The ring's stroke is centred on holeRadius +
     * strokeWidth/2, so its inner edge lies exactly on holeRadius and the hole stays clear.
     */
    @Override
    public void draw(Canvas canvas) {
        //draw background stroke
        canvas.drawCircle(center, center, holeRadius + strokeWidth / 2, paint);
        //draw center
        canvas.drawCircle(center, center, centerRadius, centerPaint);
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
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        int width = (right - left);
        center = width / 2.0f;
        // The ring's outer edge is holeRadius + strokeWidth = 0.45w + (√2/2 − 0.45)w = w·√2/2,
        // half the diagonal of a w-by-w square, so the ring reaches the corners. For width 200:
        // centre 100, hole radius 90, stroke about 51.4, outer edge about 141.4.
        final float partOfDiagonal = (float) Math.sqrt(2) / 2 - 0.45f;
        strokeWidth = width * partOfDiagonal;
        holeRadius = width * 0.45f;
        paint.setStrokeWidth(strokeWidth);
    }

    void setColor(int backgroundColor) {
        paint.setColor(backgroundColor);
    }

    void updateCenter(int color, int centerRadius) {
        this.centerRadius = centerRadius;
        centerPaint.setColor(color);
    }

}
