package com.zenbefen.android.model.widget.displays.supergraph;

import cc.zenbefen.R;

/**
 * How the Y axis of a stream is scaled: automatically, between min and max, by the share of
 * the graph height it takes (min..max in %), or around the data with a delta.
 */
public enum YAxisScale {

    AUTO(R.string.y_axis_scale_auto_description),
    MINMAX(R.string.y_axis_scale_minmax_description),
    HEIGHT(R.string.y_axis_scale_height_description),
    DELTA(R.string.y_axis_scale_delta_description);

    private final int scaleDescription;

    YAxisScale(int scaleDescription) {
        this.scaleDescription = scaleDescription;
    }

    /**
     * The string resource that explains this scale.
     */
    public int getScaleDescription() {
        return scaleDescription;
    }
}
