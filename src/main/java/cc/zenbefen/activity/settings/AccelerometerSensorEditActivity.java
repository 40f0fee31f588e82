/*
 * Edit screen for accelerometer widgets that reuses its parent's target and color editing and
 * supplies the widget type and layout. It labels the stream view with the accelerometer
 * description strings and uses that view's pin button as the screen's pin button.
 */
package cc.zenbefen.activity.settings;

import cc.zenbefen.R;
import cc.zenbefen.widget.sensor.StreamView;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.sensors.AccelerometerSensor;

public final class AccelerometerSensorEditActivity
        extends TargetColorEditActivity<AccelerometerSensor> {

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.ACCELEROMETER;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_accelerometer_sensor;
    }

    @Override
    protected void initViews() {
        super.initViews();

        StreamView view = (StreamView) findViewById(R.id.stream);
        view.setDescriptionArray(getResources().getStringArray(R.array.accelerometer_descriptions));
        setPinButton(view.getPinButton());
    }
}
