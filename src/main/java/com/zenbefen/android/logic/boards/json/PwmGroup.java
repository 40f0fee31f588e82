/*
 * Names of PWM-capable pins, checked by PinMappings.preparePins, plus an optional awRange pair
 * whose min and max default to 0 and 255.
 */
package com.zenbefen.android.logic.boards.json;

import java.util.Set;

public class PwmGroup {
    public Set<String> pins;
    public int[] awRange;
    public String[] ops;

    public int getMin() {
        return awRange != null ? awRange[0] : 0;
    }

    public int getMax() {
        return awRange == null ? 255 : awRange[1];
    }
}
