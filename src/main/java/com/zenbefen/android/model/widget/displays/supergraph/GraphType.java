/*
 * Each constant pairs a string resource for its title with a drawable resource for its icon, both
 * fixed at construction and read back through the two getters, so a picker can show the four
 * drawing styles by name and icon.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import cc.zenbefen.R;

/**
 * How one data stream is drawn.
 */
public enum GraphType {

    LINE(R.string.graph_type_line, R.drawable.icn_linechart),
    FILLED_LINE(R.string.graph_type_filled_line, R.drawable.icn_areachart),
    BAR(R.string.graph_type_bar, R.drawable.icn_barchart),
    BINARY(R.string.graph_type_binary, R.drawable.icn_boolean);

    private final int titleResId;

    private final int iconResId;

    GraphType(int titleResId, int iconResId) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }
}
