package com.zenbefen.android.widget.dashboard.views.gauge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

/**
 * Dashboard gauge: a 260-degree arc from 140 to 40 degrees (clockwise, gap at the bottom) that
 * fills from min towards the progress, min and max labels under the arc ends, and the value text
 * in the middle. Progress changes animate for at most the max animation duration.
 */
public class GaugeView extends View {

    private static final float START_ANGLE = 140f;
    private static final float SWEEP = 260f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private float min = 0;
    private float max = 255;
    private float progress = 0;
    private float shownProgress = 0;
    /**
     * The value text in three parts: the value itself is drawn in the value color, the text
     * around it (from a format such as "/pin/ °C") in the label color.
     */
    private String textBefore = "";
    private String progressText = "";
    private String textAfter = "";
    private FontSize fontSize = FontSize.AUTO;
    private int maxAnimationDuration = 300;
    private int columns;
    private ValueAnimator animator;

    public GaugeView(Context context) {
        super(context);
        init();
    }

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.DKGRAY);
        progressPaint.set(trackPaint);
        progressPaint.setColor(Color.WHITE);
        labelPaint.setColor(Color.GRAY);
        valuePaint.setColor(Color.WHITE);
    }

    public void applyTheme(AppTheme appTheme) {
        int labelColor = appTheme.parseColor(appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle()));
        labelPaint.setColor(labelColor);
        trackPaint.setColor(Color.argb(60, Color.red(labelColor), Color.green(labelColor), Color.blue(labelColor)));
        ThemeManager themeManager = ThemeManager.getInstance();
        labelPaint.setTypeface(themeManager.getTypefaceForTheme(appTheme, getContext()));
        valuePaint.setTypeface(labelPaint.getTypeface());
        invalidate();
    }

    /**
     * The widget's size in dashboard cells; AUTO font size picks a value size from the width.
     */
    public void setWidgetSize(int columns, int rows) {
        this.columns = columns;
        invalidate();
    }

    public void setMin(float min) {
        this.min = min;
        invalidate();
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
        invalidate();
    }

    public int getMaxAnimationDuration() {
        return maxAnimationDuration;
    }

    public void setMaxAnimationDuration(int maxAnimationDuration) {
        this.maxAnimationDuration = maxAnimationDuration;
    }

    /**
     * Animates from the shown value when animate is set (e.g. while the project runs), else jumps.
     */
    public void setProgress(float progress, boolean animate) {
        this.progress = progress;
        if (animator != null) {
            animator.cancel();
        }
        if (!animate || maxAnimationDuration <= 0) {
            shownProgress = progress;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(shownProgress, progress);
        animator.setDuration(maxAnimationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setProgressText(String progressText) {
        setProgressText(progressText == null ? "" : progressText, progressText, 0, progressText == null ? 0 : progressText.length());
    }

    /**
     * Shows text whose value part runs from start to end.
     */
    public void setProgressText(String text, String value, int start, int end) {
        this.textBefore = text.substring(0, start);
        this.progressText = value == null ? "" : value;
        this.textAfter = text.substring(end);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setValueTextColor(int color) {
        valuePaint.setColor(color);
        invalidate();
    }

    private float valueTextScale() {
        FontSize size = fontSize;
        if (size == FontSize.AUTO) {
            size = columns >= 4 ? FontSize.LARGE : columns >= 3 ? FontSize.MEDIUM : FontSize.SMALL;
        }
        return size == FontSize.LARGE ? 0.3f : size == FontSize.MEDIUM ? 0.22f : 0.16f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) * 0.9f;
        float stroke = side / 10;
        arcRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        arcRect.inset(stroke / 2, stroke / 2);
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        labelPaint.setTextSize(arcRect.width() / 9);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(arcRect, START_ANGLE, SWEEP, false, trackPaint);
        float fraction = max == min ? 0 : (shownProgress - min) / (max - min);
        fraction = Math.max(0, Math.min(1, fraction));
        // A zero sweep still draws a dot at the start thanks to the round caps.
        canvas.drawArc(arcRect, START_ANGLE, Math.max(0.5f, SWEEP * fraction), false, progressPaint);

        float radius = arcRect.width() / 2;
        float labelY = arcRect.centerY() + radius * 0.77f + labelPaint.getTextSize();
        labelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(formatLimit(min), arcRect.centerX() - radius * 0.64f, labelY, labelPaint);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(formatLimit(max), arcRect.centerX() + radius * 0.64f, labelY, labelPaint);

        valuePaint.setTextSize(arcRect.width() * valueTextScale());
        float valueY = arcRect.centerY() - (valuePaint.descent() + valuePaint.ascent()) / 2;
        labelPaint.setTextSize(valuePaint.getTextSize());
        float before = labelPaint.measureText(textBefore);
        float value = valuePaint.measureText(progressText);
        float x = arcRect.centerX() - (before + value + labelPaint.measureText(textAfter)) / 2;
        labelPaint.setTextAlign(Paint.Align.LEFT);
        valuePaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(textBefore, x, valueY, labelPaint);
        canvas.drawText(progressText, x + before, valueY, valuePaint);
        canvas.drawText(textAfter, x + before + value, valueY, labelPaint);
        labelPaint.setTextSize(arcRect.width() / 9);
    }

    private static String formatLimit(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
