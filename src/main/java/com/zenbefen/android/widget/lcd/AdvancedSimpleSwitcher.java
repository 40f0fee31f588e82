/*
 * Two child views share one frame: a SimpleModeView and an AdvancedPinView stacked at the top.
 * Only one is in view at a time; the other is shifted sideways by one display width. setOnSimple
 * slides both views and changes the frame's height between the two heights captured on the first
 * onMeasure. The remaining public methods pass pin data and listeners straight through to the
 * matching child.
 */
package com.zenbefen.android.widget.lcd;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenbefen.android.model.Pin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvancedSimpleSwitcher extends FrameLayout {

    private static final Logger logger = LoggerFactory.getLogger(AdvancedSimpleSwitcher.class);

    private SimpleModeView simpleView;
    private AdvancedPinView advancedView;

    private boolean onSimpleMode;
    private AnimatorSet animatorSet;

    public AdvancedSimpleSwitcher(Context context) {
        super(context);
        initViews();
    }

    public AdvancedSimpleSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AdvancedSimpleSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdvancedSimpleSwitcher(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Runs from every constructor, so both children exist before any public method can reach them.
     */
    protected void initViews() {
        //add simpleView
        simpleView = new SimpleModeView(getContext());
        addView(simpleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //add advancedView
        advancedView = new AdvancedPinView(getContext());
        LayoutParams advLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        advLayoutParams.gravity = Gravity.TOP;
        addView(advancedView, advLayoutParams);

        onSimpleMode = true;

        // Places the children for simple mode without animation. If no layout params are set yet,
        // the height step in animateSwitch is skipped and only the translations apply.
        animateSwitch(false);
    }

    public void setOnSimple(boolean withValue, boolean animated) {
        onSimpleMode = withValue;
        animateSwitch(animated);
    }

    private void animateSwitch(boolean animated) {
        // The offset uses the display width rather than this view's width, so the hidden view is
        // moved a full screen away. On a 1080-pixel display in simple mode, simpleView sits at 0
        // and advancedView at 1080.
        int width = getResources().getDisplayMetrics().widthPixels;

        if (animated) {
            // Cancels a running switch so two sets do not drive the same translationX and height
            // at once.
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            // Each single-value ofFloat animates from the view's current translation to the
            // target. The height animator runs from the old mode's height to the new one, for
            // example from advancedHeight to simpleHeight when returning to simple mode.
            animatorSet.playTogether(
                    //simple view slides out to the left in case of advanced mode
                    ObjectAnimator.ofFloat(simpleView, "translationX", onSimpleMode ? 0 : -width),
                    //advanced view moves right to left in case of advanced mode
                    ObjectAnimator.ofFloat(advancedView, "translationX", onSimpleMode ? width : 0),
                    createHeightAnimator(onSimpleMode ? advancedHeight : simpleHeight, onSimpleMode ? simpleHeight : advancedHeight));
            animatorSet.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            animatorSet.start();
        } else {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            if (onSimpleMode) {
                simpleView.setTranslationX(0);
                advancedView.setTranslationX(width);
                if (getLayoutParams() != null) {
                    getLayoutParams().height = simpleHeight;
                    requestLayout();
                }
            } else {
                simpleView.setTranslationX(-width);
                advancedView.setTranslationX(0);
                if (getLayoutParams() != null) {
                    getLayoutParams().height = advancedHeight;
                    requestLayout();
                }
            }
        }
    }

    /**
     * Both stay -1 until the first onMeasure records the children's measured heights.
     */
    private int advancedHeight = -1;
    private int simpleHeight = -1;

    /**
     * Builds an int animator between the two heights and attaches a HeightAnimatorUpdater built
     * with this view to apply each step.
     */
    protected Animator createHeightAnimator(int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new HeightAnimatorUpdater(this));
        return valueAnimator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Heights are captured only on the first measure pass. Later changes in a child's content
        // height are not picked up by the switch.
        if (simpleHeight == -1) {
            simpleHeight = simpleView.getMeasuredHeight();
            advancedHeight = advancedView.getMeasuredHeight();
            final int setHeight = onSimpleMode ? simpleHeight : advancedHeight;
            setMeasuredDimension(getMeasuredWidth(), setHeight);
            // Fixes the layout params height to the current mode's height and asks for a new
            // layout. From then on, measuring gets that exact height. This step needs layout
            // params to have been set by the parent.
            getLayoutParams().height = setHeight;
            requestLayout();

            logger.debug("onMeasure: 1 isOnSimple = {} simpleLayoutHeight = {} advancedLayoutHeight = {}",
                    onSimpleMode, simpleView.getMeasuredHeight(), advancedView.getMeasuredHeight());
        } else {
            logger.debug("onMeasure: height = {} simpleLayoutHeight = {} advancedLayoutHeight = {}",
                    getMeasuredHeight(), simpleView.getMeasuredHeight(), advancedView.getMeasuredHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running switch so it no longer updates a view that has left the window.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public void setAdvancedPin(Pin pin) {
        advancedView.setPin(pin);
    }

    public Pin getAdvancedPin() {
        return advancedView.getPin();
    }

    public void setOnPinRequestedListener(OnPinRequestedListener listener) {
        // Both children report pin requests to the same listener, each through a wrapper built
        // with this switcher.
        simpleView.setOnPinRequestedListener(new PinRequestListenerAdapter(this, listener));
        advancedView.getButtonPin().setOnClickListener(new PinButtonClickListener(this, listener));
    }

    public void setSimplePin(int pos, Pin pin) {
        simpleView.setPin(pos, pin);
    }

    /**
     * Range and value both map to the pin minimum of slot pos, while index maps to the pin
     * maximum.
     */
    public void setSimpleRange(int pos, int value) {
        simpleView.setPinMin(pos, value);
    }

    public int getSimpleValue(int pos) {
        return simpleView.getPinMin(pos);
    }

    public int getSimpleIndex(int pos) {
        return simpleView.getPinMax(pos);
    }

    public void setSimpleIndex(int pos, int value) {
        simpleView.setPinMax(pos, value);
    }

    public boolean isSimpleFlag(int pos) {
        return simpleView.isPinMappingOn(pos);
    }

    public Pin getSimplePin(int pos) {
        return simpleView.getPin(pos);
    }

    public String getTextFormatLine1() {
        return simpleView.getTextFormatLine1();
    }

    public void setTextFormatLine1(String format) {
        simpleView.setTextFormatLine1(format);
    }

    public String getTextFormatLine2() {
        return simpleView.getTextFormatLine2();
    }

    public void setTextFormatLine2(String format) {
        simpleView.setTextFormatLine2(format);
    }
}
