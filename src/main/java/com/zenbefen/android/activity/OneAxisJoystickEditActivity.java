/*
 * Editor screen for a one-axis joystick widget, with numeric min and max fields, a range-mapping
 * toggle and switches for orientation and auto-return. onCreate loads the control's values into
 * the views and keeps min, max and the range-mapping flag as a snapshot. hasChanges compares the
 * current fields and toggle against that snapshot. saveExtras parses the fields and writes all
 * five settings back to the control, and the toggle also writes to the control as soon as it is
 * clicked.
 */
package com.zenbefen.android.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cc.zenbefen.R;

import com.zenbefen.android.util.EditTextHelper;
import com.zenbefen.android.model.control.OneAxisJoystickControl;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.widget.switcher.SwitchTextLayout;

public final class OneAxisJoystickEditActivity extends AbstractColorEditActivity {

    //widget controls
    OneAxisJoystickControl control;

    @InjectView(R.id.edit_min)
    EditText editMin;

    @InjectView(R.id.edit_max)
    EditText editMax;

    @InjectView(R.id.btn_range_mapping)
    ImageView switchButton;

    SwitchTextLayout horizontalSwitch;
    SwitchTextLayout autoReturnSwitch;

    /**
     * Load-time values from the control that hasChanges compares the edit fields and toggle
     * against.
     */
    private int min;
    private int max;
    private boolean rangeMappingOn;

    @OnClick(R.id.btn_range_mapping)
    public void onRangeSwitched() {
        // Flips the selected state and copies it into the control at once. The rangeMappingOn
        // snapshot is left unchanged, so hasChanges still reports the difference.
        switchButton.setSelected(!switchButton.isSelected());
        control.setRangeMappingOn(switchButton.isSelected());
    }

    @Override
    protected String getTitleHint() {
        return getString(R.string.title_empty_joystick);
    }

    @Override
    protected int getMaxTitleLength() {
        return 12;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_oneaxisjoystick;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.ONE_AXIS_JOYSTICK;
    }

    @Override
    protected int getIllustrationRes() {
        return R.drawable.img_joystick_illustration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_oneaxisjoystick_settings);

        // EditTextHelper's filter and listener are attached to both fields whether or not a widget
        // was loaded.
        EditTextHelper.addFilter(editMin);
        EditTextHelper.addFilter(editMax);

        EditTextHelper.addListener(editMin);
        EditTextHelper.addListener(editMax);

        if (widget != null) {
            control = (OneAxisJoystickControl) getControl();

            this.min = control.getMin();
            this.max = control.getMax();

            editMin.setText(String.valueOf(min));
            editMax.setText(String.valueOf(max));

            int color = getResources().getColor(R.color.zenbefen_green);
            // The range-mapping image is tinted with the app's green, and its selected state shows
            // isRangeMappingOn.
            switchButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            switchButton.setSelected(control.isRangeMappingOn());
            this.rangeMappingOn = control.isRangeMappingOn();

            // The orientation and auto-return blocks reuse the same inner ids, so each title and
            // switch is looked up inside its own block rather than on the activity.
            RelativeLayout orientation = ButterKnife.findById(this, R.id.block_orientation);
            TextView title = ButterKnife.findById(orientation, R.id.switch_block_title);
            title.setText(R.string.edit_title_orientation);
            horizontalSwitch = ButterKnife.findById(orientation, R.id.switch_text_layout);
            horizontalSwitch.setPromptLeft(R.string.prompt_orientation_horizonal);
            horizontalSwitch.setPromptRight(R.string.prompt_orientation_vertical);
            // Checked means horizontal, which matches setHorizontal(isChecked()) in saveExtras.
            horizontalSwitch.setChecked(control.isHorizontal());
            horizontalSwitch.setOnCheckedChangeListener(new OrientationListener(this));

            RelativeLayout autoReturn = ButterKnife.findById(this, R.id.block_autoreturn);
            TextView autoReturnTitle = ButterKnife.findById(autoReturn, R.id.switch_block_title);
            autoReturnTitle.setText(R.string.edit_title_autoreturn);
            autoReturnSwitch = ButterKnife.findById(autoReturn, R.id.switch_text_layout);
            autoReturnSwitch.setPromptLeft(R.string.off);
            autoReturnSwitch.setPromptRight(R.string.on);
            // Auto-return is inverted, so checked means auto-return off, and saveExtras writes it
            // back with the same negation.
            autoReturnSwitch.setChecked(!control.isAutoReturnOn());
            autoReturnSwitch.setOnCheckedChangeListener(new AutoReturnListener(this));
        }
    }

    @Override
    protected boolean hasChanges() {
        final String min = editMin.getText().toString();
        final String max = editMax.getText().toString();
        // Empty text counts as 0, so clearing a field whose stored value is 0 is not reported as a
        // change.
        final int intMin = TextUtils.isEmpty(min) ? 0 : Integer.parseInt(min);
        final int intMax = TextUtils.isEmpty(max) ? 0 : Integer.parseInt(max);
        boolean rangeMapping = switchButton.isSelected();

        return super.hasChanges()
                || this.min != intMin
                || this.max != intMax
                || rangeMappingOn != rangeMapping;
    }

    @Override
    protected void saveExtras(Bundle oldState) {
        final String min = editMin.getText().toString();
        final String max = editMax.getText().toString();
        // Uses the same parsing as hasChanges, so an empty field is saved as 0.
        final int intMin = TextUtils.isEmpty(min) ? 0 : Integer.parseInt(min);
        final int intMax = TextUtils.isEmpty(max) ? 0 : Integer.parseInt(max);

        control.setMin(intMin);
        control.setMax(intMax);
        control.setRangeMappingOn(switchButton.isSelected());
        control.setHorizontal(horizontalSwitch.isChecked());
        control.setAutoReturn(!autoReturnSwitch.isChecked());
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
        // After the base class's layout handling, posts LayoutReadyRunnable2 on topLayout to run
        // 100 ms later.
        topLayout.postDelayed(new LayoutReadyRunnable2(this), 100);
    }
}
