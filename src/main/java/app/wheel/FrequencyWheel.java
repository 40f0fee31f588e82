/*
 * Wheel adapter whose items are intervals in milliseconds, displayed by a nested formatter.
 * Subclasses fill the list through addIntervals, which converts counts of a TimeUnit to
 * milliseconds. The formatter shows each value in the largest whole unit it reaches, and shows
 * zero as the null text.
 */
package app.wheel;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import cc.zenbefen.R;

import java.util.concurrent.TimeUnit;

import ui.list.ItemListAdapter;

class FrequencyWheel extends ItemListAdapter<Integer> {

    public FrequencyWheel(Context context, String nullValue) {
        super(new FrequencyFormatter(context, nullValue));
    }

    /**
     * Each converted value is narrowed to int, so it must fit in an int, which allows at most
     * about 24.8 days.
     */
    protected void addIntervals(TimeUnit unit, int... intervals) {
        for (int i : intervals) {
            addItem((int) unit.toMillis(i));
        }
    }

    private static final class FrequencyFormatter implements ItemFormatter<Integer> {

        private final String nullValue;
        private final String secondsFormat;
        private final String minutesFormat;
        private final String hoursFormat;
        private final String msFormat;

        FrequencyFormatter(Context context, String nullValue) {
            Resources resources = context.getResources();
            this.nullValue = TextUtils.isEmpty(nullValue) ? resources.getString(R.string.frequency_default) : nullValue;
            this.secondsFormat = resources.getString(R.string.format_sec);
            this.minutesFormat = resources.getString(R.string.format_min);
            this.hoursFormat = resources.getString(R.string.format_hour);
            this.msFormat = resources.getString(R.string.format_ms);
        }

        @Override
        public String format(Integer data) {
            // The Integer is unboxed here, so a null item would throw NullPointerException.
            if (data == 0) {
                return nullValue;
            }
            // The largest matching unit wins and integer division drops the remainder: 90000 ms
            // shows as 1 minute, and 5400000 ms shows as 1 hour.
            if (data >= 60 * 60 * 1000) {
                int hours = data / (1000 * 60 * 60);
                return String.format(hoursFormat, hours);
            } else if (data >= 60 * 1000) {
                int minutes = data / (1000 * 60);
                return String.format(minutesFormat, minutes);
            } else if (data >= 1000) {
                int seconds = data / 1000;
                return String.format(secondsFormat, seconds);
            } else {
                return String.format(msFormat, data);
            }
        }
    }
}
