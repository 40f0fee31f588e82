package com.zenbefen.android.model.widget.other.eventor;

import com.zenbefen.android.model.additional.Time;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * A time trigger of a rule: seconds of the day in the zone tzName, on the given days
 * (1 = Monday ... 7 = Sunday; empty means every day). A time of -1 means none was chosen yet.
 */
public class TriggerTime {

    private int id;

    private int time = -1;

    private String tzName = TimeZone.getDefault().getID();

    private ArrayList<Integer> days = new ArrayList<>();

    private TriggerTime() {
    }

    public TriggerTime(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Takes the time as chosen in the zone of this trigger.
     */
    public void setTime(Time time) {
        this.time = time.toSecondsInTZ(tzName);
    }

    /**
     * The trigger time as a Time in the zone of this trigger.
     */
    public Time getBetterTime() {
        return Time.createTimeFromTZ(time, tzName);
    }

    public String getTimeZoneName() {
        return tzName;
    }

    public void setTimeZoneName(String tzName) {
        this.tzName = tzName;
    }

    public ArrayList<Integer> getDays() {
        return days;
    }
}
