/*
 * Frequency wheel of 5 to 60 seconds in 5-second steps, held in milliseconds; 60 seconds displays
 * as 1 minute.
 */
package app.wheel;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public final class SecondsFrequencyWheel extends FrequencyWheel {

    public SecondsFrequencyWheel(Context context) {
        super(context, null);
        addIntervals(TimeUnit.SECONDS, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60);
    }
}
