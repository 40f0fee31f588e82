/*
 * Models an LED input widget one cell square with a color, defaulting to a shared application
 * color. Its helper parcels only the inherited frequency and lastTickedTime.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.App;
import com.zenbefen.android.model.InColorControl;
import com.zenbefen.android.model.enums.WidgetType;

/**
 * See {@link com.zenbefen.android.model.enums.WidgetType#LED}
 *
 */
public final class LedControl extends InColorControl
        implements Parcelable {

    public LedControl() {
        // Chains to the color constructor so that the size and type are set in one place.
        this(App.a);
    }

    public LedControl(int color) {
        super(WidgetType.LED);
        setWidth(1);
        setHeight(1);

        setColor(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        LedControlParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<LedControl> CREATOR = new Parcelable.Creator<LedControl>() {
        @Override
        public LedControl createFromParcel(Parcel source) {
            // The color is the no-arg default; the parcel restores only the frequency and the tick
            // time.
            LedControl target = new LedControl();
            LedControlParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public LedControl[] newArray(int size) {
            return new LedControl[size];
        }
    };
}
