package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.model.Pin;

/**
 * Picker button showing a pin's name; with no pin it is empty, so the layout's hint shows.
 */
public class PinButton extends PickerButton {

    public PinButton(Context context) {
        super(context);
    }

    public PinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPin(Pin pin) {
        setText(pin == null ? null : pin.getName());
    }
}
