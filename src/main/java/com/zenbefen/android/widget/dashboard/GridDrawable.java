/*
 * Paints a tab's grid background: the fill colour over the whole canvas, then, row by row up to
 * drawRows, one cell drawable per column. Hidden rows, rows outside the scroll window and occupied
 * cells (non-zero field) are skipped, but a cell inside the active area is drawn with the
 * highlight drawable even when occupied. Each setter only stores its value and invalidates. Until
 * setCellSize has given non-zero steps, only the fill is drawn. Fields are read as row * columns +
 * column.
 */
package com.zenbefen.android.widget.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/**
 * The background of a tab: a fill colour and, over it, one cell drawable per free grid cell
 * (occupied cells, given by the fields, are left to their widget). Cells of the active area (the
 * drop target while dragging) use the highlight drawable. The cells' alpha is the drawable's
 * alpha; the fill colour is always drawn.
 */
public class GridDrawable extends Drawable {

    private final int columns;
    private int rows;
    private int drawRows;
    private int[] fields;
    private Drawable cell;
    private Drawable highlightCell;
    private int color;
    private int alpha = 255;
    /**
     * Fixed at 90 entries; hideRow and showRow with a row outside 0..89 throw, and draw clamps
     * drawRows to this length.
     */
    private final boolean[] hiddenRows = new boolean[90];
    private int scrollTop = 0;
    /**
     * By default no row is cut by the scroll window.
     */
    private int scrollBottom = Integer.MAX_VALUE;
    private int offsetX;
    private int offsetY;
    /**
     * Zero until setCellSize runs, which keeps draw to the fill alone.
     */
    private int widthStep;
    private int heightStep;
    private final Rect active = new Rect();
    private boolean activeEnabled = false;

    public GridDrawable(Context context, int columns, int visibleRows) {
        this.columns = columns;
        this.rows = visibleRows;
        this.drawRows = visibleRows;
    }

    public void setRows(int rows) {
        // Also resets drawRows, so a later setDrawRows must follow any setRows.
        this.rows = rows;
        this.drawRows = rows;
        invalidateSelf();
    }

    /** How many rows get cells drawn; may be one more than the rows in use. */
    public void setDrawRows(int drawRows) {
        this.drawRows = drawRows;
        invalidateSelf();
    }

    public void setFields(int[] fields) {
        // Kept as given and read on each draw; an array shorter than rows * columns leaves the
        // cells past its end drawn as free.
        this.fields = fields;
        invalidateSelf();
    }

    public void setCells(Resources resources, int cellResId, int highlightResId) {
        // A resource id of 0 means no drawable: with no cell, free cells draw nothing, and with no
        // highlight, the active area falls back to the plain cell.
        cell = cellResId == 0 ? null : ResourcesCompat.getDrawable(resources, cellResId, null);
        highlightCell = highlightResId == 0 ? null : ResourcesCompat.getDrawable(resources, highlightResId, null);
        invalidateSelf();
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public void hideRow(int row) {
        hiddenRows[row] = true;
        invalidateSelf();
    }

    public void showRow(int row) {
        hiddenRows[row] = false;
        invalidateSelf();
    }

    /** Only the rows within the visible window are drawn. */
    public void setScroll(int top, int bottom) {
        scrollTop = top;
        scrollBottom = bottom;
        invalidateSelf();
    }

    public void setPadding(int left, int top) {
        // Shares offsetX and offsetY with setCellSize; whichever runs last decides where the cells
        // start.
        offsetX = left;
        offsetY = top;
        invalidateSelf();
    }

    void setCellSize(int left, int top, int widthStep, int heightStep) {
        this.offsetX = left;
        this.offsetY = top;
        this.widthStep = widthStep;
        this.heightStep = heightStep;
        invalidateSelf();
    }

    /** Highlights the cells from (column, row) spanning width x height. */
    public void setActive(int column, int row, int width, int height) {
        // Rect right and bottom are exclusive for contains, so setActive(2, 3, 2, 1) covers
        // columns 2 and 3 of row 3.
        active.set(column, row, column + width, row + height);
        activeEnabled = true;
        invalidateSelf();
    }

    public void disableActive() {
        activeEnabled = false;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The fill ignores alpha, so it shows even when alpha is 0.
        canvas.drawColor(color);
        if (alpha == 0 || widthStep == 0 || heightStep == 0) {
            return;
        }
        int count = Math.min(drawRows, hiddenRows.length);
        for (int row = 0; row < count; row++) {
            int top = offsetY + row * heightStep;
            // A row is skipped when it ends above scrollTop or starts below scrollBottom; e.g.
            // with heightStep 100, offsetY 0 and scrollTop 250, row 1 (100..200) is skipped and
            // row 2 (200..300) drawn.
            if (hiddenRows[row] || top + heightStep < scrollTop || top > scrollBottom) {
                continue;
            }
            for (int column = 0; column < columns; column++) {
                int index = row * columns + column;
                // Highlight wins over occupancy, so the drop target shows even over cells a
                // widget's id fills.
                boolean highlighted = activeEnabled && active.contains(column, row);
                if (!highlighted && fields != null && index < fields.length && fields[index] != 0) {
                    continue;
                }
                Drawable drawable = highlighted && highlightCell != null ? highlightCell : cell;
                if (drawable == null) {
                    continue;
                }
                int left = offsetX + column * widthStep;
                drawable.setBounds(left, top, left + widthStep, top + heightStep);
                // The drawable's alpha is handed to each cell as it is drawn.
                drawable.setAlpha(alpha);
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
