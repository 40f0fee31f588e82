package com.zenbefen.android.model.protocol;

import com.zenbefen.android.model.enums.PinType;

/**
 * Hardware command body. Fields are separated by NUL; a routed message starts with
 * "projectId-deviceId", then the operation ("vw" = write a virtual pin), the pin index and the
 * value, for example "1-0\0vw\05\0on".
 */
public class HardwareMessage {

    public static final char SEPARATOR = '\0';

    public final int projectId;

    public final int deviceId;

    public final PinType pinType;

    public final int pinIndex;

    public final String pinValue;

    /**
     * Parses "projectId-deviceId\0<type>w\0<pin>\0<value>". The value keeps any NUL it contains
     * (multi-value pins). Throws IllegalArgumentException on a malformed body.
     */
    public HardwareMessage(String body) {
        String[] parts = body == null ? new String[0] : body.split(String.valueOf(SEPARATOR), 4);
        if (parts.length < 4 || parts[1].length() != 2 || parts[1].charAt(1) != 'w') {
            throw new IllegalArgumentException("Wrong hardware body '" + body + "'");
        }
        String[] target = parts[0].split("-");
        this.projectId = Integer.parseInt(target[0]);
        this.deviceId = target.length > 1 ? Integer.parseInt(target[1]) : 0;
        this.pinType = PinType.getPinTypeBasedOnChar(parts[1].charAt(0));
        this.pinIndex = Integer.parseInt(parts[2]);
        this.pinValue = parts[3];
    }

    /**
     * Joins the values with NUL, the separator of multi-value pin values ("lat\0lon\0alt\0speed").
     */
    public static String create(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    public static String[] split(String value) {
        if (value == null) {
            return new String[0];
        }
        return value.split(String.valueOf(SEPARATOR));
    }
}
