/*
 * Edits an LCD widget's control. In simple mode the control holds two additional pins, each with
 * min/max values and a text format line; in advanced mode it holds one pin. A frequency and a text
 * color are set in both modes. onCreate copies the control's values into the injected views. The
 * frequency and pin dialogs report back through the onEventMainThread handlers, which update the
 * button label or the switcher. saveExtras writes the switcher's state back into the control, and
 * which pin fields it keeps or clears depends on control.isAdvancedMode().
 */
package com.zenbefen.android.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Button;

import butterknife.InjectView;
import butterknife.OnClick;

import cc.zenbefen.R;

import com.zenbefen.android.event.FrequencyChangedEvent;
import com.zenbefen.android.event.PinChangedEvent;
import com.zenbefen.android.fragment.SelectFrequencyDialogFragment;
import com.zenbefen.android.fragment.SelectPinDialogFragment;
import com.zenbefen.android.logic.filter.PinSelectionFilter;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.control.LCDControl;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.widget.lcd.AdvancedSimpleSwitcher;
import com.zenbefen.android.widget.lcd.OnPinRequestedListener;
import com.zenbefen.android.widget.switcher.SwitchTextLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LCDEditActivity extends AbstractInColorEditActivity implements OnPinRequestedListener {

    //widget controls
    LCDControl control;

    /**
     * The frequency as loaded in onCreate. The FrequencyChangedEvent handler updates
     * control.getFrequency() directly, so a difference from this snapshot means a new frequency
     * was picked.
     */
    private int frequency;

    @InjectView(R.id.button_frequency)
    Button buttonFrequency;

    @InjectView(R.id.switcher)
    AdvancedSimpleSwitcher switcher;

    @InjectView(R.id.switch_text_layout)
    SwitchTextLayout switchButton;

    @InjectView(R.id.text_color)
    Button textColor;

    //-------------- Butter knife code -------------------

    @OnClick(R.id.button_frequency)
    public void onFrequencyClick() {
        // Any dialog already under the "frequency_dialog" tag is removed in the same transaction
        // before the new one is shown, so only one instance with that tag remains.
        FragmentManager fm = getSupportFragmentManager();
        Fragment frequencyDialog = fm.findFragmentByTag("frequency_dialog");

        FragmentTransaction ft = fm.beginTransaction();
        if (frequencyDialog != null) {
            ft.remove(frequencyDialog);
        }

        // The second argument is true when the inherited pin field is null or its type is VIRTUAL.
        SelectFrequencyDialogFragment.newInstance(control.getFrequency()
                , (pin == null || pin.getType() == PinType.VIRTUAL)).show(ft, "frequency_dialog");
    }

    //-------------- Butter knife code end -------------------


    @Override
    protected String getTitleHint() {
        return getString(R.string.title_empty_lcd);
    }

    @Override
    protected int getMaxTitleLength() {
        return 12;
    }

    @Override
    protected void tintButton(int color) {
        super.tintButton(color);

        // The text-color button's background gets the same tint as the main color button, drawn
        // with SRC_ATOP over its existing background.
        textColor.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        //show text
        if (color == -1) {
            textColor.setTextColor(0xFF000000);
            ((LCDControl) widget).setIsTextLight(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_lcd;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.LCD;
    }

    @Override
    protected int getIllustrationRes() {
        return R.drawable.img_lcd_illustration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_lcd_settings);

        if (widget != null) {
            // control is assigned only when a widget was loaded, and the later methods that read
            // control depend on this branch having run.
            control = (LCDControl) getControl();

            this.frequency = control.getFrequency();
            setFrequencyText(frequency);

            switchButton.setPromptLeft(R.string.prompt_mode_simple);
            switchButton.setPromptRight(R.string.prompt_mode_advanced);
            boolean lcdAdvancedMode = control.isAdvancedMode();
            // The switch is checked for simple mode, the inverse of isAdvancedMode().
            switchButton.setChecked(!lcdAdvancedMode);
            switchButton.setOnCheckedChangeListener(new LcdModeListener(this));

            switcher.setOnSimple(!lcdAdvancedMode, false);
            switcher.setOnPinRequestedListener(this);

            // Only the current mode's pins are loaded into the switcher, and the other mode's pin
            // slots keep whatever the switcher starts with.
            if (lcdAdvancedMode) {
                switcher.setAdvancedPin(control.getPin());
            } else {
                switcher.setSimplePin(0, control.getAdditionalPin(0));
                switcher.setSimplePin(1, control.getAdditionalPin(1));
            }

            // Both simple slots get range values whatever the mode. The pin minimum goes to
            // setSimpleRange and the pin maximum to setSimpleIndex. saveExtras reads the minimum
            // back through getSimpleValue and the maximum through getSimpleIndex.
            switcher.setSimpleRange(0, control.getPinMin(0));
            switcher.setSimpleIndex(0, control.getPinMax(0));
            switcher.setSimpleRange(1, control.getPinMin(1));
            switcher.setSimpleIndex(1, control.getPinMax(1));

            switcher.setTextFormatLine1(control.getTextFormatLine1());
            switcher.setTextFormatLine2(control.getTextFormatLine2());

            // Applies the stored color, which through tintButton also tints the text-color button.
            tintButton(control.getColor());
            textColor.setOnClickListener(new TextColorClickListener(this));
        }
    }

    @Override
    protected boolean hasChanges() {
        // Adds a frequency check to the base change detection. The event handler writes the new
        // frequency into control at once, so comparing it with the load-time snapshot is how that
        // edit shows up.
        return super.hasChanges()
                || this.frequency != control.getFrequency();
    }

    @Override
    protected void saveExtras(Bundle oldState) {
        // In advanced mode the frequency is reset to 0, the advanced pin is stored and both
        // additional pins are cleared. In simple mode the main pin is cleared and both additional
        // pins come from the switcher. Text formats and range settings are saved for both slots in
        // either mode.
        if (control.isAdvancedMode()) {
            control.setFrequency(0);
            control.setPin(switcher.getAdvancedPin());
            control.setAdditionalPin(0, null);
            control.setAdditionalPin(1, null);
        } else {
            control.setPin(null);
            control.setAdditionalPin(0, switcher.getSimplePin(0));
            control.setAdditionalPin(1, switcher.getSimplePin(1));
        }
        control.setTextFormatLine1(switcher.getTextFormatLine1());
        control.setTextFormatLine2(switcher.getTextFormatLine2());
        control.setPinRangeMappingOn(0, switcher.isSimpleFlag(0));
        control.setPinRangeMappingOn(1, switcher.isSimpleFlag(1));
        control.setPinMin(0, switcher.getSimpleValue(0));
        control.setPinMax(0, switcher.getSimpleIndex(0));
        control.setPinMin(1, switcher.getSimpleValue(1));
        control.setPinMax(1, switcher.getSimpleIndex(1));
    }

    public void onEventMainThread(FrequencyChangedEvent event) {
        int frequency = event.getFrequency();
        // The frequency is written straight into the control rather than waiting for saveExtras,
        // which hasChanges relies on.
        control.setFrequency(frequency);
        setFrequencyText(frequency);
    }

    protected void setFrequencyText(int frequency) {
        // 0 shows the default label, and 1000 or more is shown in whole seconds by integer
        // division, so 2500 shows 2. Anything else is shown in milliseconds, so 250 stays 250 and
        // negative values also land here.
        if (frequency == 0) {
            buttonFrequency.setText(R.string.frequency_default);
        } else if (frequency >= 1000) {
            buttonFrequency.setText(getString(R.string.format_sec, (frequency / 1000)));
        } else {
            buttonFrequency.setText(getString(R.string.format_ms, frequency));
        }
    }

    @Override
    public void onEventMainThread(PinChangedEvent event) {
        int value = event.getPinIndex();
        // An index of -1 targets the advanced pin, the same index showAdvancedPinSelector passes
        // to its dialog. Any other index is a simple slot, as passed by showPinSelector.
        if (value == -1) {
            switcher.setAdvancedPin(event.getPin());
        } else {
            switcher.setSimplePin(value, event.getPin());
        }
    }

    @Override
    public void showPinSelector(int value) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment pinDialog = fm.findFragmentByTag("pin_select_dialog");

        FragmentTransaction ft = fm.beginTransaction();
        if (pinDialog != null) {
            ft.remove(pinDialog);
        }

        // Collects every pin already stored in the control plus the switcher's advanced pin when
        // it is not empty. The HashSet drops duplicates, so a pin used in several places is listed
        // once.
        Set<Pin> filteredPins = new HashSet<>(2);
        if (control.getPin() != null) {
            filteredPins.add(control.getPin());
        }
        if (control.getAdditionalPin(0) != null) {
            filteredPins.add(control.getAdditionalPin(0));
        }
        if (control.getAdditionalPin(1) != null) {
            filteredPins.add(control.getAdditionalPin(1));
        }
        Pin advancedPin = switcher.getAdvancedPin();
        if (Pin.isNotEmptyPin(advancedPin)) {
            filteredPins.add(advancedPin);
        }

        List<Pin> selectedPins = new ArrayList<>(1);
        // This is the slot not being edited: value 0 gives 1, and any other value gives 0. If that
        // slot's pin is not empty, it goes into the selected list and is removed from the filtered
        // set, so the dialog receives it only as selected.
        int other = (value == 0) ? 1 : 0;
        Pin otherPin = switcher.getSimplePin(other);
        if (Pin.isNotEmptyPin(otherPin)) {
            selectedPins.add(otherPin);
            filteredPins.remove(otherPin);
        }

        // The dialog receives slot value's current pin, the LCD widget type's filter, the widget's
        // pin mode and the slot index.
        SelectPinDialogFragment.newInstance(dashboard, switcher.getSimplePin(value), new ArrayList<>(filteredPins)
                , selectedPins, WidgetType.LCD.createFilter(), widget.getPinMode(), value).show(ft, "pin_select_dialog");
    }

    @Override
    public void showAdvancedPinSelector() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment pinDialog = fm.findFragmentByTag("pin_select_dialog");

        FragmentTransaction ft = fm.beginTransaction();
        if (pinDialog != null) {
            ft.remove(pinDialog);
        }

        Set<Pin> filteredPins = new HashSet<>(2);
        if (control.getPin() != null) {
            filteredPins.add(control.getPin());
        }
        if (control.getAdditionalPin(0) != null) {
            filteredPins.add(control.getAdditionalPin(0));
        }
        if (control.getAdditionalPin(1) != null) {
            filteredPins.add(control.getAdditionalPin(1));
        }
        // Unlike showPinSelector, both simple slot pins are added whenever they are non-null,
        // without the isNotEmptyPin check, and no pins are passed as selected.
        Pin simplePin1 = switcher.getSimplePin(0);
        if (simplePin1 != null) {
            filteredPins.add(simplePin1);
        }
        Pin simplePin2 = switcher.getSimplePin(1);
        if (simplePin2 != null) {
            filteredPins.add(simplePin2);
        }

        // Uses a plain PinSelectionFilter instead of the LCD widget type's filter, and passes
        // index -1, which the PinChangedEvent handler maps to the advanced pin.
        PinSelectionFilter pinFilter = new PinSelectionFilter();
        SelectPinDialogFragment.newInstance(dashboard, switcher.getAdvancedPin(), new ArrayList<>(filteredPins)
                , new ArrayList<Pin>(), pinFilter, widget.getPinMode(), -1).show(ft, "pin_select_dialog");
    }
}
