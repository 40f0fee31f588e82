/*
 * Draws a round LED made of an outlined circle, a fill whose colour and opacity are set from
 * outside, and a quarter-arc highlight near the upper-left edge while the fill is visible.
 * onMeasure works out the view size, centre, radius and highlight arc, and onDraw only reads those
 * values. setColor and setAlpha keep the fill and the highlight in step, and setStyle applies the
 * theme's outline colour.
 */
package com.zenbefen.android.widget.dashboard.views.led;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.widgets.LedStyle;

import app.util.DisplayUtils;

/**
 * View that draws an LED state
 */
public class LEDStateView extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Geometry computed in onMeasure and used unchanged by onDraw.
     */
    private float centerX;
    private float centerY;
    private RectF arcBounds = new RectF();

    private float radius;

    private int strokeWidth;

    /**
     * Fill colour and opacity are stored separately because setting a paint colour also overwrites
     * its alpha, so each setter reapplies both.
     */
    private int color;
    private int alpha;

    public LEDStateView(Context context) {
        super(context);
        this.initPaints();
    }

    public LEDStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaints();
    }

    private void initPaints() {
        strokeWidth = DisplayUtils.dpToPx(1F, getContext());

        this.strokePaint.setStrokeWidth(strokeWidth);
        this.strokePaint.setStyle(Paint.Style.STROKE);

        this.fillPaint.setStyle(Paint.Style.FILL);

        this.highlightPaint.setColor(Color.WHITE);
        // Starting highlight opacity; the first setColor or setAlpha call that changes a value
        // replaces it with the LED's alpha.
        this.highlightPaint.setAlpha(102);
        this.highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        this.highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        this.highlightPaint.setStrokeWidth(strokeWidth);
        this.highlightPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        if (w > 0 && h > 0) {
            // The outline is drawn before the fill, so the fill covers the inner half of the
            // stroke.
            canvas.drawCircle(centerX, centerY, radius, strokePaint);
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
            // An arc from 180 to 270 degrees runs clockwise on Android from the left edge to the
            // top, giving the upper-left quarter. It is drawn only when the LED has some opacity.
            if (alpha > 0) {
                canvas.drawArc(arcBounds, 180F, 90F, false, highlightPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        boolean exactWidth = widthMode == MeasureSpec.EXACTLY;
        boolean exactHeight = heightMode == MeasureSpec.EXACTLY;

        int finalWidth;
        int finalHeight;
        int size;
        // When either side is not fixed, the default size is a 16 dp radius doubled plus one
        // stroke, for example 66 px at density 2.
        if (!exactWidth || !exactHeight) {
            int d = DisplayUtils.dpToPx(16F, getContext()) * 2 + strokeWidth;
            // Fixed width only: the circle fits within the smaller of the width and the default,
            // while the height becomes the default; a width of 20 gives size 20 and a 20 by 66
            // view.
            if (exactWidth) {
                size = Math.min(widthSize, d);
                finalWidth = widthSize;
                finalHeight = d;
            } else if (exactHeight) {
                // Fixed height only: the width shrinks to the circle size.
                size = Math.min(heightSize, d);
                finalWidth = size;
                finalHeight = heightSize;
            } else {
                size = d;
                finalWidth = d;
                finalHeight = d;
            }
            centerX = finalWidth / 2F;
            centerY = finalHeight / 2F;
        } else {
            // Both sides fixed: the circle fits the shorter side and is centred in the view.
            centerX = widthSize / 2F;
            centerY = heightSize / 2F;
            finalWidth = widthSize;
            finalHeight = heightSize;
            size = Math.min(finalWidth, finalHeight);
        }

        // The radius is five twelfths of the size left after two strokes, which leaves a margin
        // inside the view. With size 66 and a 2 px stroke, (66 - 4) * 5 / 12 = 25.8. The highlight
        // arc sits two strokes inside that, at 21.8.
        radius = (size - (strokeWidth * 2)) * 5 / 12F;
        float arcRadius = radius - (strokeWidth * 2);
        arcBounds.left = centerX - arcRadius;
        arcBounds.right = centerX + arcRadius;
        arcBounds.top = centerY - arcRadius;
        arcBounds.bottom = centerY + arcRadius;

        setMeasuredDimension(finalWidth, finalHeight);
    }

    /**
     * Equal values return early without touching the paints or redrawing.
     */
    public void setAlpha(int alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            fillPaint.setColor(color);
            fillPaint.setAlpha(alpha);
            highlightPaint.setAlpha(alpha);
            invalidate();
        }
    }

    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            fillPaint.setColor(color);
            fillPaint.setAlpha(alpha);
            highlightPaint.setAlpha(alpha);
            invalidate();
        }
    }

    /**
     * Reapplies a 1 dp stroke (at least 1 px) and the theme's outline colour. It only invalidates,
     * so the radius and arc keep the values from the last measure pass until the next layout.
     */
    public void setStyle(AppTheme theme) {
        LedStyle ledStyle = theme.widget.led;

        strokeWidth = DisplayUtils.dpToPx(1F, getContext());
        if (strokeWidth < 1) {
            strokeWidth = 1;
        }

        this.strokePaint.setStrokeWidth(strokeWidth);
        int strokeColor = theme.parseColor(ledStyle.getStrokeColor());
        this.strokePaint.setColor(strokeColor);

        this.highlightPaint.setStrokeWidth(strokeWidth);

        invalidate();
    }
}
