/*
 * Keeps the settings of a time input: a time format from TIME_FORMATS, start and stop times,
 * selected days, a zone name and four flags that switch parts of the input on. The format string
 * drives is24HourFormat and isSecondsAllowed. copy transfers every field and gives the days array
 * its own clone.
 */
package com.zenbefen.android.model.widget.interfaces;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Time input: start/stop times, days, time zone and sunrise/sunset, written as one message to a
 * virtual pin.
 */
public class TimeInput extends OnePinWidget {

    /**
     * The time formats offered for the start/stop times (java.text.SimpleDateFormat patterns).
     */
    public static final String[] TIME_FORMATS = {"HH:mm", "HH:mm:ss", "hh:mm aa", "hh:mm:ss aa"};

    /**
     * Starts as "HH:mm", the first entry of TIME_FORMATS.
     */
    private String format = TIME_FORMATS[0];

    /**
     * Both times hold -1 until set.
     */
    private int startAt = -1;

    private int stopAt = -1;

    private int[] days = new int[0];

    private String tzName;

    /**
     * Only start/stop is on for a new input; sunrise/sunset, day of week and timezone start off.
     */
    private boolean startStopAllowed = true;

    private boolean sunsetSunriseAllowed;

    private boolean dayOfWeekAllowed;

    private boolean timezoneAllowed;

    public TimeInput() {
        super(WidgetType.TIME_INPUT);
    }

    /**
     * True unless the format shows AM/PM.
     */
    public boolean is24HourFormat() {
        // Looks for the AM/PM letter a anywhere in the pattern: "hh:mm aa" gives false, "HH:mm"
        // gives true, and a null format counts as 24-hour.
        return format == null || !format.contains("a");
    }

    public boolean isSecondsAllowed() {
        // "HH:mm:ss" and "hh:mm:ss aa" give true, "HH:mm" gives false, and so does a null format.
        return format != null && format.contains("ss");
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getStartAt() {
        return startAt;
    }

    public void setStartAt(int startAt) {
        this.startAt = startAt;
    }

    public int getStopAt() {
        return stopAt;
    }

    public void setStopAt(int stopAt) {
        this.stopAt = stopAt;
    }

    public int[] getDays() {
        return days;
    }

    public void setDays(int[] days) {
        this.days = days;
    }

    public String getTzName() {
        return tzName;
    }

    public void setTzName(String tzName) {
        this.tzName = tzName;
    }

    public boolean isStartStopAllowed() {
        return startStopAllowed;
    }

    public void setStartStopAllowed(boolean startStopAllowed) {
        this.startStopAllowed = startStopAllowed;
    }

    public boolean isSunsetSunriseAllowed() {
        return sunsetSunriseAllowed;
    }

    public void setSunsetSunriseAllowed(boolean sunsetSunriseAllowed) {
        this.sunsetSunriseAllowed = sunsetSunriseAllowed;
    }

    public boolean isDayOfWeekAllowed() {
        return dayOfWeekAllowed;
    }

    public void setDayOfWeekAllowed(boolean dayOfWeekAllowed) {
        this.dayOfWeekAllowed = dayOfWeekAllowed;
    }

    public boolean isTimezoneAllowed() {
        return timezoneAllowed;
    }

    public void setTimezoneAllowed(boolean timezoneAllowed) {
        this.timezoneAllowed = timezoneAllowed;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof TimeInput) {
            TimeInput other = (TimeInput) widget;
            format = other.format;
            startAt = other.startAt;
            stopAt = other.stopAt;
            // A null days array stays null; otherwise the copy gets its own array.
            days = other.days == null ? null : other.days.clone();
            tzName = other.tzName;
            startStopAllowed = other.startStopAllowed;
            sunsetSunriseAllowed = other.sunsetSunriseAllowed;
            dayOfWeekAllowed = other.dayOfWeekAllowed;
            timezoneAllowed = other.timezoneAllowed;
        }
    }
}
