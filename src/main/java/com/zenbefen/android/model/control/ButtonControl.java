/*
 * Models a button output widget, two by two cells, with an on-color and a push-mode flag. The
 * no-arg constructor feeds a default color into the color constructor, and CREATOR builds through
 * it before the helper restores the flag from the parcel.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.App;
import com.zenbefen.android.model.ColorControl;
import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.WidgetType;
import com.google.a.a.b_2;

/**
 * See {@link com.zenbefen.android.model.enums.WidgetType#BUTTON}
 *
 */
public final class ButtonControl extends ColorControl
        implements Parcelable {

    /**
     * Package-private so the parcel helper can set it directly; the annotation carries the key
     * "pushMode".
     */
    @b_2(a = "pushMode")
    /*pkg*/ boolean isPushMode;

    public ButtonControl() {
        this(App.b_3);
    }

    public ButtonControl(int onColor) {
        super(WidgetType.BUTTON, PinMode.OUT);
        setWidth(2);
        setHeight(2);

        // Defaults to true, so a button stays in push mode until setPushMode(false) is called.
        isPushMode = true;
        setColor(onColor);
    }

    public boolean isPushMode() {
        return isPushMode;
    }

    public void setPushMode(boolean isPushMode) {
        this.isPushMode = isPushMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ButtonControlParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<ButtonControl> CREATOR = new Parcelable.Creator<ButtonControl>() {
        @Override
        public ButtonControl createFromParcel(Parcel source) {
            // Color and size come from the no-arg constructor; the parcel restores only the
            // push-mode flag.
            ButtonControl target = new ButtonControl();
            ButtonControlParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public ButtonControl[] newArray(int size) {
            return new ButtonControl[size];
        }
    };
}
