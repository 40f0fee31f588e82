/*
 * Stacks a simple-mode labels view and an advanced-mode pin view in one frame and shows one at a
 * time. It slides both children sideways by the screen width and resizes the frame to the height
 * of the child being shown. simpleShown holds the switch state: setSimpleShown stores it, and
 * animateSwitch moves both children and the frame to match, either animated or at once. The child
 * heights used for resizing are captured on the first measure pass, so a switch that changes the
 * height relies on onMeasure having run before it. Most other public methods forward to one of the
 * two children, and setOnPinRequestedListener routes both children's pin events into one listener.
 */
package com.zenbefen.android.widget.dashboard.views.lcd;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zenbefen.android.model.Pin;

import widget.lcd.LcdLabelsView;
import widget.lcd.PinView;
import app.util.ViewAnimations;

/**
 * Switcher view of advanced mode {@link PinView} and simple mode {@link LcdLabelsView}.
 */
public class AdvancedSimpleSwitcher extends FrameLayout {

    /**
     * Running switch animation, kept so that a new switch, or detaching from the window, can
     * cancel it first.
     */
    private AnimatorSet animatorSet;

    private PinView advancedLayout;

    private LcdLabelsView simpleLayout;

    /**
     * Heights captured from the children's first measure pass; -1 means not yet measured, and
     * onMeasure uses that value as its trigger.
     */
    private int advancedHeight = -1;

    private int simpleHeight = -1;

    /**
     * True when the simple labels view is on screen and the advanced view is pushed off to the
     * right.
     */
    private boolean simpleShown;

    public AdvancedSimpleSwitcher(Context context) {
        super(context);
        initViews();
    }

    public AdvancedSimpleSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Places the children for the current simpleShown: either simple at 0 and advanced at plus the
     * screen width, or simple at minus the screen width and advanced at 0. The screen width is
     * used rather than the view width, so the hidden child is off screen whatever this view's own
     * width is. Example with a 1080 px screen switching to advanced: simple moves from 0 to -1080,
     * advanced from 1080 to 0, and the frame height goes from simpleHeight to advancedHeight.
     */
    private void animateSwitch(boolean animated) {
        final int width = getResources().getDisplayMetrics().widthPixels;
        if (animated) {
            // Cancel any running switch first so that two sets never drive the same translations
            // and height at once.
            if (this.animatorSet != null) {
                this.animatorSet.cancel();
            }

            this.animatorSet = new AnimatorSet();
            this.animatorSet.playTogether(
                    ObjectAnimator.ofFloat(simpleLayout, View.TRANSLATION_X, this.simpleShown ? 0 : -width),
                    ObjectAnimator.ofFloat(advancedLayout, View.TRANSLATION_X, this.simpleShown ? width : 0),
                    ViewAnimations.heightAnimator(this,
                            this.simpleShown ? advancedHeight : simpleHeight,
                            this.simpleShown ? simpleHeight : advancedHeight)
            );
            // The translation and height animators share the platform's medium animation duration,
            // so they finish together.
            this.animatorSet.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            this.animatorSet.start();
        } else {
            // The unanimated path sets the end state directly; the height is written only when
            // layout params exist, since the view may not be in a parent yet, as during
            // construction.
            if (this.simpleShown) {
                simpleLayout.setTranslationX(0);
                advancedLayout.setTranslationX(width);
                if (getLayoutParams() != null) {
                    getLayoutParams().height = simpleHeight;
                    requestLayout();
                }
            } else {
                simpleLayout.setTranslationX(-width);
                advancedLayout.setTranslationX(0);
                if (getLayoutParams() != null) {
                    getLayoutParams().height = advancedHeight;
                    requestLayout();
                }
            }
        }
    }

    /**
     * The index-based accessors below delegate to the simple labels view; what an index means, and
     * how an out-of-range index behaves, is up to that view.
     */
    public float getSimpleLevel(int index, float defValue) {
        return simpleLayout.getPinSize(index, defValue);
    }

    public float getSimpleOffset(int index, float defValue) {
        return simpleLayout.getPinOffset(index, defValue);
    }

    public Pin getSimplePin(int index) {
        return simpleLayout.getPinAt(index);
    }

    /**
     * Both children are added with wrap-content height so that their natural heights can be read
     * in onMeasure; the simple view is added first, so the advanced view is drawn above it.
     */
    protected void initViews() {
        simpleLayout = new LcdLabelsView(getContext());
        this.addView(simpleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        advancedLayout = new PinView(getContext());
        LayoutParams fl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.TOP;
        this.addView(advancedLayout, fl);

        // Starts in simple mode with no animation, which places the advanced view off screen
        // before the first draw.
        this.simpleShown = true;
        this.animateSwitch(false);
    }

    public boolean isSimpleEnabled(int index) {
        return simpleLayout.isPinVisible(index);
    }

    public boolean isSimpleShown() {
        return simpleShown;
    }

    public PinView getAdvancedLayout() {
        return advancedLayout;
    }

    public Pin getAdvancedPin() {
        return advancedLayout.getPin();
    }

    public LcdLabelsView getSimpleLayout() {
        return simpleLayout;
    }

    public String getTextFormatLine1() {
        return simpleLayout.getTextFormatLine1();
    }

    public String getTextFormatLine2() {
        return simpleLayout.getTextFormatLine2();
    }

    /**
     * The state is stored before animateSwitch reads it; passing the current state still reruns
     * the placement.
     */
    public void setSimpleShown(boolean simpleShown, boolean animated) {
        this.simpleShown = simpleShown;
        this.animateSwitch(animated);
    }

    public void setSimpleFlag(int index, boolean enabled) {
        simpleLayout.setPinVisible(index, enabled);
    }

    public void setSimpleLevel(int index, float level) {
        simpleLayout.setPinSize(index, level);
    }

    public void setSimpleOffset(int index, float offset) {
        simpleLayout.setPinOffset(index, offset);
    }

    public void setSimplePin(int index, Pin pin) {
        simpleLayout.setPinAt(index, pin);
    }

    /**
     * Cancelling on detach stops the animation from moving children and resizing a view that is no
     * longer shown.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Runs only once, so later changes in the children's content do not change the heights
        // used when switching.
        if (simpleHeight == -1) {
            simpleHeight = simpleLayout.getMeasuredHeight();
            advancedHeight = advancedLayout.getMeasuredHeight();

            // The frame reports only the shown child's height, and the same value goes into the
            // layout params so later passes keep it; this relies on the view already having layout
            // params at its first measure.
            int h = this.simpleShown ? simpleHeight : advancedHeight;
            setMeasuredDimension(this.getMeasuredWidth(), h);
            getLayoutParams().height = h;
        }
    }

    public void setAdvancedPin(Pin pin) {
        advancedLayout.setPin(pin);
    }

    /**
     * Adapts both children's events to one listener: a row request from the simple view becomes
     * onPinRequested(row), and a click on the advanced view's pin button becomes
     * onPinButtonClicked. A null listener still replaces any earlier handlers, so both events are
     * then ignored.
     */
    public void setOnPinRequestedListener(final OnPinRequestedListener listener) {
        simpleLayout.setOnPinRequestedListener(new com.zenbefen.android.widget.pin.OnPinRequestedListener() {
            @Override
            public void onPinRequested(int row) {
                if (listener != null) {
                    listener.onPinRequested(row);
                }
            }
        });

        advancedLayout.getButtonPin().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPinButtonClicked();
                }
            }
        });
    }

    public void setTextFormatLine1(String textFormatLine1) {
        simpleLayout.setTextFormatLine1(textFormatLine1);
    }

    public void setTextFormatLine2(String textFormatLine2) {
        simpleLayout.setTextFormatLine2(textFormatLine2);
    }

    /**
     * Callback for pin selection, coming from either mode.
     */
    public interface OnPinRequestedListener {

        void onPinButtonClicked();

        void onPinRequested(int row);
    }

}
