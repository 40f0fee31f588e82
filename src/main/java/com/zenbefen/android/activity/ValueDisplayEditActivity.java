/*
 * Edits a value display control: its update frequency, a min/max range typed as text, and a
 * range-mapping toggle. `onCreate` snapshots the control's frequency, range and mapping flag into
 * fields. `hasChanges` compares the current inputs against that snapshot. Frequency and the toggle
 * write to the control as soon as they change, while min and max are only parsed and stored in
 * `saveExtras`.
 */
package com.zenbefen.android.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import cc.zenbefen.R;

import com.zenbefen.android.event.FrequencyChangedEvent;
import com.zenbefen.android.event.PinChangedEvent;
import com.zenbefen.android.fragment.SelectFrequencyDialogFragment;
import com.zenbefen.android.model.control.ValueDisplayControl;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.utils.EditTextHelper;
import com.zenbefen.android.utils.NumberUtils;

public final class ValueDisplayEditActivity extends AbstractInColorEditActivity {

    @InjectView(R.id.button_frequency)
    Button buttonFrequency;

    @InjectView(R.id.edit_min)
    EditText editMin;
    @InjectView(R.id.edit_max)
    EditText editMax;

    @InjectView(R.id.btn_range_mapping)
    ImageView switchButton;

    private ValueDisplayControl control7;

    /**
     * Frequency as loaded in `onCreate`. The event handler changes only the control, so
     * `hasChanges` detects a new frequency by comparing this field against the control.
     */
    private int frequency;

    /**
     * Snapshot from `onCreate`; the same-named locals in `saveExtras` and `hasChanges` shadow
     * these fields.
     */
    private int minValue;
    private int maxValue;
    private boolean rangeMappingOn;

    /**
     * Static method which parses provided value.
     *
     * @param value string that has to be parsed
     * @return parsed integer number
     */
    private static int parseNumber(String value) {
        // Unparseable input yields 0. With a dot, only the integer part is kept: "12.7" gives 12
        // and "-3.5" gives -3. ".5" (dot at 0), "-.5" (dot at 1 after '-') and dotless
        // non-integers give 0.
        int integer = 0;
        if (TextUtils.isEmpty(value)) {
            //do nothing
        } else if (NumberUtils.isInteger(value)) {
            integer = Integer.parseInt(value);
        } else {
            int dot = value.indexOf('.');

            if (dot > 0 && !(dot == 1 && value.charAt(0) == '-')) {
                integer = Integer.parseInt(value.substring(0, dot));
            }
        }
        return integer;
    }

    @Override
    protected void saveExtras(Bundle data) {
        String min = editMin.getText().toString();
        String max = editMax.getText().toString();

        int minValue = parseNumber(min);
        int maxValue = parseNumber(max);

        control7.setMin(minValue);
        control7.setMax(maxValue);

        // Frequency is not written here, because the frequency event handler has already stored it
        // in the control.
        control7.setRangeMappingOn(switchButton.isSelected());
    }

    @Override
    protected boolean hasChanges() {
        String min = editMin.getText().toString();
        String max = editMax.getText().toString();

        int minValue = parseNumber(min);
        int maxValue = parseNumber(max);

        // Compared against the flag captured in `onCreate`, not against the control, because
        // `onRangeSwitched` has already written the new value into the control.
        boolean rangeMappingOn = switchButton.isSelected();

        return super.hasChanges() || frequency != control7.getFrequency()
                || this.minValue != minValue || this.maxValue != maxValue
                || this.rangeMappingOn != rangeMappingOn;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_valuedisplay;
    }

    /**
     * Updates frequency button label with provided frequency value.
     *
     * @param frequency new frequency of the widget value sending
     */
    protected void updateFrequencyLabel(int frequency) {
        // 0 shows the default label. From 1000 up, whole seconds are shown using integer division,
        // so 1500 shows 1 sec; below that milliseconds are shown, so 250 shows 250.
        if (frequency == 0) {
            buttonFrequency.setText(R.string.frequency_default);
        } else if (frequency >= 1000) {
            buttonFrequency.setText(getString(R.string.format_sec, (frequency / 1000)));
        } else {
            buttonFrequency.setText(getString(R.string.format_ms, frequency));
        }
    }

    @Override
    protected int getMaxTitleLength() {
        // Titles of this widget are limited to 8 characters.
        return 8;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.DIGIT4_DISPLAY;
    }

    @Override
    protected int getIllustrationRes() {
        return R.drawable.img_value_display_illustration;
    }

    @Override
    protected String getTitleHint() {
        return getString(R.string.title_empty_label);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_label_settings);

        // Input and filters are set up before the control check, so the fields are configured even
        // when no control is loaded.
        EditTextHelper.setupInput(editMin);
        EditTextHelper.setupInput(editMax);
        EditTextHelper.setupFilters(editMin);
        EditTextHelper.setupFilters(editMax);

        if (control != null) {
            //getting control
            control7 = (ValueDisplayControl) control;

            frequency = control7.getFrequency();
            updateFrequencyLabel(frequency);

            minValue = control7.getMin();
            maxValue = control7.getMax();

            editMin.setText(String.valueOf(minValue));
            editMax.setText(String.valueOf(maxValue));

            int green = getResources().getColor(R.color.zenbefen_green);
            switchButton.setColorFilter(green, PorterDuff.Mode.SRC_ATOP);
            switchButton.setSelected(control7.isRangeMappingOn());

            rangeMappingOn = control7.isRangeMappingOn();
        }
    }

    /**
     * Updates the control and the label together. `hasChanges` then sees the difference from the
     * `frequency` snapshot.
     */
    public void onEventMainThread(FrequencyChangedEvent event) {
        int newFrequency = event.getFrequency();

        control7.setFrequency(newFrequency);
        updateFrequencyLabel(newFrequency);
    }

    @Override
    public void onEventMainThread(PinChangedEvent event) {
        super.onEventMainThread(event);
        pin = event.getPin();

        // Choosing a non-digital pin while the frequency is still 0 (default) sets 250 ms through
        // the frequency handler, so the control and the label both update.
        if (pin != null && pin.getType() != PinType.DIGITAL && control7.getFrequency() == 0) {
            onEventMainThread(new FrequencyChangedEvent(250));
        }
    }

    @OnClick(R.id.button_frequency)
    public void onFrequencyClick() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("frequency_dialog");
        FragmentTransaction fTrans = fragmentManager.beginTransaction();
        if (prev != null) {
            fTrans.remove(prev);
        }

        // The second argument is true when no pin is chosen or the pin is virtual.
        SelectFrequencyDialogFragment.newInstance(control7.getFrequency(),
                pin == null || pin.getType() == PinType.VIRTUAL)
                .show(fTrans, "frequency_dialog");
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();

        // `LayoutReadyRunnable` runs 100 ms after each global layout pass, not right away.
        topLayout.postDelayed(new LayoutReadyRunnable(this), 100);
    }

    @OnClick(R.id.btn_range_mapping)
    public void onRangeSwitched() {
        // Flips the toggle and copies the new state into the control at once.
        switchButton.setSelected(!switchButton.isSelected());
        control7.setRangeMappingOn(switchButton.isSelected());
    }

}
