/*
 * Holds a time of day split into hour, minute and second, converting to and from seconds since
 * midnight. A negative hour marks it unset, and toInt then gives -1.
 */
package com.zenbefen.android.model.additional;

import java.io.Serializable;

/**
 * A time of day for the old timer control, stored as seconds from midnight; -1 means not set.
 */
public class TimerDate implements Serializable {

    private int hour = -1;
    private int min;
    private int sec;

    public TimerDate() {
    }

    /**
     * Example: 3725 gives hour 1, min 2, sec 5. Negative input leaves the unset hour of -1. No
     * upper bound is applied, so 90000 gives hour 25.
     */
    public TimerDate(int seconds) {
        if (seconds >= 0) {
            hour = seconds / 3600;
            min = seconds / 60 % 60;
            sec = seconds % 60;
        }
    }

    public TimerDate(TimerDate other) {
        hour = other.hour;
        min = other.min;
        sec = other.sec;
    }

    public int toInt() {
        // Only the hour decides whether the time is set; minute and second are ignored while it is
        // negative.
        return hour < 0 ? -1 : hour * 3600 + min * 60 + sec;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }
}
