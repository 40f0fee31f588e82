/*
 * Models an LCD input widget, eight by two cells, with a text color, two text format lines, an
 * advanced-mode flag and a light-text flag. The no-arg constructor supplies a default color. The
 * helper parcels the frequency, the tick time and these four fields.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.App;
import com.zenbefen.android.model.SplitInColorControl;
import com.zenbefen.android.model.enums.WidgetType;

/**
 * Representation of {@link com.zenbefen.android.model.enums.WidgetType#LCD}
 *
 */
public class LCDControl extends SplitInColorControl
        implements Parcelable {

    /**
     * A plain flag; the helper parcels it and textLight as single bytes, 1 for true.
     */
    boolean advancedMode;

    /*pkg*/ String textFormatLine1;
    /*pkg*/ String textFormatLine2;
    boolean textLight;

    public LCDControl() {
        this(App.b_3);
    }

    public LCDControl(int textColor) {
        super(WidgetType.LCD, 2);
        setWidth(8);
        setHeight(2);
        setColor(textColor);
        // Sets the frequency through the setter, whereas GaugeControl and GraphControl assign the
        // field directly.
        setFrequency(1000);
    }

    /**
     * May return null, because the text lines start unset and the parcel can carry null strings.
     */
    public String getTextFormatLine1() {
        return textFormatLine1;
    }

    public String getTextFormatLine2() {
        return textFormatLine2;
    }

    public boolean isAdvancedMode() {
        return advancedMode;
    }

    public boolean isTextLight() {
        return textLight;
    }

    public void setIsAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    public void setIsTextLight(boolean textLight) {
        this.textLight = textLight;
    }

    public void setTextFormatLine1(String textFormatLine1) {
        this.textFormatLine1 = textFormatLine1;
    }

    public void setTextFormatLine2(String textFormatLine2) {
        this.textFormatLine2 = textFormatLine2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        LCDControlParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<LCDControl> CREATOR = new Parcelable.Creator<LCDControl>() {
        @Override
        public LCDControl createFromParcel(Parcel source) {
            // Color, size and type come from the no-arg constructor. The parcel then restores the
            // frequency, the tick time, both text lines and both flags.
            LCDControl target = new LCDControl();
            LCDControlParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public LCDControl[] newArray(int size) {
            return new LCDControl[size];
        }
    };
}
