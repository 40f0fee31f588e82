/*
 * Three alignment choices, declared in the order left, middle, right.
 */
package com.zenbefen.android.model.enums;

public enum TextAlignment {
    LEFT,
    MIDDLE,
    RIGHT
}
