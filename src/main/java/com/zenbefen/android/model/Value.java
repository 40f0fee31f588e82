package com.zenbefen.android.model;

import com.zenbefen.android.model.enums.PinType;

/**
 * A pin value parsed for display: a whole number, a decimal number or plain text. Instances come
 * from a small pool: take one with {@link #obtain} and give it back with {@link #release}.
 */
public final class Value {

    private static final int POOL_SIZE = 8;
    private static final Value[] POOL = new Value[POOL_SIZE];
    private static int poolCount;

    private String raw;
    private boolean isLong;
    private boolean isFloat;
    private long longValue;
    private float floatValue;

    private Value() {
    }

    /**
     * Digital and analog pins carry whole numbers; a virtual pin may carry anything.
     */
    public static Value obtain(String value, PinType pinType) {
        Value result = null;
        synchronized (POOL) {
            if (poolCount > 0) {
                result = POOL[--poolCount];
                POOL[poolCount] = null;
            }
        }
        if (result == null) {
            result = new Value();
        }
        result.parse(value, pinType);
        return result;
    }

    private void parse(String value, PinType pinType) {
        raw = value;
        isLong = false;
        isFloat = false;
        if (value == null) {
            return;
        }
        String trimmed = value.trim();
        try {
            longValue = Long.parseLong(trimmed);
            isLong = true;
            return;
        } catch (NumberFormatException ignored) {
            // not a whole number
        }
        if (pinType == PinType.VIRTUAL || pinType == null) {
            try {
                floatValue = Float.parseFloat(trimmed);
                isFloat = !Float.isNaN(floatValue) && !Float.isInfinite(floatValue);
            } catch (NumberFormatException ignored) {
                // plain text
            }
        }
    }

    public void release() {
        raw = null;
        synchronized (POOL) {
            if (poolCount < POOL_SIZE) {
                POOL[poolCount++] = this;
            }
        }
    }

    public boolean isLong() {
        return isLong;
    }

    public boolean isFloat() {
        return isFloat;
    }

    public long getLong() {
        return longValue;
    }

    public float getFloat() {
        return isLong ? longValue : floatValue;
    }

    /**
     * The value as received.
     */
    @Override
    public String toString() {
        return raw;
    }
}
