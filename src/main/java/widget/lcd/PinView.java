/*
 * Inflates a layout with a hint text and a pin button, sets the hint string and keeps a reference
 * to the button. setPin passes the pin to the button and also stores it here. Detaching from the
 * window clears only that stored field.
 */
package widget.lcd;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.widget.themed.PinButton;

import app.resources.PrimaryResourceIds;
import app.resources.ResourceIds;
import app.resources.SecondaryResourceIds;

public class PinView extends LinearLayout {

    private Pin pin;
    private PinButton pinButton;

    public PinView(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        setOrientation(VERTICAL);

        View.inflate(getContext(), SecondaryResourceIds.pinViewLayout, this);

        TextView textView = (TextView) findViewById(PrimaryResourceIds.hintText);
        textView.setText(ResourceIds.pinHint);

        // The cast assumes the layout's button id refers to a PinButton.
        pinButton = (PinButton) findViewById(PrimaryResourceIds.buttonPin);
    }

    public PinButton getButtonPin() {
        return pinButton;
    }

    public TextView getHintText() {
        // Looks the hint view up on every call instead of keeping a field as the button does.
        return (TextView) findViewById(PrimaryResourceIds.hintText);
    }

    public Pin getPin() {
        return pin;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detachment getPin returns null until setPin is called again.
        pin = null;
    }

    public void setPin(Pin pin) {
        pinButton.setPin(pin);
        this.pin = pin;
    }

}
