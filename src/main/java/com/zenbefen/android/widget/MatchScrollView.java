/*
 * A ScrollView whose first child, when present, is measured to the view's width and to the tallest
 * height the view has reached so far. At that tallest height the content fits exactly and touches
 * pass to the children without interception; once the view shrinks, the content is taller than the
 * viewport and normal scrolling resumes.
 */
package com.zenbefen.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MatchScrollView extends ScrollView {

    /**
     * Only grows; stays -1 until the first measure that has a child.
     */
    int maxMeasuredHeight = -1;

    public MatchScrollView(Context context) {
        super(context);
    }

    public MatchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MatchScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (maxMeasuredHeight == getMeasuredHeight()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            View scrollContent = getChildAt(0);
            int measured = getMeasuredHeight();
            // E.g. a first pass of 800 px stores 800; a later 500 px pass keeps 800, leaving 300
            // px to scroll.
            if (measured > maxMeasuredHeight) {
                maxMeasuredHeight = measured;
            }
            scrollContent.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxMeasuredHeight, MeasureSpec.EXACTLY));
        }
    }
}
