/*
 * Models a two-axis joystick widget with three flags: split, auto return and portrait lock. It
 * parcels only those flags through TwoAxisJoystickControlParcelablePlease, and CREATOR restores
 * them with the same helper.
 */
package com.zenbefen.android.model.control;

import com.zenbefen.android.model.SplitOutColorControl;
import com.zenbefen.android.model.enums.WidgetType;
import com.google.a.a.b_2;

public final class TwoAxisJoystickControl extends SplitOutColorControl implements android.os.Parcelable {

    /**
     * Each annotation pairs a field with a name string, and the names drop the "is" prefix that
     * the fields carry.
     */
    @b_2(a = "split")
    boolean isSplit;
    @b_2(a = "autoReturnOn")
    boolean isAutoReturnOn;
    @b_2(a = "portraitLocked")
    boolean isPortraitLocked;

    /**
     * A new joystick is 5 by 4, split and auto-returning, with portrait lock off because a boolean
     * field starts as false.
     */
    public TwoAxisJoystickControl() {
        super(WidgetType.TWO_AXIS_JOYSTICK, 2);
        setWidth(5);
        setHeight(4);
        isSplit = true;
        isAutoReturnOn = true;
    }

    public boolean isAutoReturnOn() {
        return isAutoReturnOn;
    }

    public boolean isPortraitLocked() {
        return isPortraitLocked;
    }

    public boolean isSplit() {
        return isSplit;
    }

    public void setAutoReturn(boolean isAutoReturnOn) {
        this.isAutoReturnOn = isAutoReturnOn;
    }

    public void setPortraitLocked(boolean isPortraitLocked) {
        this.isPortraitLocked = isPortraitLocked;
    }

    public void setSplit(boolean isSplit) {
        this.isSplit = isSplit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        TwoAxisJoystickControlParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final android.os.Parcelable.Creator<TwoAxisJoystickControl> CREATOR = new TwoAxisJoystickControlCreator();

}
