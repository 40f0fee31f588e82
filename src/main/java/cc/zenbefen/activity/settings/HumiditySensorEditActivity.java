/*
 * Settings screen for a humidity sensor widget that only names its layout and widget type;
 * everything else is inherited from TargetColorEditActivity.
 */
package cc.zenbefen.activity.settings;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.sensors.HumiditySensor;

public final class HumiditySensorEditActivity extends TargetColorEditActivity<HumiditySensor> {

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_humidity_sensor;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.HUMIDITY;
    }

}
