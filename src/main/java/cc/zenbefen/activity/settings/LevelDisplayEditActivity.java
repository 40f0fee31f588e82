/*
 * Edits a level display's axis-flip and show-value options on top of the ranged-widget settings.
 * initViews finds both switches, and loadWidget binds them to the widget, so each toggle writes
 * straight to the widget.
 */
package cc.zenbefen.activity.settings;

import android.view.View;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.displays.LevelDisplay;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

/**
 * Class that represent Level widget's settings activity
 */
public class LevelDisplayEditActivity extends RangedWidgetSettingsActivity<LevelDisplay> {

    /**
     * Both switches use the view id switch_text_layout; the second one is looked up inside
     * block_show_value, which keeps the two lookups apart.
     */
    private SwitchTextLayout axisFlipSwitch;
    private SwitchTextLayout showValueSwitch;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_level;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.LEVEL_DISPLAY;
    }

    @Override
    protected void initViews() {
        super.initViews();

        axisFlipSwitch = (SwitchTextLayout) findViewById(R.id.switch_text_layout);
        axisFlipSwitch.setPromptLeft(R.string.off);
        axisFlipSwitch.setPromptRight(R.string.on);

        TextView titleFlipAxis = (TextView) findViewById(R.id.switch_block_title);
        // The title view may be absent from the layout, hence the null check.
        if (titleFlipAxis != null) {
            titleFlipAxis.setText(R.string.prompt_flip_axis);
        }

        View showValueView = findViewById(R.id.block_show_value);
        showValueSwitch = (SwitchTextLayout) showValueView.findViewById(R.id.switch_text_layout);
        showValueSwitch.setPromptLeft(R.string.off);
        showValueSwitch.setPromptRight(R.string.on);
        TextView showValueTitle = (TextView) showValueView.findViewById(R.id.switch_block_title);
        showValueTitle.setText(R.string.title_show_value);
    }

    @Override
    protected void loadWidget(LevelDisplay widget) {
        super.loadWidget(widget);

        // Each checked state comes from the widget before its listener is attached. Each listener
        // then writes the new state to the widget at once and hides the keyboard.
        axisFlipSwitch.setChecked(widget.isAxisFlipOn());
        axisFlipSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                LevelDisplayEditActivity.this.widget.setAxisFlipOn(isChecked);
                hideKeyboard();
            }
        });

        showValueSwitch.setChecked(widget.isShowValueOn());
        showValueSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                LevelDisplayEditActivity.this.widget.setShowValueOn(isChecked);
                hideKeyboard();
            }
        });
    }

}
