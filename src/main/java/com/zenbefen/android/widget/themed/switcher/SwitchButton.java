/*
 * Two-state switch: a LinearLayout whose single thumb ImageView keeps the checked state in its
 * selected flag, which starts out selected. Touches feed a gesture detector built from this
 * switch's handler and gesture listener. setChecked sets the state, posts the refresh runnable and
 * notifies the listener, while toggle flips the state and animates the thumb to thumbPosition
 * without notifying anyone. Both runnables are removed when the view detaches from its window.
 */
package com.zenbefen.android.widget.themed.switcher;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import cc.zenbefen.R;

/**
 * SwitchButton class, extended from LinearLayout class, defines a switcher
 * button view with a thumb that slides to indicate widget state.
 * <p/>
 * Touch events are processed by a gesture detector.
 */
public class SwitchButton extends LinearLayout implements Checkable {

    /**
     * Told of each change with the switch itself, whose parent tells the switches apart.
     */
    public interface SwitchCheckedListener {
        void onCheckedChanged(SwitchButton switchButton, boolean isChecked);
    }

    ImageView thumb;
    private GestureDetectorCompat gestureDetector;
    private SwitchCheckedListener checkedChangeListener;
    Handler handler;

    private final GestureDetector.SimpleOnGestureListener gestureListener = new SwitchGestureListener(this);

    /**
     * Removed on detach; no method of this class posts it.
     */
    final Runnable slideRunnable = new SwitchSlideRunnable(this);

    private final Runnable refreshRunnable = new SwitchRefreshRunnable(this);

    public SwitchButton(Context context) {
        super(context);
        initView();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The minimum size comes from switch dimensions. The thumb is added wrapping its content and
     * centred vertically, and onMeasure later stretches it to the switch's height.
     */
    protected void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.bg_switch);

        Resources resources = getResources();
        resources.getDimensionPixelSize(R.dimen.switch_thumb_padding);
        int switchHeight = resources.getDimensionPixelSize(R.dimen.switch_height);
        int switchWidth = resources.getDimensionPixelSize(R.dimen.switch_width);
        setMinimumHeight(switchHeight);
        setMinimumWidth(switchWidth);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.bg_switch_thumb);
        imageView.setSelected(true);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(imageView, lp);

        this.thumb = imageView;
        this.handler = new Handler();

        // The detector gets the same handler the view keeps, tied to the thread that built the
        // view.
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener, handler);
        // Posted rather than run directly, so the refresh runs later from the message queue
        // instead of during construction.
        post(refreshRunnable);
    }

    /**
     * Sets and reports the state without animating or posting a refresh.
     */
    protected void notifyChecked(boolean checked) {
        thumb.setSelected(checked);
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, thumb.isSelected());
        }
    }

    /**
     * Selected (on, the right-hand prompt) targets the free width, e.g. 120 − 50 = 70, and
     * unselected targets 0.
     */
    protected void animateThumb() {
        ViewCompat.animate(thumb).translationX(thumbPosition()).setDuration(300).start();
    }

    /**
     * Uses measured widths, so before the first measure both states give 0.
     */
    float thumbPosition() {
        return thumb.isSelected() ? getMeasuredWidth() - thumb.getMeasuredWidth() : 0;
    }

    @Override
    public boolean isChecked() {
        return thumb.isSelected();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(refreshRunnable);
        removeCallbacks(slideRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (thumb.getMeasuredHeight() != getMeasuredHeight()) {
            View childView = thumb;
            ViewGroup.LayoutParams params = childView.getLayoutParams();
            params.height = getMeasuredHeight();
            requestLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestDisallowInterceptTouchEvent(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            requestDisallowInterceptTouchEvent(true);
        }

        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void setChecked(boolean checked) {
        thumb.setSelected(checked);
        post(refreshRunnable);
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, thumb.isSelected());
        }
    }

    public void setOnCheckedChangeListener(SwitchCheckedListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    public void toggle() {
        thumb.setSelected(!thumb.isSelected());
        animateThumb();
    }
}
