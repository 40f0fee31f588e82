/*
 * Lays RecyclerView items out left to right, wraps onto a new row when the next item would pass
 * the available width, and scrolls vertically. onLayoutChildren resets scrolling and fills from
 * the top. scrollVerticallyBy clamps the distance, lets fillLayout recycle views leaving the
 * screen and add those entering it, then shifts all children. Each item placed while moving down
 * has its rectangle stored in childRects in content coordinates, meaning screen top plus
 * scrollOffset. Scrolling back up re-places items from those rectangles instead of re-flowing
 * them.
 */
package cc.zenbefen.widget;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Distance scrolled from the top of the content, in pixels. Adding it to a screen top gives
     * content coordinates.
     */
    private int scrollOffset;
    // adapter positions of the first and last laid out children
    private int firstIndex;
    private int lastIndex;
    /**
     * Keyed by adapter position. Entries are written when items are laid out downward and read
     * when scrolling up.
     */
    private SparseArray<Rect> childRects;

    public FlowLayoutManager() {
        setAutoMeasureEnabled(true);
        childRects = new SparseArray<>();
    }

    private int fillLayout(RecyclerView.Recycler recycler, RecyclerView.State state, int dy) {
        // defaultrow y position is layout's topPadding
        int rowTop = getPaddingTop();
        final int availableSpace = d2();
        // Recycles children that the pending scroll moves off screen and narrows the laid-out
        // range. Iterating from the last child keeps removals from shifting indices not yet
        // visited.
        if (getChildCount() > 0) {
            // 将位于屏幕外的View回收
            for (int i = getChildCount() - 1; i >= 0; i--) {
                final View child = getChildAt(i);
                if (dy > 0) {
                    if (getDecoratedBottom(child) - dy < rowTop) {
                        removeAndRecycleView(child, recycler);
                        firstIndex++;
                    }
                } else if (dy < 0) {
                    if (getDecoratedTop(child) - dy > getHeight()
                            - getPaddingBottom()) {
                        removeAndRecycleView(child, recycler);
                        lastIndex--;
                    }
                }
            }
        }

        int rowStart = getPaddingLeft();
        int left = rowStart;
        int right;
        // Negative dy reveals items above the first child, placed from their cached rectangles.
        if (dy < 0)// 手指向下滑动，dy为负数
        {
            int start;
            if (getChildCount() == 0)
                start = getItemCount() - 1;
            else
                // 需要显示的index = 当前屏幕顶部第一个view的index - 1
                start = getPosition(getChildAt(0)) - 1;
            firstIndex = 0;

            for (int i = start; i >= firstIndex; i--) {
                Rect childRect = childRects.get(i);
                // 如果该view在屏幕的上方，则停止摆放
                if (childRect.bottom - scrollOffset - dy < getPaddingTop()) {
                    // Items from here down stay on screen, so the first index becomes the next
                    // position and placing stops.
                    firstIndex = i + 1;
                    return dy;
                }

                View child = recycler.getViewForPosition(i);
                // Inserting at index 0 keeps child order equal to adapter order. The downward
                // branch relies on this when it reads the last child.
                addView(child, 0);

                measureChildWithMargins(child, 0, 0);

                // Subtracting scrollOffset turns the cached content rectangle back into a screen
                // position.
                layoutDecoratedWithMargins(child, childRect.left,
                        childRect.top - scrollOffset,
                        childRect.right,
                        childRect.bottom - scrollOffset);
            }
        } else// 手指向上滑动，dy为正数
        {
            // 重第一个显示的child开始摆放，到界面结束
            int start = firstIndex;
            lastIndex = getItemCount() - 1;
            int height = 0;

            if (getChildCount() > 0) {
                // 需要显示的index = 当前屏幕底部最后一个view的index + 1
                View lastView = getChildAt(getChildCount() - 1);
                // Continues the flow after the last child on the same row top, starting at its
                // right edge. The row height is seeded from the tallest child already on that row.
                start = getPosition(lastView) + 1;
                rowTop = getDecoratedTop(lastView);
                left = getDecoratedRight(lastView);
                for (int j = getChildCount() - 1; j >= 0
                        && getDecoratedTop(getChildAt(j)) == rowTop; j--) {
                    height = Math.max(height, c2(getChildAt(j)));
                }
            }

            for (int i = start; i <= lastIndex; i++) {
                View child = recycler.getViewForPosition(i);
                addView(child);

                measureChildWithMargins(child, 0, 0);

                // Tests the fit against the row's right limit. For example, paddingLeft 16 and
                // available width 300 give a limit of 316. At left 250, a 60px child fits (310)
                // and an 80px child (330) wraps.
                if (b2(child) + left <= availableSpace + rowStart) {
                    // 当前行足够显示一个child，布局child
                    right = left + b2(child);
                    layoutDecoratedWithMargins(child, left, rowTop, right, rowTop
                            + c2(child));

                    // Rectangles are stored with scrollOffset added so they stay valid as the
                    // content scrolls.
                    Rect rect = new Rect(left, scrollOffset + rowTop, right,
                            scrollOffset + rowTop + c2(child));
                    childRects.put(i, rect);
                    left = right;

                    height = Math.max(height, c2(child));
                } else {
                    // 另起一行
                    left = rowStart;
                    // The next row starts below the tallest child of the current one.
                    rowTop = rowTop + height;

                    if (rowTop - dy > getHeight()
                            - getPaddingBottom()) {
                        removeAndRecycleView(child, recycler);
                        // Lowering lastIndex to i - 1 also ends the loop, since lastIndex is its
                        // bound.
                        lastIndex = i - 1;
                        height = 0;
                        continue;
                    }

                    // 布局该child
                    right = left + b2(child);
                    layoutDecoratedWithMargins(child,
                            left,
                            rowTop,
                            right,
                            rowTop + c2(child));

                    Rect rect = new Rect(left, scrollOffset + rowTop, right,
                            scrollOffset + rowTop + c2(child));
                    childRects.put(i, rect);

                    left = right;
                    // The wrapped child starts the new row's height.
                    height = Math.max(0, c2(child));
                }
            }

            // 第一个index至end的view布局完成后剩余的空间
            View lastView = getChildAt(getChildCount() - 1);
            if (getPosition(lastView) == getItemCount() - 1) {
                int gap = getHeight()
                        - getPaddingBottom()
                        - getDecoratedBottom(lastView);
                if (gap > 0) {
                    // When the last item ends above the bottom edge, dy is reduced by the gap so
                    // the content is not scrolled past its end.
                    dy -= gap;
                }
            }
        }
        return dy;
    }

    private void fillFromStart(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fillLayout(recycler, state, 0);
    }

    /**
     * Returns the distance actually consumed, which RecyclerView compares with the requested dy.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {

        if (dy == 0 || getChildCount() == 0) {
            return 0;
        }

        if (scrollOffset + dy < 0) {
            // Stops at the top of the content. With scrollOffset 40, a request of -100 becomes
            // -40.
            dy = -scrollOffset;
        } else if (dy > 0) {
            // 如果dy超过最后一行，dy = 最后一行距离父容器底部的距离
            View lastView = getChildAt(getChildCount() - 1);
            if (getPosition(lastView) == getItemCount() - 1) {
                int gap = getHeight()
                        - getPaddingBottom()
                        - getDecoratedBottom(lastView);
                // The last item already ends above the bottom edge, so there is nothing left to
                // scroll.
                if (gap > 0) {
                    return 0;
                } else if (gap == 0) {
                    dy = 0;
                } else {
                    // The last item's bottom lies -gap pixels below the edge. If it is 30px below
                    // and dy is 50, only 30 is scrolled.
                    dy = Math.min(dy, -gap);
                }
            }
        }

        dy = fillLayout(recycler, state, dy);

        scrollOffset += dy;

        // Children move opposite to dy, so the content slides up when dy is positive.
        offsetChildrenVertical(-dy);
        return dy;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns width in the form layoutDecoratedWithMargins expects: the decorated size plus left
     * and right margins.
     */
    public int getChildWidthWithMargins(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child
                .getLayoutParams();

        return getDecoratedMeasuredWidth(child) + lp.leftMargin
                + lp.rightMargin;
    }

    public int getChildHeightWithMargins(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child
                .getLayoutParams();

        return getDecoratedMeasuredHeight(child) + lp.topMargin
                + lp.bottomMargin;
    }

    public int getAvailableWidth() {
        return getWidth() - getPaddingLeft()
                - getPaddingRight();
    }

    /**
     * b2, c2 and d2 forward to getChildWidthWithMargins, getChildHeightWithMargins and
     * getAvailableWidth.
     */
    private int b2(View child) {
        return getChildWidthWithMargins(child);
    }

    private int c2(View child) {
        return getChildHeightWithMargins(child);
    }

    private int d2() {
        return getAvailableWidth();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }

        // A pre-layout pass with nothing attached has nothing to record, so it is skipped.
        if (getChildCount() == 0 && state.isPreLayout()) {
            return;
        }

        detachAndScrapAttachedViews(recycler);
        // Every layout pass restarts at the top of the content and discards the current scroll
        // position.
        scrollOffset = 0;
        firstIndex = 0;
        lastIndex = getItemCount();

        fillFromStart(recycler, state);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }
}
