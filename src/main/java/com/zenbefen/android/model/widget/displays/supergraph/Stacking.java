package com.zenbefen.android.model.widget.displays.supergraph;

import cc.zenbefen.R;

/**
 * Whether the bars of several streams are drawn on top of each other.
 */
public enum Stacking {

    NO_STACKING(R.string.stacking_no_stacking),
    STACKING(R.string.stacking_stacking);

    private final int titleResId;

    Stacking(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
