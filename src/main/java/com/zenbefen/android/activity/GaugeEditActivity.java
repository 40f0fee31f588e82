/*
 * Edits a gauge widget's frequency, min and max bounds and range-mapping toggle on top of the
 * shared AbstractInColorEditActivity screen. onCreate copies the control's values into the saved
 * fields and the inputs; hasChanges compares the current inputs, plus the frequency that the event
 * handler writes straight into the control, with that snapshot; saveExtras writes min, max and the
 * toggle back into the control. Text in the number fields is read through parseLeadingInt, so a
 * decimal entry counts by its integer part.
 */
package com.zenbefen.android.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import com.zenbefen.android.utils.EditTextHelper;
import com.zenbefen.android.utils.NumberUtils;
import com.zenbefen.android.model.control.GaugeControl;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;

public final class GaugeEditActivity extends AbstractInColorEditActivity {

    @InjectView(R.id.button_frequency)
    Button buttonFrequency;
    @InjectView(R.id.edit_min)
    EditText editMin;
    @InjectView(R.id.edit_max)
    EditText editMax;
    @InjectView(R.id.btn_range_mapping)
    ImageView switchButton;
    /**
     * The superclass's control cast to a gauge; set only when that control exists.
     */
    private GaugeControl gaugeControl;

    /**
     * Captured in onCreate and used by hasChanges as the baseline.
     */
    private int savedFrequency;
    private int savedMin;
    private int savedMax;
    private boolean savedRangeMappingOn;

    // parses an integer, or the integer part before a decimal point
    private static int parseLeadingInt(String string) {
        // Empty or null text gives 0. Text that NumberUtils.isInteger rejects is cut at the first
        // dot: "12.7" gives 12 and "-3.5" gives -3, while ".5" (dot at position 0) and "-.5" give
        // 0.
        int val = 0;
        if (!TextUtils.isEmpty(string)) {
            if (NumberUtils.isInteger(string)) {
                val = Integer.parseInt(string);
            } else {
                int dotPos = string.indexOf('.');
                // Without the "-." check, "-.5" would leave "-" for parseInt, which throws
                // NumberFormatException.
                if (dotPos > 0 && !string.startsWith("-.")) {
                    val = Integer.parseInt(string.substring(0, dotPos));
                }
            }
        }
        return val;
    }

    @Override
    protected void saveExtras(Bundle bundle) {
        String strFrom = editMin.getText().toString();
        String strTo = editMax.getText().toString();

        int from = parseLeadingInt(strFrom);
        int to = parseLeadingInt(strTo);

        gaugeControl.setMin(from);
        gaugeControl.setMax(to);

        gaugeControl.setRangeMappingOn(switchButton.isSelected());
    }

    @Override
    protected boolean hasChanges() {
        String strMin = editMin.getText().toString();
        String strMax = editMax.getText().toString();

        int min = parseLeadingInt(strMin);
        int max = parseLeadingInt(strMax);
        boolean rangeMappingOn = switchButton.isSelected();

        return super.hasChanges() ||
                savedFrequency != gaugeControl.getFrequency() ||
                savedMin != min ||
                savedMax != max ||
                savedRangeMappingOn != rangeMappingOn;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_valuedisplay;
    }

    /**
     * Frequency is in milliseconds: 0 shows the default label, 1000 and above show whole seconds
     * by integer division (1500 gives 1), and anything smaller shows milliseconds (250 gives 250).
     */
    protected void showFrequency(int frequency) {
        if (frequency == 0) {
            buttonFrequency.setText(R.string.frequency_default);
        } else if (frequency >= 1000) {
            buttonFrequency.setText(getString(R.string.format_sec, frequency / 1000));
        } else {
            buttonFrequency.setText(getString(R.string.format_ms, frequency));
        }
    }

    @Override
    protected int getMaxTitleLength() {
        return 8;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.GAUGE;
    }

    @Override
    protected int getIllustrationRes() {
        return R.drawable.img_gauge_illustration;
    }

    @Override
    protected String getTitleHint() {
        return getString(R.string.title_empty_gauge);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_gauge_settings);

        EditTextHelper.setupNumberInput(editMin);
        EditTextHelper.setupNumberInput(editMax);
        EditTextHelper.setupInputListener(editMin);
        EditTextHelper.setupInputListener(editMax);

        // With no control, gaugeControl stays null and nothing is filled in.
        if (control != null) {
            gaugeControl = (GaugeControl) control;
            savedFrequency = gaugeControl.getFrequency();
            showFrequency(savedFrequency);

            savedMin = gaugeControl.getMin();
            savedMax = gaugeControl.getMax();
            editMin.setText(String.valueOf(savedMin));
            editMax.setText(String.valueOf(savedMax));

            // Tints the toggle green; its selected state is the on/off value.
            int color = getResources().getColor(R.color.zenbefen_green);
            switchButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            switchButton.setSelected(gaugeControl.isRangeMappingOn());

            savedRangeMappingOn = gaugeControl.isRangeMappingOn();
        }
    }

    public void onEventMainThread(FrequencyChangedEvent event) {
        int frequency = event.getFrequency();
        // Written into the control right away rather than deferred to saveExtras.
        gaugeControl.setFrequency(frequency);
        showFrequency(frequency);
    }

    @Override
    public void onEventMainThread(PinChangedEvent event) {
        // The superclass handles the event first; the pin is then taken from the event.
        super.onEventMainThread(event);
        pin = event.getPin();
        // Only a frequency still at 0 is replaced, so a chosen frequency survives a pin change;
        // going through the frequency handler also updates the button label.
        if (pin.getType() != PinType.DIGITAL && gaugeControl.getFrequency() == 0) {
            //default to 250 ms for non-digital pins
            onEventMainThread(new FrequencyChangedEvent(250));
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.button_frequency)
    public void onFrequencyClick() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("frequency_dialog");

        // Removing the earlier dialog in the same transaction keeps a single frequency dialog
        // attached.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        // The second argument is true when no pin is chosen or the pin is VIRTUAL.
        DialogFragment fragment = SelectFrequencyDialogFragment.newInstance(
                gaugeControl.getFrequency(), (pin == null) || (pin.getType() == PinType.VIRTUAL));
        fragment.show(ft, "frequency_dialog");
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
        // GaugeLayoutTask is posted 100 ms later on every global layout pass.
        topLayout.postDelayed(new GaugeLayoutTask(this), 100);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btn_range_mapping)
    public void onRangeSwitched() {
        // The new state goes into the control at once; saveExtras writes it again from the button.
        switchButton.setSelected(!switchButton.isSelected());
        gaugeControl.setRangeMappingOn(switchButton.isSelected());
    }

}
