/*
 * Hosts the map in a square frame and decides which touches belong to the map and which belong to
 * an enclosing scroll view. A touch that starts in the middle half of the width asks the scroll
 * parent, or the direct parent when none is set, not to intercept until the gesture ends. Touches
 * near the edges fall through, so the page can still scroll. When disabled, the layout takes no
 * touches at all.
 */
package cc.zenbefen.widget.gps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class MapViewLayout extends FrameLayout {

    private ViewParent scrollParent;

    public MapViewLayout(Context context) {
        super(context);
    }

    public MapViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }

        boolean allowed = true;
        // Only the middle half counts. For width 400, x must lie between 100 and 300; integer
        // division rounds the quarter marks down.
        if (ev.getX() < getWidth() / 4 || ev.getX() > getWidth() * 3 / 4) {
            allowed = false;
        }

        if (allowed) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    //disables scroll
                    if (scrollParent == null) {
                        // Blocking parent interception from the first down event sends the drag to
                        // the map instead of scrolling the page.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        scrollParent.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // allows scroll
                    if (scrollParent == null) {
                        // Up or cancel ends the gesture and lets the parent scroll again.
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        scrollParent.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                }
            }

            // Only the frame's own interception choice is returned; the disallow request above is
            // a side effect aimed at the scroll container.
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // The height is forced to the measured width, which makes the layout square.
        setMeasuredDimension(width, width);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            // Children were already measured by super above, so these params take effect on the
            // following measure pass.
            params.width = width;
            params.height = width;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled layout consumes no touches, so they reach whatever lies behind it.
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setViewParent(ViewParent parent) {
        // Redirects the disallow requests to this parent; null reverts to the direct parent.
        this.scrollParent = parent;
    }

}
