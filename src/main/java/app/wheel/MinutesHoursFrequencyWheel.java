/*
 * Frequency wheel listing each whole minute from 1 to 59, then each whole hour from 1 to 24, all
 * in milliseconds, with no zero entry.
 */
package app.wheel;

import android.content.Context;

public final class MinutesHoursFrequencyWheel extends FrequencyWheel {

    public MinutesHoursFrequencyWheel(Context context) {
        super(context, null);
        populateMinuteAndHourIntervals();
    }

    protected void populateMinuteAndHourIntervals() {
        for (int i = 1; i <= 60 - 1; i++) {
            int interval = i * (60 * 1000);
            addItem(interval);
        }
        for (int i = 1; i <= 24; i++) {
            int interval = i * (60 * 60 * 1000);
            addItem(interval);
        }
    }
}
