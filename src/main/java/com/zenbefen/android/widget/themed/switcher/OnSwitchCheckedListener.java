/*
 * Reads the layout's checkedChangeListener at each change, so a listener set later still hears
 * about it, and a null one means the change is dropped.
 */
package com.zenbefen.android.widget.themed.switcher;

/**
 * Hands the inner button's changes to the layout's own listener.
 */
final class OnSwitchCheckedListener implements SwitchButton.SwitchCheckedListener {

    private final SwitchTextLayout layout;

    OnSwitchCheckedListener(SwitchTextLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
        if (layout.checkedChangeListener != null) {
            layout.checkedChangeListener.onCheckedChanged(switchButton, isChecked);
        }
    }
}
