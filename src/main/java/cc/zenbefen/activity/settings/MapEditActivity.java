/*
 * Edit screen for a map widget built on the pin settings. initViews labels the my-location and
 * satellite switch blocks, looking up each switch and title inside its own block because both
 * blocks reuse the same child ids. loadWidget sets the switches from the widget, and applyChanges
 * writes both back after the parent's changes.
 */
package cc.zenbefen.activity.settings;

import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.interfaces.map.Map;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

public final class MapEditActivity extends PinWidgetSettingsActivity<Map> {

    private SwitchTextLayout myLocationSwitch;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_map;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.MAP;
    }

    @Override
    protected void initViews() {
        super.initViews();

        ((TextView) findViewById(R.id.text_pin)).setText(R.string.map_description);

        ViewGroup layout = findViewById(R.id.block_my_location);
        myLocationSwitch = (SwitchTextLayout) layout.findViewById(R.id.switch_text_layout);
        myLocationSwitch.setPromptLeft(R.string.no);
        myLocationSwitch.setPromptRight(R.string.yes);
        TextView title = (TextView) layout.findViewById(R.id.switch_block_title);
        // The title is set only if the block contains one.
        if (title != null) {
            title.setText(R.string.prompt_my_location_title);
        }

        ViewGroup styleLayout = findViewById(R.id.block_style);
        satelliteSwitch = (SwitchTextLayout) styleLayout.findViewById(R.id.switch_text_layout);
        satelliteSwitch.setPromptLeft(R.string.mode_map);
        satelliteSwitch.setPromptRight(R.string.mode_satellite);
        TextView styleTitle = (TextView) styleLayout.findViewById(R.id.switch_block_title);
        if (styleTitle != null) {
            styleTitle.setText(R.string.prompt_style);
        }
    }

    private SwitchTextLayout satelliteSwitch;

    @Override
    protected void applyChanges() {
        super.applyChanges();
        // The two switch states reach the widget only here.
        widget.setMyLocationSupported(myLocationSwitch.isChecked());
        widget.setSatelliteMode(satelliteSwitch.isChecked());
    }

    @Override
    protected void loadWidget(Map w) {
        super.loadWidget(w);

        // One listener for both switches that only hides the keyboard; it is attached after
        // setChecked, so loading the stored values goes through no listener.
        SwitchButton.SwitchCheckedListener switchCheckedListener = new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                hideKeyboard();
            }
        };

        myLocationSwitch.setChecked(w.isMyLocationSupported());

        satelliteSwitch.setChecked(w.isSatelliteMode());

        myLocationSwitch.setOnCheckedChangeListener(switchCheckedListener);
        satelliteSwitch.setOnCheckedChangeListener(switchCheckedListener);
    }
}
