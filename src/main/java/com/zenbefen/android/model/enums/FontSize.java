package com.zenbefen.android.model.enums;

/**
 * The ordinal is the segment index of FontSizeSwitch, so the order must stay LARGE, MEDIUM,
 * SMALL, AUTO.
 */
public enum FontSize {
    LARGE,
    MEDIUM,
    SMALL,
    AUTO
}
