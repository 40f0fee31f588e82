/*
 * Temperature sensor editor that adds a Celsius/Fahrenheit switch to the target-color settings,
 * with Celsius on the left and Fahrenheit on the right.
 */
package cc.zenbefen.activity.settings;

import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.sensors.TemperatureSensor;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

public final class TemperatureSensorEditActivity extends TargetColorEditActivity<TemperatureSensor> {

    private SwitchTextLayout unitSwitch;

    @Override
    protected void initViews() {
        super.initViews();

        //temperature unit
        unitSwitch = (SwitchTextLayout) findViewById(R.id.switch_text_layout);
        unitSwitch.setPromptLeft(R.string.prompt_temperature_c);
        unitSwitch.setPromptRight(R.string.prompt_temperature_f);

        TextView switchTitle = (TextView) findViewById(R.id.switch_block_title);
        if (switchTitle != null) {
            switchTitle.setText(R.string.prompt_temperature);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_temp_sensor;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TEMPERATURE;
    }

    @Override
    protected void loadWidget(TemperatureSensor widget) {
        super.loadWidget(widget);
        // Checked means Fahrenheit, so the stored Celsius flag is inverted; the state is set
        // before the listener exists, so this call cannot reach it.
        unitSwitch.setChecked(!widget.isCelsius());
        unitSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean fahrenheit) {
                // The unit is written to the widget at once, not in applyChanges.
                TemperatureSensorEditActivity.this.widget.setCelsius(!fahrenheit);
                hideKeyboard();
            }
        });
    }
}
