package com.zenbefen.android.widget.dashboard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * The vertical scroller of one tab. Scrolling can be switched off (edit mode scrolls through the
 * dashboard's own touch handling); in multi-window or landscape it stays on, since the grid
 * rarely fits there.
 */
public class DashboardScrollView extends ScrollView {

    private boolean scrollEnabled = true;
    private boolean forcedSize = false;
    private boolean inMultiWindow = false;

    public DashboardScrollView(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled || inMultiWindow;
    }

    /**
     * With a forced size the content is measured to the scroller's own height, so a preview
     * shows the top of the grid without scrolling.
     */
    public void setForcedSize(boolean forcedSize) {
        this.forcedSize = forcedSize;
        requestLayout();
    }

    public void setInMultiWindowOrLandscape(boolean inMultiWindow) {
        this.inMultiWindow = inMultiWindow;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (forcedSize && getChildCount() > 0) {
            View child = getChildAt(0);
            child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScrollEnabled() && super.onTouchEvent(ev);
    }
}
