/*
 * Models a board pin whose identity is its type and index; the name and the PWM flag are extra
 * data that equals and hashCode ignore. A missing name is derived from type and index by
 * createName. A pin counts as empty when it has no type or a negative index, and the sentinel made
 * by createEmptyPin meets that test. Parceling is handed to PinParcelablePlease in both
 * directions.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.PinType;

/**
 * One pin of a board: its name as printed on the board ("D13", "A0", "V5"), index, type and
 * whether it can do PWM. Pins are equal by type and index.
 */
public class Pin implements Parcelable {

    public static final int EMPTY_INDEX = -1;
    public static final String EMPTY_NAME = "-";

    String name;
    /**
     * Starts at -1, so a default-constructed pin stays empty until both index and type are set.
     */
    int index = EMPTY_INDEX;
    PinType type;
    boolean isPWM;

    public Pin() {
    }

    public Pin(String name, int index, PinType type, boolean isPWM) {
        this.name = name;
        this.index = index;
        this.type = type;
        this.isPWM = isPWM;
    }

    /**
     * Named after the usual board label: "D" for digital, "A" for analog, "V" for virtual.
     */
    public Pin(int index, PinType type) {
        // Pins built this way always have PWM off.
        this(createName(index, type), index, type, false);
    }

    public Pin(Pin pin) {
        // Copies the name as stored, so a null name stays null and is still derived when read.
        this(pin.name, pin.index, pin.type, pin.isPWM);
    }

    protected Pin(Parcel in) {
        PinParcelablePlease.readFromParcel(this, in);
    }

    /**
     * The "no pin" entry of the pin pickers.
     */
    public static Pin createEmptyPin() {
        return new Pin(EMPTY_NAME, EMPTY_INDEX, null, false);
    }

    public static boolean isEmpty(Pin pin) {
        // Any one of the three conditions is enough; for example, a pin with a type but index -1
        // is empty.
        return pin == null || pin.type == null || pin.index < 0;
    }

    public static boolean isNotEmptyPin(Pin pin) {
        return !isEmpty(pin);
    }

    static String createName(int index, PinType type) {
        if (type == null || index < 0) {
            return EMPTY_NAME;
        }
        // Upper-cases the type's code character and appends the index: a code 'd' with index 13
        // gives "D13".
        return Character.toUpperCase(type.code) + String.valueOf(index);
    }

    public String getName() {
        // A default-constructed pin, with index -1 and no type, reads as "-".
        return name == null ? createName(index, type) : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public PinType getType() {
        return type;
    }

    public void setType(PinType type) {
        this.type = type;
    }

    public boolean isPWM() {
        return isPWM;
    }

    public void setPWM(boolean PWM) {
        isPWM = PWM;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Pin)) {
            return false;
        }
        Pin pin = (Pin) o;
        // Pins with different names or PWM flags but the same type and index are equal, and all
        // empty sentinels equal each other.
        return index == pin.index && type == pin.type;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal pins hash alike; a null type adds 0.
        return 31 * index + (type != null ? type.hashCode() : 0);
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PinParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Creator<Pin> CREATOR = new Creator<Pin>() {
        @Override
        public Pin createFromParcel(Parcel source) {
            return new Pin(source);
        }

        @Override
        public Pin[] newArray(int size) {
            return new Pin[size];
        }
    };
}
