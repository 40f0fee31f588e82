package com.zenbefen.android.widget.joystick;

/**
 * Told when the pressure on the handle reaches the click threshold, and when it drops below.
 */
public interface OnJoystickClickedListener {

    void onClicked();

    void onReleased();
}
