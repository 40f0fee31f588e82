/*
 * Named pins mapped to indices, plus an optional arRange pair giving min and max, which default to
 * 0 and 1023.
 */
package com.zenbefen.android.logic.boards.json;

import java.util.Map;

public class PinsGroup {
    public Map<String, Integer> pins;
    public int[] arRange;
    public String[] ops;

    public int getMin() {
        return arRange != null ? arRange[0] : 0;
    }

    public int getMax() {
        return arRange == null ? 1023 : arRange[1];
    }
}
