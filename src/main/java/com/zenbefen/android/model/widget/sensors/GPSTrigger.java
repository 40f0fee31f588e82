/*
 * Holds a geofence trigger: a centre, a radius, and whether entering or leaving fires.
 * isNotSetuped tells when no area has been chosen. getRequestId and wrapRequestId build and parse
 * the id "projectId_widgetId" that ties a geofence back to its project and widget.
 */
package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Writes 1 to its pin when the phone enters (or leaves) a circle around triggerLat/triggerLon.
 */
public class GPSTrigger extends OnePinWidget {

    private float triggerLat;

    private float triggerLon;

    private float triggerRadius;

    /**
     * Starts true, so a new trigger fires on entering.
     */
    private boolean triggerOnEnter = true;

    public GPSTrigger() {
        super(WidgetType.GPS_TRIGGER);
    }

    public float getTriggerLat() {
        return triggerLat;
    }

    public void setTriggerLat(float triggerLat) {
        this.triggerLat = triggerLat;
    }

    public float getTriggerLon() {
        return triggerLon;
    }

    public void setTriggerLon(float triggerLon) {
        this.triggerLon = triggerLon;
    }

    public float getTriggerRadius() {
        return triggerRadius;
    }

    public void setTriggerRadius(float triggerRadius) {
        this.triggerRadius = triggerRadius;
    }

    public boolean isTriggerOnEnter() {
        return triggerOnEnter;
    }

    public void setIsTriggerOnEnter(boolean triggerOnEnter) {
        this.triggerOnEnter = triggerOnEnter;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof GPSTrigger) {
            GPSTrigger other = (GPSTrigger) widget;
            triggerLat = other.triggerLat;
            triggerLon = other.triggerLon;
            triggerRadius = other.triggerRadius;
            triggerOnEnter = other.triggerOnEnter;
        }
    }

    /**
     * True while no trigger area was chosen.
     */
    public boolean isNotSetuped() {
        // A radius of zero or less, or the exact point 0,0, counts as not chosen, so a centre at
        // latitude 0 and longitude 0 reads as unset even with a radius.
        return triggerRadius <= 0 || (triggerLat == 0 && triggerLon == 0);
    }

    /**
     * The geofence request id of a trigger: "projectId_widgetId".
     */
    public static String getRequestId(int projectId, int widgetId) {
        // For project 12 and widget 34 this gives "12_34".
        return projectId + "_" + widgetId;
    }

    /**
     * Reads a request id made by getRequestId back into {projectId, widgetId}; null if it is
     * not one.
     */
    public static int[] wrapRequestId(String requestId) {
        if (requestId == null) {
            return null;
        }
        // The first underscore splits the id; a leading underscore ("_34") or no underscore at all
        // gives null.
        int index = requestId.indexOf('_');
        if (index <= 0) {
            return null;
        }
        try {
            // Both halves must parse fully: "12_34" gives {12, 34} and "-1_5" gives {-1, 5}, while
            // "12_" or "12_34_5" throw and give null.
            return new int[] {Integer.parseInt(requestId.substring(0, index)),
                    Integer.parseInt(requestId.substring(index + 1))};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
