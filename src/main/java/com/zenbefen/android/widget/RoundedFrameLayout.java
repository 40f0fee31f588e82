package com.zenbefen.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout with rounded corners. Children such as a TextureView can't be clipped by a path,
 * so the corners are painted over after the children in the parent's background color. The
 * rounded area can be inset by clip paddings (none here), e.g. to fit a video inside.
 */
public class RoundedFrameLayout extends FrameLayout {

    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path cornerPath = new Path();
    private final RectF clipRect = new RectF();
    private float cornerRadius;

    public RoundedFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        setWillNotDraw(false);
        cornerPaint.setColor(Color.TRANSPARENT);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setParentBackgroundColor(int color) {
        cornerPaint.setColor(color);
        invalidate();
    }

    protected void updateClipPadding() {
    }

    protected int getHorizontalClipPadding() {
        return 0;
    }

    protected int getVerticalClipPadding() {
        return 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPadding();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (cornerRadius <= 0) {
            return;
        }
        int h = getHorizontalClipPadding();
        int v = getVerticalClipPadding();
        clipRect.set(h, v, getWidth() - h, getHeight() - v);
        // The area outside the rounded rectangle: the whole view minus the rounded rectangle.
        cornerPath.reset();
        cornerPath.setFillType(Path.FillType.EVEN_ODD);
        cornerPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        cornerPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.drawPath(cornerPath, cornerPaint);
    }
}
