/*
 * Models a single-axis joystick output widget, five by four cells, on a ranged-output base, with
 * auto-return and horizontal flags. Both flags start true in the constructor. The helper parcels
 * them as two bytes in a fixed order.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.RangedOutColorControl;
import com.zenbefen.android.model.enums.WidgetType;
import com.google.a.a.b_2;

/**
 * See {@link com.zenbefen.android.model.enums.WidgetType#ONE_AXIS_JOYSTICK}
 *
 */
public final class OneAxisJoystickControl extends RangedOutColorControl
        implements Parcelable {

    /**
     * {@code false} Don't return control to center on joystick release
     * {@code true} Return control to center on joystick release
     */
    @b_2(a = "autoReturn")
    /*pkg*/ boolean isAutoReturnOn;

    /**
     * {@code false} Vertical direction
     * {@code true} Horizontal direction
     */
    @b_2(a = "horizontal")
    /*pkg*/ boolean isHorizontal;

    public OneAxisJoystickControl() {
        super(WidgetType.ONE_AXIS_JOYSTICK);
        setWidth(5);
        setHeight(4);

        // Both flags default to true, so a new joystick is horizontal and returns to center on
        // release.
        isAutoReturnOn = true;
        isHorizontal = true;
    }

    public boolean isAutoReturnOn() {
        return isAutoReturnOn;
    }

    public boolean isHorizontal() {
        return isHorizontal;
    }

    /**
     * The setter is named setAutoReturn, while the field and getter use isAutoReturnOn.
     */
    public void setAutoReturn(boolean isAutoReturnOn) {
        this.isAutoReturnOn = isAutoReturnOn;
    }

    public void setHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Delegates to the helper, which writes both flags in the same order that CREATOR reads
        // them.
        OneAxisJoystickControlParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<OneAxisJoystickControl> CREATOR = new Parcelable.Creator<OneAxisJoystickControl>() {
        @Override
        public OneAxisJoystickControl createFromParcel(Parcel source) {
            // The no-arg constructor sets both flags true and the parcel then overwrites them; all
            // other state comes only from the constructor.
            OneAxisJoystickControl target = new OneAxisJoystickControl();
            OneAxisJoystickControlParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public OneAxisJoystickControl[] newArray(int size) {
            return new OneAxisJoystickControl[size];
        }
    };
}
