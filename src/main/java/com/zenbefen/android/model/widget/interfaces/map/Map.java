/*
 * Holds the settings of a map widget on one pin: whether the user's own location can be shown and
 * whether satellite mode is on. Both flags start off and are copied from another map.
 */
package com.zenbefen.android.model.widget.interfaces.map;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Map widget: shows the points the hardware sends.
 */
public class Map extends OnePinWidget {

    private boolean myLocationSupported;

    private boolean satelliteMode;

    public Map() {
        super(WidgetType.MAP);
    }

    public boolean isMyLocationSupported() {
        return myLocationSupported;
    }

    public void setMyLocationSupported(boolean myLocationSupported) {
        this.myLocationSupported = myLocationSupported;
    }

    public boolean isSatelliteMode() {
        return satelliteMode;
    }

    public void setSatelliteMode(boolean satelliteMode) {
        this.satelliteMode = satelliteMode;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        // Only a Map source carries these two flags. For any other widget type, only the base
        // fields copied by super.copy change.
        if (widget instanceof Map) {
            Map other = (Map) widget;
            myLocationSupported = other.myLocationSupported;
            satelliteMode = other.satelliteMode;
        }
    }
}
