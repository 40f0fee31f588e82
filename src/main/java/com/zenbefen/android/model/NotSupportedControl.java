/*
 * Control that mirrors its index and position setters into a map from keys to raw JSON values.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.model.enums.WidgetType;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;

/**
 * A container for forward compatibility.
 * Keeps the raw values of common params.
 */
public class NotSupportedControl extends Control {

    /**
     * setIndex, setX and setY put their argument here as a JsonPrimitive, overwriting any earlier
     * entry under the same key; addValue stores any other key.
     */
    private HashMap<String, JsonElement> values = new HashMap<>();

    public NotSupportedControl() {
    }

    public void addValue(String key, JsonElement value) {
        values.put(key, value);
    }

    public HashMap<String, JsonElement> getValues() {
        return values;
    }

    @Override
    public void setIndex(int index) {
        super.setIndex(index);
        values.put("index", new JsonPrimitive(index));
    }

    @Override
    public void setType(WidgetType type) {
        super.setType(type);
    }

    @Override
    public void setX(int x) {
        super.setX(x);
        values.put("x", new JsonPrimitive(x));
    }

    @Override
    public void setY(int y) {
        super.setY(y);
        values.put("y", new JsonPrimitive(y));
    }
}
