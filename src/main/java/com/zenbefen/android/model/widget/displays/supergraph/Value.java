package com.zenbefen.android.model.widget.displays.supergraph;

/**
 * One graph point: x on the chart, the value y and its timestamp ts (ms).
 */
public class Value {

    public float x;

    public float y;

    public long ts;

    public Value(float x, float y, long ts) {
        this.x = x;
        this.y = y;
        this.ts = ts;
    }
}
