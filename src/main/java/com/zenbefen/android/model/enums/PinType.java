package com.zenbefen.android.model.enums;

/**
 * Pin kinds, in the order the pin pickers list them. The code is the letter the hardware
 * protocol puts before a pin index ("d13", "a0", "v5").
 */
public enum PinType {

    DIGITAL('d'),
    ANALOG('a'),
    VIRTUAL('v');

    public final char code;

    PinType(char code) {
        this.code = code;
    }

    /**
     * Accepts either letter case. An unknown letter yields null.
     */
    public static PinType getPinTypeBasedOnChar(char code) {
        char lower = Character.toLowerCase(code);
        for (PinType type : values()) {
            if (type.code == lower) {
                return type;
            }
        }
        return null;
    }
}
