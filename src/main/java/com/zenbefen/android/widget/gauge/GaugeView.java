package com.zenbefen.android.widget.gauge;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.R;

import com.zenbefen.android.App;
import com.zenbefen.android.widget.font.FontHelper;
import com.zenbefen.android.widget.font.FontType;

/**
 * Draws a 260-degree arc gauge with min and max labels near its ends and the value text at its
 * centre.
 */
public class GaugeView extends View {

    /**
     * Arc start and end angles in degrees.
     */
    private static final float start_angle = 140.0f;
    /**
     * 400 is 40 degrees past a full turn, so the arc runs clockwise from 140 over the top to 40,
     * leaving a gap at the bottom.
     */
    private static final float end_angle = 400.0f;

    private float sweepAngle;

    /**
     * Min value.
     */
    private float min;

    private String minText;

    /**
     * Max value
     */
    private float max;

    private String maxText;

    /**
     * Current progress
     */
    private float progress = Float.MIN_VALUE;

    private String progressText;

    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint minTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint maxTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF arcRect = new RectF();

    private PointF minTextPosition = new PointF();

    private PointF maxTextPosition = new PointF();

    public GaugeView(Context context) {
        super(context);

        init();
    }

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public GaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GaugeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void init() {
        Resources resources = getResources();

        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeJoin(Paint.Join.ROUND);
        backgroundPaint.setColor(resources.getColor(R.color.bg_gauge));
        backgroundPaint.setStyle(Paint.Style.STROKE);

        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setColor(App.THEME_PRIMARY_COLOR);
        progressPaint.setStyle(Paint.Style.STROKE);

        Typeface typeface = FontHelper.getTypeface(getContext(), FontType.DIN_DISPLAY_LIGHT);

        minTextPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.control_subtitle_text_size));
        minTextPaint.setColor(resources.getColor(R.color.txt_widget_subtitle));
        minTextPaint.setTextAlign(Paint.Align.LEFT);
        minTextPaint.setTypeface(typeface);

        maxTextPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.control_subtitle_text_size));
        maxTextPaint.setColor(resources.getColor(R.color.txt_widget_subtitle));
        maxTextPaint.setTextAlign(Paint.Align.RIGHT);
        maxTextPaint.setTypeface(typeface);

        valueTextPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.control_gauge_value_text_size));
        valueTextPaint.setColor(Color.WHITE);
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
        valueTextPaint.setTypeface(typeface);

        sweepAngle = 140.0f;

        progressText = resources.getString(R.string.label_empty);

        // setMin runs first so the unset progress becomes 0 before the 0..255 range applies.
        setMin(0);
        setMax(255);
    }

    /**
     * Angles are in degrees, clockwise from 3 o'clock since y grows downward. For example, 130 at
     * radius 100 around (0,0) gives about (-64, 77).
     */
    private static void placePoint(PointF point, float radius, int angle, float centerX, float centerY) {
        point.x = (float) Math.cos(Math.toRadians(angle)) * radius + centerX;
        point.y = (float) Math.sin(Math.toRadians(angle)) * radius + centerY;
    }

    private void updateSweepAngle() {
        // An empty range, or progress still at the Float.MIN_VALUE sentinel for no value, shows no
        // sweep.
        if (min == max || Float.compare(progress, Float.MIN_VALUE) == 0) {
            sweepAngle = 0;
            progressText = getResources().getString(R.string.label_empty);
        } else {
            // Clamps progress into the range in either direction, truncating the bound to int. For
            // example, 0..255 with 300 gives 255.
            if (min < max) {
                if (progress < min) {
                    progress = (int) min;
                } else if (progress > max) {
                    progress = (int) max;
                }
            } else if (min > max) {
                if (progress > min) {
                    progress = (int) min;
                } else if (progress < max) {
                    progress = (int) max;
                }
            }

            // abs makes reversed ranges sweep forward too. For example, 0..255 at 51 gives
            // 260*51/255 = 52 degrees, and 100..0 at 25 gives 195.
            sweepAngle = Math.abs((end_angle - start_angle) * (progress - min) / (max - min));

            invalidate();
        }
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(arcRect, start_angle, end_angle - start_angle, false, backgroundPaint);
        if (sweepAngle > 0) {
            canvas.drawArc(arcRect, start_angle, sweepAngle, false, progressPaint);
        } else {
            // With no sweep, a half-degree arc with round caps still draws a dot at the start.
            canvas.drawArc(arcRect, start_angle, .5f, false, progressPaint);
        }

        canvas.drawText(minText, minTextPosition.x, minTextPosition.y, minTextPaint);
        canvas.drawText(maxText, maxTextPosition.x, maxTextPosition.y, maxTextPaint);

        canvas.drawText(progressText, arcRect.centerX(), arcRect.centerY(), valueTextPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The arc box is a square sized from the smaller 90% side. For example, 400x300 gives side
        // 270, left 65, top 30, bottom 300, stroke 27.
        int newWidth = getMeasuredWidth() * 9 / 10;
        int newHeight = getMeasuredHeight() * 9 / 10;

        int stroke;

        if (newWidth > newHeight) {
            int h = getMeasuredHeight();
            int w = getMeasuredWidth();
            int wdelta = (w - newHeight) / 2;
            int hdelta = (h - newHeight) / 2;

            arcRect.left = wdelta;
            arcRect.right = arcRect.left + newHeight;
            // Doubling hdelta puts the box flush with the bottom edge rather than centring it.
            arcRect.top = hdelta * 2;
            arcRect.bottom = arcRect.top + newHeight;

            stroke = newHeight / 10;
        } else {
            int h = getMeasuredHeight();
            int w = getMeasuredWidth();
            int wdelta = (w - newWidth) / 2;
            int hdelta = (h - newWidth) / 2;

            arcRect.left = wdelta;
            arcRect.right = arcRect.left + newWidth;
            arcRect.top = hdelta * 2 + (newHeight - newWidth) / 2;
            arcRect.bottom = arcRect.top + newWidth;

            stroke = newWidth / 10;
        }

        backgroundPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);

        // Labels sit 10 degrees outside each arc end on its centre line, nudged 10 px inward; 410
        // is 50 degrees.
        placePoint(minTextPosition, arcRect.width() / 2, 130, arcRect.centerX(), arcRect.centerY());
        minTextPosition.x += 10;

        placePoint(maxTextPosition, arcRect.width() / 2, 410, arcRect.centerX(), arcRect.centerY());
        maxTextPosition.x -= 10;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolours the track arc, not the view background.
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setMax(float max) {
        this.max = max;
        // Labels truncate toward zero, e.g. 99.9 shows "99".
        this.maxText = String.valueOf((int) max);
        updateSweepAngle();
    }

    public void setMin(float min) {
        this.min = min;
        this.minText = String.valueOf((int) min);
        // The new min becomes the progress only while no value has been set.
        if (Float.compare(progress, Float.MIN_VALUE) == 0) {
            this.progress = min;
        }
        updateSweepAngle();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        updateSweepAngle();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressText(String progressText) {
        // Drawn as given; updateSweepAngle replaces it with the empty label whenever the range is
        // empty or no value is set.
        this.progressText = progressText;
        invalidate();
    }
}
