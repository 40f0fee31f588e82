/*
 * A board entry pairing its name with the PinMappings that describe its pins.
 */
package com.zenbefen.android.logic.boards.json;

public class Board {
    public String name;
    public PinMappings map;
}
