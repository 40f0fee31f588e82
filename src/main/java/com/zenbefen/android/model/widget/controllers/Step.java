/*
 * Holds the settings of a ranged one-pin widget that moves its value up or down by a fixed amount.
 * It also holds flags for wrapping around the range, showing arrows, sending the step and showing
 * the value. Range and pin come from RangedOnePinWidget, and copy extends the parent copy with
 * these five settings when the source is a Step.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Step widget: raises or lowers the value by step within min..max.
 */
public class Step extends RangedOnePinWidget {

    /**
     * Starts at 1, so with a range of 0..10 a new widget goes 0, 1, 2 and so on until the step is
     * changed.
     */
    private float step = 1;

    private boolean loopOn;

    private boolean arrowsOn;

    private boolean sendStep;

    /**
     * Starts true, like the same flag on Slider.
     */
    private boolean showValueOn = true;

    public Step() {
        super(WidgetType.STEP);
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public boolean isLoopOn() {
        return loopOn;
    }

    public void setLoopOn(boolean loopOn) {
        this.loopOn = loopOn;
    }

    public boolean isArrowsOn() {
        return arrowsOn;
    }

    public void setArrowsOn(boolean arrowsOn) {
        this.arrowsOn = arrowsOn;
    }

    public boolean isSendStep() {
        return sendStep;
    }

    public void setSendStep(boolean sendStep) {
        this.sendStep = sendStep;
    }

    public boolean isShowValueOn() {
        return showValueOn;
    }

    public void setShowValueOn(boolean showValueOn) {
        this.showValueOn = showValueOn;
    }

    @Override
    public void copy(Widget widget) {
        // All five of this class's fields are taken over, but only when the source is a Step;
        // otherwise only the parent's state changes.
        super.copy(widget);
        if (widget instanceof Step) {
            Step other = (Step) widget;
            step = other.step;
            loopOn = other.loopOn;
            arrowsOn = other.arrowsOn;
            sendStep = other.sendStep;
            showValueOn = other.showValueOn;
        }
    }
}
