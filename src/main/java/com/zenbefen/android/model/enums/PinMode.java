package com.zenbefen.android.model.enums;

/**
 * Direction of a widget's pin as seen from the hardware: IN widgets write to it, OUT widgets read
 * from it.
 */
public enum PinMode {

    IN("in"),
    OUT("out");

    private final String deviceModeCode;

    PinMode(String deviceModeCode) {
        this.deviceModeCode = deviceModeCode;
    }

    /**
     * The word sent in the "pm" (pin mode) command.
     */
    public String getDeviceModeCode() {
        return deviceModeCode;
    }
}
