/*
 * Holds a one-pin timer's settings: a low/high value pair, start and stop times, and the string
 * values linked to each. -1 in either time field stands for no time set, as the class comment
 * states. copy extends the parent copy with all six of these fields when the source is a Timer.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Timer widget: the server writes startValue at startTime and stopValue at stopTime (seconds of the
 * day, -1 for none).
 */
public class Timer extends OnePinWidget {

    private float low = 0;

    private float high = 1;

    /**
     * Both times start at -1, so a new timer has neither a start nor a stop set until the setters
     * give them a time of day in seconds.
     */
    private int startTime = -1;

    private int stopTime = -1;

    /**
     * These stay null until set, and they are held as text rather than as numbers.
     */
    private String startValue;

    private String stopValue;

    public Timer() {
        super(WidgetType.TIMER);
    }

    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStopTime() {
        return stopTime;
    }

    public void setStopTime(int stopTime) {
        this.stopTime = stopTime;
    }

    public void setStartValue(String startValue) {
        this.startValue = startValue;
    }

    public void setStopValue(String stopValue) {
        this.stopValue = stopValue;
    }

    @Override
    public void copy(Widget widget) {
        // Copies all six timer fields, including the value strings, but only when the source is a
        // Timer.
        super.copy(widget);
        if (widget instanceof Timer) {
            Timer other = (Timer) widget;
            low = other.low;
            high = other.high;
            startTime = other.startTime;
            stopTime = other.stopTime;
            startValue = other.startValue;
            stopValue = other.stopValue;
        }
    }
}
