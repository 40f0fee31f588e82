/*
 * Input control whose constructor fixes pinMode to IN. frequency is the polling interval in
 * milliseconds used by Dashboard.sendReadCommandsWhenTicked, and the transient lastTickedTime,
 * starting at 0, holds the last poll time.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.WidgetType;

public class InControl extends Control {
    public int frequency;
    public transient long lastTickedTime;

    public InControl(WidgetType type) {
        super(type, PinMode.IN);
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public long getLastTickedTime() {
        return lastTickedTime;
    }

    public void setLastTickedTime(long lastTickedTime) {
        this.lastTickedTime = lastTickedTime;
    }
}
