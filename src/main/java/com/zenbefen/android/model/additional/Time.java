package com.zenbefen.android.model.additional;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import java.util.Locale;

import app.util.FormatUtils;

/**
 * A time of day as shown to the user, in the phone's time zone. Widgets store a time as seconds
 * from midnight in some zone, or as one of the marks NEVER (not set), SUNRISE and SUNSET.
 */
public class Time {

    public static final int NEVER = -1;
    public static final int SUNRISE = -2;
    public static final int SUNSET = -3;

    private static final int DAY_SECONDS = 24 * 60 * 60;

    private int hour = -1;
    private int min;
    private int sec;
    /** One of the marks above, or 0 for a real time. */
    private int mark = NEVER;

    public Time() {
    }

    public Time(int hour, int min, int sec) {
        this.hour = hour;
        this.min = min;
        this.sec = sec;
        this.mark = 0;
    }

    public Time(Time other) {
        this.hour = other.hour;
        this.min = other.min;
        this.sec = other.sec;
        this.mark = other.mark;
    }

    public static Time now() {
        DateTime now = DateTime.now();
        return new Time(now.getHourOfDay(), now.getMinuteOfHour(), now.getSecondOfMinute());
    }

    /**
     * From seconds of the day in the given zone (or a mark) to the phone's zone.
     */
    public static Time createTimeFromTZ(int seconds, String tzName) {
        if (seconds < 0) {
            Time time = new Time();
            time.mark = seconds;
            return time;
        }
        DateTime local = atSeconds(seconds, zone(tzName)).withZone(DateTimeZone.getDefault());
        return new Time(local.getHourOfDay(), local.getMinuteOfHour(), local.getSecondOfMinute());
    }

    public static Time createTimeFromUTCToDefaultTZ(int seconds) {
        return createTimeFromTZ(seconds, DateTimeZone.UTC.getID());
    }

    /**
     * Seconds of the day in the given zone, or the mark.
     */
    public int toSecondsInTZ(String tzName) {
        if (mark != 0) {
            return mark;
        }
        int localSeconds = hour * 3600 + min * 60 + sec;
        DateTime inZone = atSeconds(localSeconds, DateTimeZone.getDefault()).withZone(zone(tzName));
        return inZone.getSecondOfDay();
    }

    public String toSecondsInTZasString(String tzName) {
        return String.valueOf(toSecondsInTZ(tzName));
    }

    public int toSecondsInUTC() {
        return toSecondsInTZ(DateTimeZone.UTC.getID());
    }

    private static DateTime atSeconds(int seconds, DateTimeZone zone) {
        return new LocalDate(zone).toDateTimeAtStartOfDay(zone).plusSeconds(seconds % DAY_SECONDS);
    }

    private static DateTimeZone zone(String tzName) {
        if (tzName == null) {
            return DateTimeZone.getDefault();
        }
        try {
            return DateTimeZone.forID(tzName);
        } catch (IllegalArgumentException e) {
            return DateTimeZone.getDefault();
        }
    }

    /**
     * -1 when no time is set (also for sunrise and sunset).
     */
    public int getHour() {
        return mark == 0 ? hour : -1;
    }

    public int getMin() {
        return min;
    }

    public int getSec() {
        return sec;
    }

    public boolean isNever() {
        return mark == NEVER;
    }

    public boolean isSunrise() {
        return mark == SUNRISE;
    }

    public boolean isSunset() {
        return mark == SUNSET;
    }

    /**
     * As the user reads it, e.g. "07:05 pm"; dashes when no time is set.
     */
    public String toString(boolean is24Hours, boolean withSeconds) {
        return FormatUtils.formatTime(this, is24Hours, withSeconds);
    }

    /**
     * "HH:mm:ss", or the mark's name.
     */
    @Override
    public String toString() {
        if (mark == SUNRISE) {
            return "sunrise";
        } else if (mark == SUNSET) {
            return "sunset";
        } else if (mark == NEVER) {
            return "never";
        }
        return String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec);
    }
}
