/*
 * Hosts two pin editors in one frame, a PinsSplitLayout and a PinInputView, and shows one at a
 * time by moving the other a screen width off to the side while the frame's height moves between
 * their measured heights. Reads and writes go to whichever editor matches splitMode, while colors,
 * index names, the request listener and the pin count go to both. Setters that take a split flag
 * target the named editor regardless of the current mode.
 */
package com.zenbefen.android.widget.pin;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.model.Pin;

import java.util.ArrayList;

import app.util.ViewAnimations;

public class PinsMergeSplitSwitcher extends FrameLayout {

    /**
     * Starts true in init; picks which child answers reads and which one sits on screen.
     */
    private boolean splitMode;

    private PinsSplitLayout splitLayout;
    private PinInputView mergeLayout;

    private AnimatorSet animatorSet;

    /**
     * Bounds the scan in getNonEmptyPins; set together with both children's counts.
     */
    private int pinsCount = 0;

    /**
     * -1 marks the heights as not yet measured; onMeasure fills both once.
     */
    private int mergeHeight = -1;
    private int splitHeight;

    public PinsMergeSplitSwitcher(Context context) {
        super(context);
        init();
    }

    public PinsMergeSplitSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Split mode puts the split layout at 0 and the merge layout one screen width to the right.
     * Merge mode puts the split layout one width to the left and the merge layout at 0, and the
     * animated path ends at the same positions.
     */
    private void animateSwitch(boolean animate) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (animate) {
            // A running switch is cancelled so two animations never move the children at once.
            if (animatorSet != null) {
                animatorSet.cancel();
            }

            animatorSet = new AnimatorSet();
            // Height runs from the height of the mode being left to that of the mode entered, e.g.
            // from mergeHeight to splitHeight when switching to split.
            animatorSet.playTogether(ObjectAnimator.ofFloat(splitLayout, "translationX", splitMode ? 0 : -screenWidth),
                    ObjectAnimator.ofFloat(mergeLayout, "translationX", splitMode ? screenWidth : 0),
                    ViewAnimations.createHeightAnimator(this, splitMode ? mergeHeight : splitHeight, splitMode ? splitHeight : mergeHeight));
            animatorSet.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            animatorSet.start();
        } else {
            if (splitMode) {
                splitLayout.setTranslationX(0);
                mergeLayout.setTranslationX(screenWidth);
            } else {
                splitLayout.setTranslationX(-screenWidth);
                mergeLayout.setTranslationX(0);
            }
        }
    }

    public void reset() {
        splitLayout.reset();
        mergeLayout.resetPins();
    }

    public float mapValue(int index, float value) {
        if (splitMode) {
            return splitLayout.mapValue(index, value);
        }
        return mergeLayout.mapValue(index, value);
    }

    public float unmapValue(int index, float value) {
        if (splitMode) {
            return splitLayout.unmapValue(index, value);
        }
        return mergeLayout.unmapValue(index, value);
    }


    public Pin getPin(int index) {
        if (splitMode) {
            return splitLayout.getPin(index);
        }

        return mergeLayout.getPin(index);
    }

    /**
     * Skips exceptIndex and empty pins, reading through the current mode; an exceptIndex outside
     * 0..pinsCount-1 skips nothing.
     */
    public ArrayList<Pin> getNonEmptyPins(int exceptIndex) {
        ArrayList<Pin> pins = new ArrayList<>(pinsCount);
        Pin pin;
        for (int i = 0; i < pinsCount; i++) {
            if (i == exceptIndex) {
                continue;
            }
            pin = getPin(i);
            if (Pin.isNotEmptyPin(pin)) {
                pins.add(pin);
            }
        }
        return pins;
    }

    protected void init() {
        splitLayout = new PinsSplitLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Added first, so the merge layout added next draws above it.
        addView(splitLayout, params);

        mergeLayout = new PinInputView(getContext());
        addView(mergeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        splitMode = true;

        // Places both children without animation for the initial split mode.
        animateSwitch(false);
    }

    public boolean hasPinAt(int index) {
        if (splitMode) {
            return splitLayout.hasPin(index);
        }

        // In both branches the answer is whether mapping is on for that pin.
        return mergeLayout.isMappingOn(index);
    }

    public TextView getMergeInfoTextView() {
        if (mergeLayout != null) {
            return mergeLayout.getInfoTextView();
        }
        return null;
    }

    public boolean isSplit() {
        return splitMode;
    }

    public void setPinColor(int pin, int color) {
        splitLayout.setPinColor(pin, color);
        mergeLayout.setColor(pin, color);
    }

    public void setPinIndexName(int pin, String indexName) {
        splitLayout.setPinIndexName(pin, indexName);
        mergeLayout.setIndexName(pin, indexName);
    }

    public void setSplitMode(boolean mode, boolean animate) {
        splitMode = mode;
        animateSwitch(animate);
    }

    public void setPinMappingOn(boolean split, int pin, boolean isOn) {
        if (split) {
            splitLayout.setPinMappingOn(pin, isOn);
        } else {
            mergeLayout.setMappingOn(pin, isOn);
        }
    }

    public void setPinMax(boolean split, int pin, float max) {
        if (split) {
            splitLayout.setPinMax(pin, max);
        } else {
            mergeLayout.setMax(pin, max);
        }
    }

    public void setPinMin(boolean split, int pin, float min) {
        if (split) {
            splitLayout.setPinMin(pin, min);
        } else {
            mergeLayout.setMin(pin, min);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running switch when the view is detached.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Runs once: records both children's heights on the first measure, sizes this view to the
        // current mode and writes that height into its layout params so later passes use it.
        if (mergeHeight == -1) {
            mergeHeight = mergeLayout.getMeasuredHeight();
            splitHeight = splitLayout.getMeasuredHeight();
            setMeasuredDimension(getMeasuredWidth(), splitMode ? splitHeight : mergeHeight);
            getLayoutParams().height = splitMode ? splitHeight : mergeHeight;
        }
    }

    public void setPin(int pin, Pin pinData) {
        if (splitMode) {
            splitLayout.setPin(pin, pinData);
        } else {
            mergeLayout.setPin(pin, pinData);
        }
    }

    public void setMergeTextInfo(String text) {
        if (mergeLayout != null) {
            mergeLayout.setTextInfo(text);
        }
    }

    public void setOnPinRequestedListener(OnPinRequestedListener pinRequestedListener) {
        splitLayout.setOnPinRequestedListener(pinRequestedListener);
        mergeLayout.setOnPinRequestedListener(pinRequestedListener);
    }

    /**
     * The split layout rebuilds its pin views for the new count, so per-pin settings made on it
     * before must be applied again.
     */
    public void setPinsCount(int pinsCount) {
        this.pinsCount = pinsCount;
        splitLayout.setPinsCount(pinsCount);
        mergeLayout.setPinsCount(pinsCount);
    }
}
