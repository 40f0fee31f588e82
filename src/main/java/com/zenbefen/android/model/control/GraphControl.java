/*
 * Models a graph input widget, eight by two cells, holding min and max bounds, a PWM flag and its
 * own GraphData. Its helper parcels the frequency, tick time, bounds, flag and data set in a fixed
 * order, and CREATOR builds through the no-arg constructor first.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.App;
import com.zenbefen.android.model.InColorControl;
import com.zenbefen.android.model.additional.GraphData;
import com.zenbefen.android.model.enums.WidgetType;
import com.google.a.a.b_2;

/**
 * See {@link com.zenbefen.android.model.enums.WidgetType#GRAPH}
 *
 */
public final class GraphControl extends InColorControl
        implements Parcelable {

    /**
     * Plain int bounds; the setters accept any values, including a min above max.
     */
    int max;
    int min;

    /**
     * Package-private so the helper can read and write it; the annotation carries the key
     * "pwmMode".
     */
    @b_2(a = "pwmMode")
    /*pkg*/ boolean isPWMMode;

    /**
     * Marked transient, yet the parcel helper still writes and reads it explicitly.
     */
    transient GraphData dataSet;

    public GraphControl() {
        super(WidgetType.GRAPH);
        setWidth(8);
        setHeight(2);

        frequency = 1000;
        setColor(App.a);
        // Each graph gets its own empty GraphData, so getDataSet returns a non-null value on a
        // freshly built control.
        dataSet = new GraphData();
    }

    public GraphData getDataSet() {
        return dataSet;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public boolean isPWMMode() {
        return isPWMMode;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setPWMMode(boolean isPWMMode) {
        this.isPWMMode = isPWMMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        GraphControlParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Creator<GraphControl> CREATOR = new Creator<GraphControl>() {
        @Override
        public GraphControl createFromParcel(Parcel source) {
            GraphControl target = new GraphControl();
            GraphControlParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public GraphControl[] newArray(int size) {
            return new GraphControl[size];
        }
    };
}
