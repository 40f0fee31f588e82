/*
 * Holds a timer widget's start and stop settings, each made of an int time and a string value. It
 * parcels them through TimerControlParcelablePlease, and CREATOR rebuilds the control through the
 * same helper.
 */
package com.zenbefen.android.model.control;

import com.zenbefen.android.App;
import com.zenbefen.android.model.ColorControl;
import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.WidgetType;

public final class TimerControl extends ColorControl implements android.os.Parcelable {

    int startTime;
    String startValue;
    int stopTime;
    String stopValue;

    public TimerControl() {
        super(WidgetType.TIMER, PinMode.OUT);
        setWidth(3);
        setHeight(1);
        // Both times start at -1 and keep that value until a setter or the parcel reader replaces
        // it; the two values start as null.
        startTime = -1;
        stopTime = -1;
        setColor(App.a);
    }

    public int getStartTime() {
        return startTime;
    }

    public String getStartValue() {
        return startValue;
    }

    public int getStopTime() {
        return stopTime;
    }

    public String getStopValue() {
        return stopValue;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setStartValue(String startValue) {
        this.startValue = startValue;
    }

    public void setStopTime(int stopTime) {
        this.stopTime = stopTime;
    }

    public void setStopValue(String stopValue) {
        this.stopValue = stopValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Only the four timer fields go into the parcel. Size and color set by the constructor
        // come back as its defaults, not from the parcel.
        TimerControlParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final android.os.Parcelable.Creator<TimerControl> CREATOR = new TimerControlCreator();
}
