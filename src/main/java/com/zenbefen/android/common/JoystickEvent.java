package com.zenbefen.android.common;

/**
 * How the screen is turned, for a joystick that turns its art to match; UNKNOWN draws it upright.
 */
public enum JoystickEvent {
    UNKNOWN,
    LANDSCAPE,
    REVERSED_LANDSCAPE,
    REVERSED_PORTRAIT
}
