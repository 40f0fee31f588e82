/*
 * Draws a 16-column, 2-row character display: a filled rounded rectangle with each of 32
 * characters centred in its own grid cell. Text is written into a flat char buffer by position,
 * mirrored into one-character strings, and drawn at coordinates precomputed in onSizeChanged. The
 * text size is fitted to a cell on each size change, snapped to a fixed ladder of sizes, and
 * cached across instances by cell height and view width.
 */
package com.zenbefen.android.widget.dashboard.views.lcd;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.themes.FontManager;
import com.zenbefen.android.widget.dashboard.LcdTextSizeCache;

import app.resources.DimenResources;

/**
 * View to show LCD
 */
public class LCDView extends View {

    /**
     * Shared by every LCDView, so views with the same cell height and width reuse a fitted size
     * instead of measuring again.
     */
    private static final LcdTextSizeCache textSizeCache = new LcdTextSizeCache();

    // Allowed text sizes, ascending
    private static final int[] textSizes = new int[]{
            17,
            25,
            33,
            42,
            50,
            58,
            67,
            75,
            93,
            116
    };

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Separate paint used for size fitting, so measuring never changes the size that textPaint
     * draws with.
     */
    private final Paint measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    /**
     * Row-major buffer of the 32 cells: index = row * 16 + column, so 0-15 is the top row and
     * 16-31 the bottom row.
     */
    private final char[] chars = new char[32];
    /**
     * One-character strings per cell, rebuilt on each text change so that onDraw does not
     * allocate.
     */
    private final String[] lines = new String[32];
    /**
     * Centre x and baseline y of each cell, filled in by onSizeChanged.
     */
    private final float[] charX = new float[32];
    private final float[] charY = new float[32];

    private final RectF bounds = new RectF();

    private int cornerRadius;

    private int paddingX;
    private int paddingY;

    private int color;

    public LCDView(Context context) {
        super(context);
        initViews();
    }

    public LCDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Finds the largest size at which a "W" fits within the cell height and width, then snaps it
     * to the ladder. It first steps down by 1 from the height until the glyph fits, stopping at
     * the smallest ladder size. It then creeps up by 0.1 until either bound is reached, and
     * finally backs off by 0.1. Heights at or below the smallest size return that size directly,
     * and a positive cached value for this height and view width skips the search.
     */
    private float fitTextSize(int height, int width, int widthInitial) {
        if (height <= textSizes[0]) {
            return textSizes[0];
        }

        final float textSize = textSizeCache.getSize("LCD", height, widthInitial);
        if (Float.compare(textSize, 0F) > 0) {
            return textSize;
        }

        float calculatedSize = height;

        measurePaint.setTextSize(calculatedSize);
        measurePaint.getTextBounds("W", 0, 1, textBounds);

        while ((textBounds.height() > height || textBounds.width() > width)) {
            calculatedSize--;
            measurePaint.setTextSize(calculatedSize);
            measurePaint.getTextBounds("W", 0, 1, textBounds);

            if (calculatedSize <= textSizes[0]) {
                calculatedSize = textSizes[0];
                break;
            }
        }


        while ((textBounds.height() < height && textBounds.width() < width)) {
            calculatedSize += 0.1;
            measurePaint.setTextSize(calculatedSize);
            measurePaint.getTextBounds("W", 0, 1, textBounds);
        }

        calculatedSize -= 0.1F;

        // Snaps up to the first ladder size strictly above the computed one: 40.3 becomes 42, and
        // exactly 42 becomes 50. Anything at or above 116 becomes 116.
        boolean fit = false;
        for (int lineSize : textSizes) {
            if (Float.compare(calculatedSize, lineSize) < 0) {
                fit = true;
                calculatedSize = lineSize;
                break;
            }
        }

        if (!fit) {
            calculatedSize = textSizes[textSizes.length - 1];
        }

        // Cached under the view width rather than the cell width, matching the lookup above.
        textSizeCache.putSize("LCD", height, widthInitial, calculatedSize);

        return calculatedSize;
    }

    private void initViews() {
        Resources resources = getResources();
        this.cornerRadius = resources.getDimensionPixelOffset(DimenResources.lcd_corner_radius);
        this.paddingX = resources.getDimensionPixelSize(DimenResources.lcd_padding_horizontal);
        this.paddingY = resources.getDimensionPixelSize(DimenResources.lcd_padding_vertical);

        // The padding is also kept in fields because onSizeChanged uses it to lay out the grid.
        setPaddingRelative(paddingX, paddingY, paddingX, paddingY);

        this.backgroundPaint.setColor(Color.WHITE);
        this.backgroundPaint.setStyle(Paint.Style.FILL);

        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTypeface(FontManager.getInstance().getLedFont(getContext()));
        // Copies the typeface and alignment so that measurements match what textPaint draws.
        this.measurePaint.set(this.textPaint);

        clearText();
    }

    private void updateLines() {
        for (int i = 0; i < lines.length; i++) {
            lines[i] = String.valueOf(chars[i]);
        }
        invalidate();
    }

    /**
     * Resets every cell to a space, which keeps each entry of lines a single-character string.
     */
    public void clearText() {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = ' ';
        }
        updateLines();
    }

    /**
     * Writes text starting at a cell. Because the buffer is flat, text running past column 15 of
     * row 0 continues on row 1, and anything past cell 31 is cut off. A negative start drops
     * leading characters: column -3, row 0 with "HELLO" writes "LO" into cells 0-1. Starts outside
     * the range are ignored.
     */
    public void setText(int column, int row, String text) {
        int idx = row * 16 + column;

        int from;
        if (idx < -text.length() || idx > chars.length) {
            //We are out of 32 char bound
            return;
        }

        if (idx < 0) {
            int s = Math.abs(idx);
            text = text.substring(s);
            from = 0;
        } else {
            from = idx;
        }

        // Room left from the start cell, so the copy never runs past the 32-cell buffer.
        int length = chars.length - from;

        text.getChars(0, Math.min(text.length(), length), chars, from);
        updateLines();
    }

    public int getColor() {
        return color;
    }

    /**
     * Draws the background first, then each cell's character on top, at the positions set by
     * onSizeChanged.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);

        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], charX[i], charY[i], textPaint);
        }
    }

    /**
     * Splits the padded area into 16 columns and 2 rows, and limits each glyph to two thirds of a
     * cell in each direction. Example: a width of 340 with 10 px horizontal padding gives cells 20
     * px wide and a glyph width limit of 13 (13.33 truncated).
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float paddedWidth = w - (2 * paddingX);
        float baseX = paddedWidth * 1F / 16;
        float paddedHeight = h - (2 * paddingY);
        float baseY = paddedHeight * 1F / 2;

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = w;
        bounds.bottom = h;

        float symbolWidth = baseX * 2F / 3F;
        float symbolHeight = baseY * 2F / 3F;

        final float textSize = fitTextSize((int) symbolHeight, (int) symbolWidth, w);

        textPaint.setTextSize(textSize);

        // Text is centre-aligned, so x is the middle of the first column; y adds half the text
        // size to the middle of the first row to approximate a vertically centred baseline.
        float startX = paddingX + baseX / 2;
        float startY = paddingY + baseY / 2 + textPaint.getTextSize() / 2F;

        // Cell i sits at column i % 16 and row i / 16, matching the buffer layout that setText
        // uses.
        for (int i = 0; i < charX.length; i++) {
            int col = i % 16;
            charX[i] = startX + baseX * col;

            int row = i / 16;
            charY[i] = startY + baseY * row;
        }
    }

    public void setColor(int color) {
        this.color = color;

        this.backgroundPaint.setColor(color);
        // A disabled view draws its background at about 60% opacity (150 of 255); setColor
        // reapplies this because setting a paint colour also replaces its alpha.
        this.backgroundPaint.setAlpha(isEnabled() ? 255 : 150);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        this.backgroundPaint.setAlpha(enabled ? 255 : 150);
        invalidate();
    }

    public void setTextColor(int color) {
        this.textPaint.setColor(color);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        this.textPaint.setTypeface(typeface);
    }
}
