/*
 * Models a gauge input widget, four by three cells, on a ranged-input base with a frequency of
 * 1000 and a default color. Its helper parcels the frequency and the last tick time.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.App;
import com.zenbefen.android.model.RangedInColorControl;
import com.zenbefen.android.model.enums.WidgetType;

/**
 * See {@link com.zenbefen.android.model.enums.WidgetType#GAUGE}
 *
 */
public final class GaugeControl extends RangedInColorControl
        implements Parcelable {

    public GaugeControl() {
        super(WidgetType.GAUGE);
        setWidth(4);
        setHeight(3);

        // Assigns the inherited field directly instead of using a setter; the helper overwrites it
        // when the gauge is restored from a parcel.
        frequency = 1000;
        setColor(App.a);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        GaugeControlParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<GaugeControl> CREATOR = new Parcelable.Creator<GaugeControl>() {
        @Override
        public GaugeControl createFromParcel(Parcel source) {
            // Only frequency and lastTickedTime come from the parcel; size and color are those set
            // in the constructor.
            GaugeControl target = new GaugeControl();
            GaugeControlParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public GaugeControl[] newArray(int size) {
            return new GaugeControl[size];
        }
    };
}
