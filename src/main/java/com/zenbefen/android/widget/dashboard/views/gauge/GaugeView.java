/*
 * Draws a round gauge: a 260° track, a progress arc whose sweep is proportional to progress
 * between min and max, min and max labels beyond the arc ends, and a centred value line with
 * optional text around it. The setters for min, max and progress call updateSweepAngle, which
 * clamps progress and recomputes sweepAngle; onMeasure fixes arcRect, stroke and label anchors,
 * and onDraw only reads that state.
 */
package com.zenbefen.android.widget.dashboard.views.gauge;

import android.animation.ValueAnimator;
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

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

public class GaugeView extends View {

    /**
     * Arc start and end angles in degrees.
     */
    private static final float start_angle = 140.0f;
    /**
     * With start_angle 140 the arc runs clockwise 260° to 400°, i.e. 40°, leaving a 100° gap at
     * the bottom, since canvas angles grow clockwise from 3 o'clock.
     */
    private static final float end_angle = 400.0f;

    /**
     * Degrees of progress arc drawn from start_angle: 0 to 260 after updateSweepAngle, with
     * intermediate values while animating.
     */
    private float sweepAngle;

    /**
     * Min value.
     */
    private float min;

    /**
     * Built by truncating min to int, so a min of 0.9 is labelled "0"; setMax builds maxText the
     * same way.
     */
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

    /**
     * updateSweepAngle resets this to label_empty in the empty state but never writes a number, so
     * numbers arrive only through setProgressText.
     */
    private String progressText;

    /**
     * Text around the value, from a format such as "/pin/ °C", drawn in the label colour.
     */
    private String textBefore = "";

    private String textAfter = "";

    private FontSize fontSize = FontSize.AUTO;

    /**
     * Widget width in dashboard cells from setWidgetSize; 0 until then, which AUTO treats as
     * SMALL.
     */
    private int columns;

    /**
     * Length in ms for every animated change, whatever its distance; 0 disables animation.
     */
    private int maxAnimationDuration;

    private ValueAnimator animator;

    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint minTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint maxTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Copies valueTextPaint in init but uses the label colour and left alignment, so onDraw places
     * it by its left edge.
     */
    private Paint formatTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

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
        progressPaint.setColor(ThemeManager.getInstance().getCurrentAppTheme().getPrimaryColor());
        progressPaint.setStyle(Paint.Style.STROKE);

        Typeface typeface = ThemeManager.getInstance().getPrimaryTypeface(getContext());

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
        formatTextPaint.set(valueTextPaint);
        formatTextPaint.setColor(minTextPaint.getColor());
        formatTextPaint.setTextAlign(Paint.Align.LEFT);

        sweepAngle = 140.0f;

        progressText = resources.getString(R.string.label_empty);

        // setMin must run first: it replaces the Float.MIN_VALUE sentinel in progress with 0, so
        // after setMax(255) the gauge holds a real value with a 0° sweep while still showing
        // label_empty; the 140 above is overwritten.
        setMin(0);
        setMax(255);
    }

    /**
     * Converts polar to canvas coordinates with y pointing down; e.g. angle 130, radius 100,
     * centre (150, 150) gives about (85.7, 226.6), below-left of centre.
     */
    private static void placePoint(PointF point, float radius, int angle, float centerX, float centerY) {
        point.x = (float) Math.cos(Math.toRadians(angle)) * radius + centerX;
        point.y = (float) Math.sin(Math.toRadians(angle)) * radius + centerY;
    }

    private void updateSweepAngle() {
        // Float.MIN_VALUE, the smallest positive float, marks no value yet; an equal range would
        // also divide by zero below.
        if (min == max || Float.compare(progress, Float.MIN_VALUE) == 0) {
            sweepAngle = 0;
            progressText = getResources().getString(R.string.label_empty);
        } else {
            // Out-of-range progress is clamped to the nearer bound cast to int, for ascending and
            // reversed ranges alike; e.g. 300 against max 255.7 becomes 255.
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

            // E.g. min 0, max 255, progress 127.5 gives 260 × 127.5 / 255 = 130°; reversed min
            // 100, max 0, progress 25 gives |260 × −75 / −100| = 195°.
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
            // A zero sweep still draws 0.5° so the round cap marks the start of the track.
            canvas.drawArc(arcRect, start_angle, .5f, false, progressPaint);
        }

        canvas.drawText(minText, minTextPosition.x, minTextPosition.y, minTextPaint);
        canvas.drawText(maxText, maxTextPosition.x, maxTextPosition.y, maxTextPaint);

        // The value sits between the format's texts, the whole line centred.
        float before = formatTextPaint.measureText(textBefore);
        float value = valueTextPaint.measureText(progressText);
        // Starts the line half its total width left of centre; e.g. widths 40, 60 and 30 around
        // centre 200 give x = 135, the value centred at 205 and the after-text at 235.
        float x = arcRect.centerX() - (before + value + formatTextPaint.measureText(textAfter)) / 2;
        canvas.drawText(textBefore, x, arcRect.centerY(), formatTextPaint);
        canvas.drawText(progressText, x + before + value / 2, arcRect.centerY(), valueTextPaint);
        canvas.drawText(textAfter, x + before + value, arcRect.centerY(), formatTextPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The arc square uses 90% of the smaller dimension, centred horizontally; its top is twice
        // the vertical margin, so its bottom meets the view's bottom within a pixel.
        int newWidth = getMeasuredWidth() * 9 / 10;
        int newHeight = getMeasuredHeight() * 9 / 10;

        int stroke;

        if (newWidth > newHeight) {
            int h = getMeasuredHeight();
            int w = getMeasuredWidth();
            // E.g. 400 × 300 px: side 270, wdelta 65, hdelta 15, so arcRect spans (65, 30) to
            // (335, 300) with stroke 27.
            int wdelta = (w - newHeight) / 2;
            int hdelta = (h - newHeight) / 2;

            arcRect.left = wdelta;
            arcRect.right = arcRect.left + newHeight;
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
            arcRect.top = hdelta * 2;
            arcRect.bottom = arcRect.top + newWidth;

            stroke = newWidth / 10;
        }

        backgroundPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);

        // Labels sit at 130° and 410° (i.e. 50°), 10° outside each arc end on the arc's radius,
        // then shift 10 px toward the middle.
        placePoint(minTextPosition, arcRect.width() / 2, 130, arcRect.centerX(), arcRect.centerY());
        minTextPosition.x += 10;

        placePoint(maxTextPosition, arcRect.width() / 2, 410, arcRect.centerX(), arcRect.centerY());
        maxTextPosition.x -= 10;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolours only the arc track; the view's own background is left untouched.
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setMax(float max) {
        this.max = max;
        this.maxText = String.valueOf((int) max);
        updateSweepAngle();
    }

    public void setMin(float min) {
        this.min = min;
        this.minText = String.valueOf((int) min);
        // Only an unset progress follows min; a real value is kept and reclamped by
        // updateSweepAngle.
        if (Float.compare(progress, Float.MIN_VALUE) == 0) {
            this.progress = min;
        }
        updateSweepAngle();
    }

    public void setProgress(float progress) {
        // Passing Float.MIN_VALUE puts the gauge back into its empty state with label_empty.
        this.progress = progress;
        updateSweepAngle();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressText(String progressText) {
        setProgressText(progressText, progressText, 0, progressText.length());
    }

    /**
     * Shows text whose value part runs from start to end.
     */
    public void setProgressText(String text, String value, int start, int end) {
        // start and end must each lie within 0 to text.length(); e.g. "Temp 21 °C" with start 5
        // and end 7 gives "Temp " and " °C". The value argument is drawn as given, not cut from
        // text.
        this.textBefore = text.substring(0, start);
        this.progressText = value;
        this.textAfter = text.substring(end);
        invalidate();
    }

    public void setValueTextColor(int color) {
        valueTextPaint.setColor(color);
        invalidate();
    }

    /**
     * Sweeps from the shown angle to the new progress within the max animation duration when
     * animate is set (e.g. while the project runs), else jumps.
     */
    public void setProgress(float progress, boolean animate) {
        // Captures the sweep on screen, possibly mid-animation, so a new animation continues from
        // where the arc is rather than from the last target.
        float shownSweep = sweepAngle;
        setProgress(progress);
        if (animator != null) {
            // Cancelled even when not animating, so a jump is not overwritten by frames of an
            // older animation; setProgress has already set the target sweep.
            animator.cancel();
        }
        if (animate && maxAnimationDuration > 0 && shownSweep != sweepAngle) {
            animator = ValueAnimator.ofFloat(shownSweep, sweepAngle);
            animator.setDuration(maxAnimationDuration);
            animator.addUpdateListener(animation -> {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }
    }

    public int getMaxAnimationDuration() {
        return maxAnimationDuration;
    }

    public void setMaxAnimationDuration(int maxAnimationDuration) {
        this.maxAnimationDuration = maxAnimationDuration;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
        updateValueTextSize();
    }

    /**
     * The widget's size in dashboard cells; the AUTO font size follows its width.
     */
    public void setWidgetSize(int columns, int rows) {
        this.columns = columns;
        updateValueTextSize();
    }

    private void updateValueTextSize() {
        FontSize size = fontSize;
        if (size == FontSize.AUTO) {
            // AUTO picks LARGE from 4 columns, MEDIUM at 3 and SMALL below that.
            size = columns >= 4 ? FontSize.LARGE : columns >= 3 ? FontSize.MEDIUM : FontSize.SMALL;
        }
        // Scales the base dimension: e.g. 40 px gives 60 px for LARGE, 40 for MEDIUM and 28 for
        // any other size; the format text follows the value's size.
        float scale = size == FontSize.LARGE ? 1.5f : size == FontSize.MEDIUM ? 1f : 0.7f;
        valueTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.control_gauge_value_text_size) * scale);
        formatTextPaint.setTextSize(valueTextPaint.getTextSize());
        invalidate();
    }

    /**
     * Labels and the format's text take the theme's label colour and font; the track a faint
     * shade of it.
     */
    public void applyTheme(AppTheme appTheme) {
        int labelColor = appTheme.parseColor(appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle()));
        Typeface typeface = ThemeManager.getInstance().getTypefaceForTheme(appTheme, getContext());
        for (Paint paint : new Paint[]{minTextPaint, maxTextPaint, formatTextPaint}) {
            paint.setColor(labelColor);
            paint.setTypeface(typeface);
        }
        valueTextPaint.setTypeface(typeface);
        // Alpha 60 of 255 (about 24%) on the label's RGB; this replaces any colour set through
        // setBackgroundColor.
        backgroundPaint.setColor(Color.argb(60, Color.red(labelColor), Color.green(labelColor), Color.blue(labelColor)));
        invalidate();
    }
}
