/*
 * Settings screen for a gravity sensor widget. It supplies its layout and widget type to
 * TargetColorEditActivity, and in initViews gives the StreamView the gravity description strings
 * and passes its pin button to setPinButton.
 */
package cc.zenbefen.activity.settings;

import cc.zenbefen.R;
import cc.zenbefen.widget.sensor.StreamView;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.sensors.GravitySensor;

public final class GravitySensorEditActivity extends TargetColorEditActivity<GravitySensor> {

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_gravity_sensor;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.GRAVITY;
    }

    @Override
    protected void initViews() {
        super.initViews();

        StreamView streamView = findViewById(R.id.stream);
        streamView.setDescriptionArray(getResources().getStringArray(R.array.gravity_descriptions));

        setPinButton(streamView.getPinButton());
    }
}
