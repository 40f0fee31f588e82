/*
 * Lays out widget views on square cells. onMeasure takes the width, removes the horizontal padding
 * and twice extraPadding, and splits the rest into columns to get widthStep. heightStep equals it,
 * unless in multi-window or landscape, where it is capped so visibleRowsCount rows fit the
 * screen's shorter side. Children are measured to span times step, and onLayout places them with
 * columnToX and rowToY before handing the same geometry to a GridDrawable background. The
 * pixel-to-cell conversions share that origin, so DragHolder can map the copy's position back to a
 * cell.
 */
package com.zenbefen.android.widget.dashboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.themes.AppTheme;

import app.util.DisplayUtils;

/**
 * The grid of one tab: children are placed by {@link CellLayoutParams} on square cells, the
 * width split into {@code columns}. In multi-window or landscape the cell height follows the
 * shorter screen side so that the visible rows still fit.
 */
public class WidgetsLayout extends ViewGroup {

    private int columns = 8;
    private int rows = 9;
    private int visibleRowsCount = 9;
    private int widthStep;
    private int heightStep;
    /**
     * Extra inset of 2dp inside the view padding: on the left, right and top for cell positions,
     * and twice in the measured height.
     */
    private final int extraPadding;
    private boolean locked = false;
    private boolean inMultiWindow = false;

    public WidgetsLayout(Context context) {
        super(context);
        extraPadding = DisplayUtils.dpToPx(2f, context);
        setClipChildren(false);
    }

    public void setColumns(int columns) {
        this.columns = columns;
        requestLayout();
    }

    public void setRows(int rows) {
        // Not followed by requestLayout; the new row count takes effect at the next measure.
        this.rows = rows;
    }

    public int getRows() {
        return rows;
    }

    public void setVisibleRowsCount(int visibleRowsCount) {
        // Like setRows, read only at the next measure, where it sets the multi-window height cap.
        this.visibleRowsCount = visibleRowsCount;
    }

    public int getVisibleRowsCount() {
        return visibleRowsCount;
    }

    public int getWidthStep() {
        return widthStep;
    }

    public int getHeightStep() {
        return heightStep;
    }

    /**
     * The same value also shifts the cells horizontally in columnToX and getWidthConstraints.
     */
    public int getExtraPaddingVertical() {
        return extraPadding;
    }

    public int getLayoutPaddingTop() {
        return getPaddingTop();
    }

    public int getLayoutPaddingBottom() {
        return getPaddingBottom();
    }

    public int getFullPaddingTop() {
        return getPaddingTop() + extraPadding;
    }

    /** The horizontal space not given to cells. */
    public int getWidthConstraints() {
        // E.g. left and right padding 16 each and extraPadding 4 give 40; at width 1080 onMeasure
        // then gets (1080 - 40) / 8 = 130.
        return getPaddingLeft() + getPaddingRight() + extraPadding * 2;
    }

    public int rowToY(int row) {
        return getFullPaddingTop() + row * heightStep;
    }

    public int rowToPixels(int row) {
        return rowToY(row);
    }

    public int columnToX(int column) {
        return getPaddingLeft() + extraPadding + column * widthStep;
    }

    public int yToRow(float y) {
        // The cast truncates toward zero, so a point up to one step above the first row still
        // gives row 0; before the first measure the step is 0 and every point maps to 0. E.g. step
        // 130, full top padding 20, y 300 gives (280) / 130 = row 2.
        return heightStep == 0 ? 0 : (int) ((y - getFullPaddingTop()) / heightStep);
    }

    public int xToColumn(float x) {
        return widthStep == 0 ? 0 : (int) ((x - getPaddingLeft() - extraPadding) / widthStep);
    }

    /** The largest text size a widget may use for the given text style: a share of one row. */
    public float getMaxTextSize(String style) {
        // E.g. with heightStep 130, "primary" allows 58.5 and any other style 39.
        return "primary".equals(style) ? heightStep * 0.45f : heightStep * 0.3f;
    }

    public boolean isLocked() {
        return locked;
    }

    /** A locked grid keeps all touches away from its widgets. */
    public void lock() {
        // From then on onInterceptTouchEvent returns true, so this view takes every touch and its
        // children get none.
        locked = true;
    }

    public void setInMultiWindowOrLandscape(boolean inMultiWindow) {
        this.inMultiWindow = inMultiWindow;
        requestLayout();
    }

    public void applyTheme(AppTheme appTheme) {
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return locked;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Clamped at 0 for a width narrower than the padding.
        widthStep = Math.max(0, (width - getWidthConstraints()) / columns);
        heightStep = widthStep;
        if (inMultiWindow) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
            // Cells may become wider than tall here; e.g. short side 1080, vertical padding 40 and
            // 9 visible rows give 1040 / 9 = 115, below a widthStep of 130.
            heightStep = Math.min(widthStep, Math.max(0, shortSide - getPaddingTop() - getPaddingBottom()) / visibleRowsCount);
        }
        // Covers all rows, not only the visible ones; an exact height spec can make the view
        // taller but never shorter than this.
        int height = rows * heightStep + getPaddingTop() + getPaddingBottom() + extraPadding * 2;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = Math.max(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Children without CellLayoutParams are neither measured nor laid out, which is why
            // checkLayoutParams only accepts this type.
            if (params instanceof CellLayoutParams) {
                CellLayoutParams lp = (CellLayoutParams) params;
                child.measure(MeasureSpec.makeMeasureSpec(lp.columnSpan * widthStep, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(lp.rowSpan * heightStep, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            if (params instanceof CellLayoutParams) {
                CellLayoutParams lp = (CellLayoutParams) params;
                int left = columnToX(lp.column);
                int top = rowToY(lp.row);
                // The measured size is span times step, so a child fills exactly its cells.
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
        // Passed on each layout so the drawn cells stay aligned with the children after any change
        // in size or padding.
        Drawable background = getBackground();
        if (background instanceof GridDrawable) {
            ((GridDrawable) background).setCellSize(columnToX(0), getFullPaddingTop(), widthStep, heightStep);
        }
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new CellLayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof CellLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Any other params are replaced by fresh ones at cell (0, 0) with a 1 x 1 span; their
        // values are not carried over.
        return new CellLayoutParams();
    }

    /**
     * The cell of a child: its top-left row and column and how many of each it spans.
     */
    public static class CellLayoutParams extends ViewGroup.LayoutParams {

        /**
         * Row and column default to 0 and both spans to 1, one cell in the top-left corner.
         */
        int row;
        int rowSpan = 1;
        int column;
        int columnSpan = 1;

        public CellLayoutParams() {
            super(WRAP_CONTENT, WRAP_CONTENT);
        }

        public void setRow(int row) {
            this.row = row;
        }

        public void setRowSpan(int rowSpan) {
            this.rowSpan = rowSpan;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public void setColumnSpan(int columnSpan) {
            this.columnSpan = columnSpan;
        }
    }
}
