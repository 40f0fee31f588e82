/*
 * Virtual pins as an inclusive pinsRange pair {from, to} read by PinMappings.preparePins, plus
 * ops.
 */
package com.zenbefen.android.logic.boards.json;

public class VirtualGroup {
    public int[] pinsRange;
    public String[] ops;
}
