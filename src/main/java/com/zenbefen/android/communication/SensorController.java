/*
 * Keeps device sensors registered while the project holds sensor widgets that use them, and
 * forwards each reading as a string to CommunicationHandler.sendSensorValue. Widget types and
 * Android sensor types are mapped both ways. Loading a project or adding widgets raises a per-type
 * usage count and registers the default sensor on first use. Project changes lower the count and
 * unregister the sensor at zero, and stop releases every sensor. Every listener method does
 * nothing when the system returns no SensorManager.
 */
package com.zenbefen.android.communication;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.SparseArray;
import android.util.SparseIntArray;

import app.project.ProjectListener;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetGroup;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.Widget;

/**
 * Controller that tracks device sensors and passes their values to the communication handler.
 * Based on the sensor widgets of the project.
 */
public final class SensorController implements ProjectListener {

    private final SensorManager sensorManager;
    private final CommunicationHandler handler;
    /**
     * Registered sensor per Android sensor type; a missing key means no listener is registered for
     * that type.
     */
    private final SparseArray<Sensor> activeSensors = new SparseArray<>();
    /**
     * Number of sensor widgets currently counted against each sensor type; stored values stay at
     * zero or above.
     */
    private final SparseIntArray usageCounts = new SparseIntArray();

    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            Sensor sensor = event.sensor;

            // Readings from sensor types with no widget mapping are ignored.
            WidgetType type = toWidgetType(sensor.getType());
            if (type == null) {
                return;
            }

            String value;
            float[] values = event.values;
            switch (type) {
                case ACCELEROMETER:
                case GRAVITY: {
                    // Three-axis sensors send x, y and z together in the HardwareMessage format.
                    value = HardwareMessage.create(values[0], values[1], values[2]);
                    break;
                }
                case PROXIMITY: {
                    // Reduces distance to a near/far flag: a reading below half of the maximum
                    // range sends "1", anything else sends "0". With a 5 cm range, 0 gives "1" and
                    // 5 gives "0".
                    value = Float.compare(values[0], sensor.getMaximumRange() / 2.0f) < 0 ? "1" : "0";
                    break;
                }
                // The int cast truncates toward zero, so 23.7 sends "23" and -3.9 sends "-3".
                default: {
                    //handles barometer, humidity, light, temperature
                    value = String.valueOf((int) values[0]);
                    break;
                }
            }

            handler.sendSensorValue(type, value);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    SensorController(Context context, CommunicationHandler handler) {
        // getSystemService may return null, and every other method checks for that before using
        // sensorManager.
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.handler = handler;
    }

    private Sensor registerSensor(int sensorType) {
        if (sensorManager == null) {
            return null;
        }

        // getDefaultSensor returns null when the device lacks the sensor. Nothing is then
        // registered and the caller leaves the count unchanged, so the next widget of that type
        // tries again.
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        if (sensor != null) {
            // All sensors share one listener, which tells them apart by event.sensor.
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            return sensor;
        }
        return null;
    }

    /**
     * Returns -1 for widget types that have no sensor, and callers use that value to skip the
     * widget.
     */
    private static int toSensorType(WidgetType widgetType) {
        switch (widgetType) {
            case ACCELEROMETER:
                return Sensor.TYPE_ACCELEROMETER;
            case BAROMETER:
                return Sensor.TYPE_PRESSURE;
            case GRAVITY:
                return Sensor.TYPE_GRAVITY;
            case HUMIDITY:
                return Sensor.TYPE_RELATIVE_HUMIDITY;
            case LIGHT:
                return Sensor.TYPE_LIGHT;
            case PROXIMITY:
                return Sensor.TYPE_PROXIMITY;
            case TEMPERATURE:
                return Sensor.TYPE_AMBIENT_TEMPERATURE;
            default:
                return -1;
        }
    }

    /**
     * Inverse of toSensorType for the seven supported types; any other type maps to null.
     */
    private static WidgetType toWidgetType(int sensorType) {
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                return WidgetType.ACCELEROMETER;
            case Sensor.TYPE_PRESSURE:
                return WidgetType.BAROMETER;
            case Sensor.TYPE_GRAVITY:
                return WidgetType.GRAVITY;
            case Sensor.TYPE_RELATIVE_HUMIDITY:
                return WidgetType.HUMIDITY;
            case Sensor.TYPE_LIGHT:
                return WidgetType.LIGHT;
            case Sensor.TYPE_PROXIMITY:
                return WidgetType.PROXIMITY;
            case Sensor.TYPE_AMBIENT_TEMPERATURE:
                return WidgetType.TEMPERATURE;
            default:
                return null;
        }
    }

    @Override
    public void onProjectLoad(Project project) {
        // Passes the whole widget list; onWidgetListChange itself filters it to the SENSORS group.
        onWidgetListChange(project, project.getWidgets());
    }

    @Override
    public void onProjectChange(Project project) {
        if (sensorManager == null) {
            return;
        }

        // Each sensor widget in the project releases one use of its sensor type. With a count of 2
        // and one light widget, the count drops to 1 and the light sensor stays registered.
        for (Widget widget : project.getWidgetsByGroup(WidgetGroup.SENSORS)) {
            int sensorType = toSensorType(widget.getType());
            if (sensorType == -1) {
                continue;
            }

            Sensor sensor = activeSensors.get(sensorType);
            if (sensor != null) {
                // The stored count is clamped at zero, while the unclamped value decides whether
                // to unregister.
                int useCount = usageCounts.get(sensorType, 0);
                useCount--;
                usageCounts.put(sensorType, Math.max(useCount, 0));
                if (useCount <= 0) {
                    sensorManager.unregisterListener(listener, sensor);
                    activeSensors.remove(sensorType);
                }
            }
        }
    }

    @Override
    public void onWidgetListChange(Project project, WidgetList widgetList) {
        if (sensorManager == null) {
            return;
        }

        for (Widget widget : widgetList.getWidgetsByGroup(WidgetGroup.SENSORS)) {
            int sensorType = toSensorType(widget.getType());
            if (sensorType == -1) {
                continue;
            }

            Sensor sensor = activeSensors.get(sensorType);
            // The first widget of a type registers the sensor, and later widgets of that type only
            // raise the count, so two light widgets give one registration and a count of 2.
            if (sensor == null) {
                sensor = registerSensor(sensorType);
                if (sensor != null) {
                    activeSensors.put(sensorType, sensor);
                }
            }

            if (sensor != null) {
                int useCount = usageCounts.get(sensorType, 0);
                useCount++;
                usageCounts.put(sensorType, useCount);
            }
        }
    }

    @Override
    public void stop() {
        if (sensorManager == null) {
            return;
        }

        // Unregisters each active sensor and clears both maps, so the next onWidgetListChange
        // starts from zero counts.
        final int size = activeSensors.size();
        for (int i = 0; i < size; i++) {
            Sensor sensor = activeSensors.valueAt(i);
            if (sensor != null) {
                sensorManager.unregisterListener(listener, sensor);
            }
        }
        usageCounts.clear();
        activeSensors.clear();
    }


}
