package app.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports how the phone is tilted (from the rotation vector sensor), so a two-axis joystick can
 * follow the phone's tilt.
 */
public final class OrientationListener implements SensorEventListener {

    private final SensorManager sensorManager;
    private final Sensor sensor;
    private final int delay;
    private final float[] rotation = new float[9];
    private final float[] angles = new float[3];
    private Callback callback;

    public OrientationListener(Context context, int delay) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        this.delay = delay;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Starts listening; does nothing on phones without the sensor. */
    public void enable() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, delay);
        }
    }

    public void disable() {
        if (sensor != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, angles);
        Callback current = callback;
        if (current != null) {
            current.onOrientationChanged(new OrientationData(
                    (float) Math.toDegrees(angles[1]), (float) Math.toDegrees(angles[2])));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface Callback {
        void onOrientationChanged(OrientationData data);
    }

    /** Pitch (forward/back) and roll (left/right) in degrees. */
    public static final class OrientationData {

        public final float pitch;
        public final float roll;

        OrientationData(float pitch, float roll) {
            this.pitch = pitch;
            this.roll = roll;
        }

        /** Roll as a joystick x from -1 (left) to 1 (right); 90 degrees is full. */
        public float getX() {
            return Math.max(-1f, Math.min(1f, roll / 90f));
        }

        /** Pitch as a joystick y from -1 (down) to 1 (up); 90 degrees is full. */
        public float getY() {
            return Math.max(-1f, Math.min(1f, -pitch / 90f));
        }
    }
}
