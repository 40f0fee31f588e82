package com.zenbefen.android.widget.pin;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Background of the pin rows of a PinInputView: a line coming down from the main pin on the
 * start side, with one index badge per row. Rows are taken as touchHeight tall, margin apart,
 * starting margin below the top; the line starts lineMargin above the first badge, or at the top.
 */
public class IndexedBackgroundDrawable extends Drawable {

    private final int size;
    private final int margin;
    private final int lineMargin;
    private final int touchHeight;
    private int horizontalMargin;
    private Typeface typeface;
    private final ArrayList<IndexBadge> badges = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexedBackgroundDrawable(int size, int margin, int lineMargin, int touchHeight) {
        this.size = size;
        this.margin = margin;
        this.lineMargin = lineMargin;
        this.touchHeight = touchHeight;
        linePaint.setStrokeWidth(Math.max(1, size / 12f));
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        invalidateSelf();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        for (IndexBadge badge : badges) {
            badge.setTypeface(typeface);
        }
        invalidateSelf();
    }

    /**
     * Keeps the colors and names of the first pinsCount badges.
     */
    public void setPinsCount(int pinsCount) {
        while (badges.size() > pinsCount) {
            badges.remove(badges.size() - 1);
        }
        while (badges.size() < pinsCount) {
            IndexBadge badge = new IndexBadge();
            badge.setIndex(badges.size());
            badge.setTypeface(typeface);
            badges.add(badge);
        }
        invalidateSelf();
    }

    public void setColor(int index, int color) {
        badges.get(index).setColor(color);
        if (index == 0) {
            linePaint.setColor(color);
        }
        invalidateSelf();
    }

    public void setIndexName(int index, String name) {
        badges.get(index).setName(name);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (badges.isEmpty()) {
            return;
        }
        Rect bounds = getBounds();
        float cx = bounds.left + horizontalMargin + size / 2f;
        float firstY = bounds.top + margin + touchHeight / 2f;
        float lastY = firstY + (badges.size() - 1) * (touchHeight + margin);
        canvas.drawLine(cx, Math.max(bounds.top, firstY - lineMargin), cx, lastY, linePaint);
        for (int i = 0; i < badges.size(); i++) {
            badges.get(i).draw(canvas, cx, firstY + i * (touchHeight + margin), size / 2f);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        linePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        linePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
