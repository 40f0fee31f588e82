/*
 * Draws a cross at the end of a themed edit text while it is enabled and not empty, and clears the
 * text when a touch is released over that end. The cross size follows the text size. Drawing and
 * hit-testing both check showsCross, so the cross is tappable only while it is shown.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ThemedEditText with a clear cross at its end while it holds text; tapping the cross empties it.
 */
public class ClearThemedEditText extends ThemedEditText {

    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClearThemedEditText(Context context) {
        super(context);
    }

    public ClearThemedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float crossSize() {
        // E.g. 40 px text gives a 24 px cross.
        return getTextSize() * 0.6f;
    }

    private boolean showsCross() {
        return isEnabled() && !TextUtils.isEmpty(getText());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showsCross()) {
            float half = crossSize() / 2;
            // Scroll offsets are added because the canvas is translated by the text's scroll, so
            // this keeps the cross fixed in the view.
            float cx = getScrollX() + getWidth() - getPaddingEnd() - half;
            float cy = getScrollY() + getHeight() / 2f;
            crossPaint.setColor(getCurrentHintTextColor());
            crossPaint.setStrokeWidth(half / 4);
            canvas.drawLine(cx - half, cy - half, cx + half, cy + half, crossPaint);
            canvas.drawLine(cx - half, cy + half, cx + half, cy - half, crossPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showsCross() && event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingEnd() - crossSize() * 1.5f) {
            // Consuming the event keeps the text view from also handling this release.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
