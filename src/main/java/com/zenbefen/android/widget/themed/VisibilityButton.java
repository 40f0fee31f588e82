/*
 * Draws an eye icon on a canvas. init sets up a stroke paint and takes its color from the theme's
 * body label text style. applyTheme has no name check, so every call recolors and redraws.
 * setSelected triggers a redraw, and onDraw adds the slash only when the view is unselected.
 * onMeasure asks for a 40 dp square.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.ThemeAware;

/**
 * Eye icon that shows whether something is visible: selected draws an open eye, unselected a
 * crossed-out one. The owner flips the selected state on click.
 */
public class VisibilityButton extends View implements ThemeAware {

    /**
     * One paint serves the oval, the pupil and the slash; onDraw sets its stroke width from the
     * current size.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF eye = new RectF();

    public VisibilityButton(Context context) {
        super(context);
        init();
    }

    public VisibilityButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        paint.setStyle(Paint.Style.STROKE);
        // Gray stays in place when there is no current theme, since applyTheme ignores null.
        paint.setColor(Color.GRAY);
        applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        if (appTheme != null) {
            paint.setColor(appTheme.parseColor(appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle())));
            invalidate();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At a density of 2 this asks for 80 px; resolveSize then fits it to the parent's spec.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The icon spans 60% of the shorter side. On an 80x80 view, size is 48: a 48x24 oval, a
        // pupil of radius 6, a stroke of 4 and a slash across a 48 px square.
        float size = Math.min(getWidth(), getHeight()) * 0.6f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(size / 12);
        eye.set(cx - size / 2, cy - size / 4, cx + size / 2, cy + size / 4);
        canvas.drawOval(eye, paint);
        canvas.drawCircle(cx, cy, size / 8, paint);
        if (!isSelected()) {
            canvas.drawLine(cx - size / 2, cy + size / 2, cx + size / 2, cy - size / 2, paint);
        }
    }
}
