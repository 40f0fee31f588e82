/*
 * Builds a code-20 dashboard action whose body lists the mode of every non-virtual pin on the
 * dashboard's controls. The body starts with "pm", and each pin appends a NUL, its index, another
 * NUL and its control's device mode code.
 */
package com.zenbefen.android.model.action;

import com.zenbefen.android.model.Control;
import com.zenbefen.android.model.Dashboard;
import com.zenbefen.android.model.DashboardServerAction;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.PinType;

public final class InitDashboardAction extends DashboardServerAction {

    public InitDashboardAction(Dashboard dashboard) {
        super(dashboard.getId(), (byte) 20);
        StringBuilder readActionBuilder = new StringBuilder();
        // "pm" is written even when no pin qualifies, so a dashboard with no hardware pins yields
        // just "pm".
        readActionBuilder.append("pm");

        for (Control control : dashboard.getControls()) {
            Pin pin = control.getPin();
            // A control whose main pin is null or virtual is skipped entirely, and its additional
            // pins are skipped with it.
            if (pin != null && pin.getType() != PinType.VIRTUAL) {
                readActionBuilder.append('\0')
                        .append(pin.getIndex()).append('\0')
                        .append(control.getPinMode().getDeviceModeCode());

                int additionalPinsCount = control.getAdditionalPinsCount();
                for (int i = 0; i < additionalPinsCount; ++i) {
                    Pin additionalPin = control.getAdditionalPin(i);
                    if (additionalPin != null && additionalPin.getType() != PinType.VIRTUAL) {
                        // Additional pins reuse the owning control's mode code; main pin 3 and
                        // additional pin 4 on a control with mode code c append NUL 3 NUL c NUL 4
                        // NUL c.
                        readActionBuilder.append('\0')
                                .append(additionalPin.getIndex()).append('\0')
                                .append(control.getPinMode().getDeviceModeCode());
                    }
                }
            }
        }

        setActionString(readActionBuilder.toString());
    }

}
