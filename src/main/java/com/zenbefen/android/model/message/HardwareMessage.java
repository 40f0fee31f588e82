/*
 * Parses a body of three NUL-separated fields into a pin type, taken from the first character of a
 * two-character prefix whose second character must be 'w', an integer pin index and a string pin
 * value. A null body, one under six characters, or an empty index or value field raises
 * RuntimeException.
 */
package com.zenbefen.android.model.message;

import com.zenbefen.android.model.enums.PinType;

public class HardwareMessage {

    public final PinType pinType;

    public final int pinIndex;

    public final String pinValue;

    private static final int MINIMUM_BODY_SIZE = 6;

    public HardwareMessage(String body) {
        if (body == null || body.length() < MINIMUM_BODY_SIZE) {
            throw new RuntimeException("Wrong hardware body. '" + body + "'");
        }
        // The limit of 3 keeps any later NULs inside the value field.
        String[] bodyParts = body.split("\0", 3);
        // checking if it is wrong request.
        if (bodyParts[0].length() != 2
                || bodyParts[1].equals("")
                || bodyParts[2].equals("")
                || bodyParts[0].charAt(1) != 'w') {
            throw new RuntimeException("Wrong hardware body.");
        }
        this.pinType = PinType.getPinTypeBasedOnChar(bodyParts[0].charAt(0));
        // A non-numeric index throws NumberFormatException from parseInt.
        this.pinIndex = Integer.parseInt(bodyParts[1]);
        this.pinValue = bodyParts[2];
    }

}
