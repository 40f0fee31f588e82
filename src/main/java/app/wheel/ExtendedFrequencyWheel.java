package app.wheel;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Frequency wheel with an optional zero entry, followed either by steps from
 * seconds to hours or by sub-second steps up to one second.
 */
public final class ExtendedFrequencyWheel extends FrequencyWheel {

    public ExtendedFrequencyWheel(Context context, String nullValue, boolean withSeconds, boolean fullList) {
        super(context, nullValue);
        populateIntervals(withSeconds, fullList);
    }

    /**
     * The zero entry exists only with fullList and then sits at position 0. withSeconds gives
     * seconds-to-hours steps; otherwise 100 ms steps end at one second.
     */
    protected void populateIntervals(boolean withSeconds, boolean fullList) {
        if (fullList) {
            addItem(0);
        }

        if (withSeconds) {
            addIntervals(TimeUnit.SECONDS, 1, 2, 5, 10, 15, 30);
            addIntervals(TimeUnit.MINUTES, 1, 2, 5, 10, 15, 30);
            addIntervals(TimeUnit.HOURS, 1, 2, 4, 8, 12, 24);
        } else {
            addIntervals(TimeUnit.MILLISECONDS, 100, 200, 300, 400, 500, 600, 700, 800, 900);
            addIntervals(TimeUnit.SECONDS, 1);
        }
    }
}
