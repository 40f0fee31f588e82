/*
 * Settings screen for a light sensor widget, reusing TargetColorEditActivity and supplying only
 * its layout and the LIGHT widget type.
 */
package cc.zenbefen.activity.settings;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.sensors.LightSensor;

public final class LightSensorEditActivity extends TargetColorEditActivity<LightSensor> {

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_light_sensor;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.LIGHT;
    }

}
