package com.zenbefen.android.widget.joystick;

/**
 * Told of each move of the handle, as x and y within the movement ranges, and of its release.
 */
public interface OnJoystickMovedListener {

    void onMoved(int x, int y);

    void onReleased();
}
