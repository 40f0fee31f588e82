/*
 * Edit screen for barometer widgets that only supplies the widget type and layout to its parent's
 * target and color editing.
 */
package cc.zenbefen.activity.settings;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.sensors.BarometerSensor;

public final class BarometerSensorEditActivity
        extends TargetColorEditActivity<BarometerSensor> {

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.BAROMETER;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_barometer_sensor;
    }
}
