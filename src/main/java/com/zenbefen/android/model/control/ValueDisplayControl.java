/*
 * Defines a value display widget of type DIGIT4_DISPLAY, sized 2 by 1, that parcels only its
 * inherited frequency and lastTickedTime through ValueDisplayControlParcelablePlease.
 */
package com.zenbefen.android.model.control;

import com.zenbefen.android.App;
import com.zenbefen.android.model.RangedInColorControl;
import com.zenbefen.android.model.enums.WidgetType;

public final class ValueDisplayControl extends RangedInColorControl implements android.os.Parcelable {

    public ValueDisplayControl() {
        super(WidgetType.DIGIT4_DISPLAY);
        setWidth(2);
        setHeight(1);
        // The default of 1000 holds until a parcel read replaces it with the stored frequency.
        frequency = 1000;
        setColor(App.a);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        ValueDisplayControlParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final android.os.Parcelable.Creator<ValueDisplayControl> CREATOR = new ValueDisplayControlCreator();

}
