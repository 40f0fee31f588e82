/*
 * Settings screen for a ProximitySensor widget; it only supplies the PROXIMITY widget type and its
 * layout to the shared TargetColorEditActivity editor.
 */
package cc.zenbefen.activity.settings;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.sensors.ProximitySensor;

public final class ProximitySensorEditActivity extends TargetColorEditActivity<ProximitySensor> {

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.PROXIMITY;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_proximity_sensor;
    }

}
