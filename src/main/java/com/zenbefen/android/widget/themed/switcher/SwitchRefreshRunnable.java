package com.zenbefen.android.widget.themed.switcher;

/**
 * Puts the thumb at its state's side at once.
 */
final class SwitchRefreshRunnable implements Runnable {

    private final SwitchButton button;

    SwitchRefreshRunnable(SwitchButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.thumb.setTranslationX(button.thumbPosition());
    }
}
