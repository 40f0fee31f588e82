/*
 * Provides one dashboard tab: a scroll view holding a widgets layout whose background is a grid
 * drawable. The grid has 8 columns and 9 visible rows, or 10 on large screens. A scroll listener,
 * added on attach, passes the visible window to the grid drawable and reports the tab index and
 * scroll to an optional listener. Padding given to the container goes to the widgets layout and
 * the grid instead.
 */
package com.zenbefen.android.widget.dashboard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.util.DisplayUtils;

public class DashboardContainer extends FrameLayout {

    public interface OnTabScrollChangedListener {
        void onTabScrolled(int tabIndex, int y);
    }

    DashboardScrollView scrollView;
    WidgetsLayout widgetsLayout;
    GridDrawable gridDrawable;
    /**
     * Stays -1 until the owner assigns an index; the slide-tabs animation compares these indices
     * to choose a direction.
     */
    int tabIndex = -1;

    private OnTabScrollChangedListener tabScrollListener;

    public DashboardContainer(Context context) {
        super(context);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // Calls the super method so the container's own padding is zero; the overridden setPadding
        // never pads the container itself.
        super.setPaddingRelative(0, 0, 0, 0);

        //setup scroll view
        scrollView = new DashboardScrollView(context);
        scrollView.setClipChildren(true);
        scrollView.setFillViewport(true);

        int visibleRowsCount = 9;
        if (DisplayUtils.isLargeScreen(context)) {
            visibleRowsCount = 10;
        }

        WidgetsLayout layout = new WidgetsLayout(context);
        widgetsLayout = layout;
        widgetsLayout.setColumns(8);
        widgetsLayout.setRows(visibleRowsCount);
        widgetsLayout.setVisibleRowsCount(visibleRowsCount);

        GridDrawable gridDrawable = new GridDrawable(context, 8, visibleRowsCount);
        this.gridDrawable = gridDrawable;
        // The fields array has 720 entries, 8 × 90, matching the column count and the 90 rows set
        // here.
        gridDrawable.setRows(90);
        gridDrawable.setFields(new int[720]);
        widgetsLayout.setBackground(gridDrawable);

        scrollView.addView(widgetsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
    }

    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Hidden tabs neither update the grid window nor report scrolling.
            if (getVisibility() != VISIBLE) {
                return;
            }
            int scrollY = scrollView.getScrollY();
            // Gives the grid drawable the visible band from scrollY to scrollY plus the viewport
            // height.
            gridDrawable.setScroll(scrollY, scrollY + scrollView.getMeasuredHeight());
            if (tabScrollListener != null) {
                tabScrollListener.onTabScrolled(tabIndex, scrollY);
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // touches are always left to the children
        return false;
    }

    public void setOnTabScrollChangedListener(OnTabScrollChangedListener tabScrollListener) {
        this.tabScrollListener = tabScrollListener;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (widgetsLayout != null) {
            widgetsLayout.setPadding(left, top, right, bottom);
        }
        if (gridDrawable != null) {
            gridDrawable.setPadding(left, top);
        }
    }
}
