/*
 * Models a slider output widget, four by one cells, on a ranged-output base. It defaults to the
 * range 0 to 255 with range mapping off and a shared color. A protected constructor lets
 * subclasses choose their own widget type and bounds. Its parcel helper writes nothing, so CREATOR
 * returns whatever the default constructor sets.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.App;
import com.zenbefen.android.model.RangedOutColorControl;
import com.zenbefen.android.model.enums.WidgetType;

/**
 * See {@link com.zenbefen.android.model.enums.WidgetType#SLIDER}
 *
 */
public class SliderControl extends RangedOutColorControl
        implements Parcelable {

    public static final int DEFAULT_MIN = 0;
    public static final int DEFAULT_MAX = 255;

    public SliderControl() {
        // Example: new SliderControl() gives min 0 and max 255.
        this(DEFAULT_MIN, DEFAULT_MAX);
    }

    public SliderControl(int min, int max) {
        super(WidgetType.SLIDER);
        setWidth(4);
        setHeight(1);

        setRangeMappingOn(false);
        setMin(min);
        setMax(max);
        setColor(App.a);
    }

    /**
     * Sets no width or height, leaving the size to the subclass or to the superclass defaults.
     */
    protected SliderControl(WidgetType widgetType, int min, int max) {
        super(widgetType);
        setRangeMappingOn(false);
        setMin(min);
        setMax(max);
        setColor(App.a);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SliderControlParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<SliderControl> CREATOR = new Parcelable.Creator<SliderControl>() {
        @Override
        public SliderControl createFromParcel(Parcel source) {
            // This creator builds a plain SliderControl with default bounds, whatever was written
            // to the parcel.
            SliderControl target = new SliderControl();
            SliderControlParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public SliderControl[] newArray(int size) {
            return new SliderControl[size];
        }
    };
}
