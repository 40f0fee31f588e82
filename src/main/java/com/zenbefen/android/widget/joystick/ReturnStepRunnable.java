package com.zenbefen.android.widget.joystick;

/**
 * One step of the handle's way back to the centre: moves it by the step and reports the move.
 */
final class ReturnStepRunnable implements Runnable {

    private final JoystickView view;
    private final double stepX;
    private final double stepY;

    ReturnStepRunnable(JoystickView view, double stepX, double stepY, int index) {
        this.view = view;
        this.stepX = stepX;
        this.stepY = stepY;
    }

    @Override
    public void run() {
        view.handleOffsetX += stepX;
        view.handleOffsetY += stepY;
        view.updateAndNotify();
        view.invalidate();
    }
}
