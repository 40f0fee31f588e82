package com.zenbefen.android.widget.themed.switcher;

/**
 * Turns the switch over, tells its listener and slides the thumb.
 */
final class SwitchSlideRunnable implements Runnable {

    private final SwitchButton button;

    SwitchSlideRunnable(SwitchButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.notifyChecked(!button.isChecked());
        button.animateThumb();
    }
}
