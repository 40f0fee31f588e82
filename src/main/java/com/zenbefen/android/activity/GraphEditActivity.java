/*
 * Edits a graph widget's frequency, min and max bounds and a toggle stored as PWM mode, on top of
 * AbstractInColorEditActivity. onCreate copies the control's values into the saved fields and the
 * inputs, hasChanges compares the inputs and the control's frequency against them, and saveExtras
 * writes min, max and the toggle back into the control. Both hasChanges and saveExtras put the
 * smaller number first, so the bounds are handled in ascending order.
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
import com.zenbefen.android.model.control.GraphControl;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;

public final class GraphEditActivity extends AbstractInColorEditActivity {

    @InjectView(R.id.button_frequency)
    Button buttonFrequency;
    @InjectView(R.id.edit_min)
    EditText editMin;
    @InjectView(R.id.edit_max)
    EditText editMax;
    @InjectView(R.id.btn_range_mapping)
    ImageView switchButton;
    /**
     * Set only in onCreate, when the superclass's control exists.
     */
    private GraphControl graphControl;
    private int savedFrequency;
    private int savedMin;
    private int savedMax;
    /**
     * Snapshot of the toggle; hasChanges compares switchButton's selected state with it.
     */
    private boolean savedPwmMode;

    @Override
    protected void saveExtras(Bundle bundle) {
        String strFrom = editMin.getText().toString();
        String strTo = editMax.getText().toString();

        int from = TextUtils.isEmpty(strFrom) ? 0 : Integer.parseInt(strFrom);
        int to = TextUtils.isEmpty(strTo) ? 0 : Integer.parseInt(strTo);

        if (from > to) {
            int temp = from;
            from = to;
            to = temp;
        }

        graphControl.setMin(from);
        graphControl.setMax(to);

        graphControl.setPWMMode(switchButton.isSelected());
    }

    @Override
    protected boolean hasChanges() {
        String strMin = editMin.getText().toString();
        String strMax = editMax.getText().toString();

        int min = TextUtils.isEmpty(strMin) ? 0 : Integer.parseInt(strMin);
        int max = TextUtils.isEmpty(strMax) ? 0 : Integer.parseInt(strMax);

        if (min > max) {
            int temp = max;
            max = min;
            min = temp;
        }
        boolean rangeMappingOn = switchButton.isSelected();

        return super.hasChanges() ||
                savedFrequency != graphControl.getFrequency() ||
                savedMin != min ||
                savedMax != max ||
                savedPwmMode != rangeMappingOn;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_graph;
    }

    /**
     * Frequency is in milliseconds: 0 shows the default label, 1000 and above show whole seconds
     * by integer division (2500 gives 2), and smaller values show milliseconds.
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
        return WidgetType.GRAPH;
    }

    @Override
    protected int getIllustrationRes() {
        return R.drawable.img_graph_illustration;
    }

    @Override
    protected String getTitleHint() {
        return getString(R.string.title_empty_label);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_graph_settings);

        EditTextHelper.setupNumberInput(editMin);
        EditTextHelper.setupNumberInput(editMax);
        EditTextHelper.setupInputListener(editMin);
        EditTextHelper.setupInputListener(editMax);

        // With no control, graphControl stays null and the inputs are left untouched.
        if (control != null) {
            graphControl = (GraphControl) control;
            savedFrequency = graphControl.getFrequency();
            showFrequency(savedFrequency);

            savedMin = graphControl.getMin();
            savedMax = graphControl.getMax();
            editMin.setText(String.valueOf(savedMin));
            editMax.setText(String.valueOf(savedMax));

            // Tints the toggle green; its selected state carries the PWM mode.
            int color = getResources().getColor(R.color.zenbefen_green);
            switchButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            switchButton.setSelected(graphControl.isPWMMode());

            savedPwmMode = graphControl.isPWMMode();
        }
    }

    public void onEventMainThread(FrequencyChangedEvent event) {
        int frequency = event.getFrequency();
        // Stored in the control immediately rather than in saveExtras.
        graphControl.setFrequency(frequency);
        showFrequency(frequency);
    }

    @Override
    public void onEventMainThread(PinChangedEvent event) {
        super.onEventMainThread(event);
        pin = event.getPin();
        // Only a frequency still at 0 is replaced, so a chosen value survives a pin change;
        // routing through the frequency handler also updates the button label.
        if (pin.getType() != PinType.DIGITAL && graphControl.getFrequency() == 0) {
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
        DialogFragment fragment = SelectFrequencyDialogFragment.newInstance(graphControl.getFrequency(),
                (pin == null) || (pin.getType() == PinType.VIRTUAL));
        fragment.show(ft, "frequency_dialog");
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
        // GraphLayoutTask is posted 100 ms later on every global layout pass.
        topLayout.postDelayed(new GraphLayoutTask(this), 100);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btn_range_mapping)
    public void onRangeSwitched() {
        // The flipped state goes into the control as PWM mode at once; saveExtras writes it again
        // from the button.
        switchButton.setSelected(!switchButton.isSelected());
        graphControl.setPWMMode(switchButton.isSelected());
    }

}
