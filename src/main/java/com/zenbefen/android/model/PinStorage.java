package com.zenbefen.android.model;

import com.zenbefen.android.model.enums.PinType;

import java.util.HashMap;

/**
 * Last known pin values of the user's projects, as the server keeps them: the key is
 * "projectId-deviceId-" followed by the pin ("v5", "d13"), the value is the pin value.
 */
public final class PinStorage extends HashMap<String, String> {

    public static String createKey(int projectId, int deviceId, PinType pinType, int pinIndex) {
        return projectId + "-" + deviceId + "-" + pinType.code + pinIndex;
    }

    public String get(int projectId, int deviceId, PinType pinType, int pinIndex) {
        return get(createKey(projectId, deviceId, pinType, pinIndex));
    }

    public void put(int projectId, int deviceId, PinType pinType, int pinIndex, String value) {
        put(createKey(projectId, deviceId, pinType, pinIndex), value);
    }
}
