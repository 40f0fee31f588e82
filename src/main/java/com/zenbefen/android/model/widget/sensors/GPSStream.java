package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Streams the phone location (lat, lon, altitude, speed) to a virtual pin. Accuracy indexes
 * the request tables of GpsWorker: 0 is the most precise.
 */
public class GPSStream extends OnePinWidget {

    private int accuracy;

    private long interval;

    public GPSStream() {
        super(WidgetType.GPS_STREAMING);
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof GPSStream) {
            GPSStream other = (GPSStream) widget;
            accuracy = other.accuracy;
            interval = other.interval;
        }
    }
}
