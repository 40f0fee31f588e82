/*
 * Edits a two-axis joystick control: its output pins, per-axis value ranges, auto-return and
 * tilt-lock settings. `onCreate` copies the control's state into a pin merge/split switcher and
 * three text switches. The switch listeners and `onSplitChanged`/`onTiltLockChanged` keep
 * `control6` in step while the user edits. `showPinSelectDialog` builds the pin picker from the
 * pins already in use, and picked pins come back through `onEventMainThread`. `saveExtras` finally
 * copies the switcher and switch state back into the control.
 */
package com.zenbefen.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.zenbefen.R;

import com.zenbefen.android.event.PinChangedEvent;
import com.zenbefen.android.fragment.SelectPinDialogFragment;
import com.zenbefen.android.logic.pin.MergePinSelectLogic;
import com.zenbefen.android.logic.pin.PinSelectionFilter;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.control.TwoAxisJoystickControl;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.widget.pin.PinRequestListener;
import com.zenbefen.android.widget.pin.PinsMergeSplitSwitcher;
import com.zenbefen.android.widget.switcher.SwitchTextLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class TwoAxisJoystickEditActivity extends AbstractColorEditActivity implements PinRequestListener {

    @InjectView(R.id.mergesplit)
    PinsMergeSplitSwitcher mergeSplitLayout;

    //---- joystick settings

    SwitchTextLayout autoReturnSwitch;

    /**
     * Checked means split mode, with one pin per axis; unchecked means both axes share one merged
     * pin.
     */
    SwitchTextLayout splitSwitch;

    SwitchTextLayout tiltLockSwitch;

    /**
     * The same object as the inherited `control`, cast to the joystick type. It stays null when
     * `control` is null, and every other method here dereferences it.
     */
    TwoAxisJoystickControl control6;

    @Override
    protected void saveExtras(Bundle data) {
        // The auto-return switch is stored inverted: checked means auto-return off. This matches
        // `setChecked(!isAutoReturnOn())` in `onCreate`, so both places must change together.
        control6.setAutoReturn(!autoReturnSwitch.isChecked());

        // Taken straight from the switch at save time, so the saved value is whatever the switch
        // shows.
        control6.setPortraitLocked(tiltLockSwitch.isChecked());

        control6.setSplit(splitSwitch.isChecked());
        // In split mode the main pin is cleared and each axis takes its own pin from switcher
        // slots 0 and 1.
        if (control6.isSplit()) {
            control6.setPin(null);

            control6.setAdditionalPin(0, mergeSplitLayout.getPin(0));
            control6.setPinMin(0, mergeSplitLayout.getPinMin(0));
            control6.setPinMax(0, mergeSplitLayout.getPinMax(0));
            control6.setPinRangeMappingOn(0, mergeSplitLayout.isPinRangeMappingOn(0));

            control6.setAdditionalPin(1, mergeSplitLayout.getPin(1));
            control6.setPinMin(1, mergeSplitLayout.getPinMin(1));
            control6.setPinMax(1, mergeSplitLayout.getPinMax(1));
            control6.setPinRangeMappingOn(1, mergeSplitLayout.isPinRangeMappingOn(1));
        } else {
            // In merged mode slot -1 holds the single shared pin. It goes into the main pin and
            // into both axis slots, while min, max and range mapping stay per axis.
            Pin pin = mergeSplitLayout.getPin(-1);
            control6.setPin(pin);
            control6.setAdditionalPin(0, pin);
            control6.setPinMin(0, mergeSplitLayout.getPinMin(0));
            control6.setPinMax(0, mergeSplitLayout.getPinMax(0));
            control6.setPinRangeMappingOn(0, mergeSplitLayout.isPinRangeMappingOn(0));

            control6.setAdditionalPin(1, pin);
            control6.setPinMin(1, mergeSplitLayout.getPinMin(1));
            control6.setPinMax(1, mergeSplitLayout.getPinMax(1));
            control6.setPinRangeMappingOn(1, mergeSplitLayout.isPinRangeMappingOn(1));
        }
    }

    protected void onTiltLockChanged(boolean changedTo) {
        control6.setPortraitLocked(changedTo);

        hideKeyboard();
    }

    /**
     * Updates the model and the switcher straight away, so `showPinSelectDialog` sees the new mode
     * before anything is saved.
     */
    protected void onSplitChanged(boolean changedTo) {
        control6.setSplit(changedTo);
        mergeSplitLayout.setSplit(changedTo, true);

        hideKeyboard();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_twoaxisjoystick;
    }

    @Override
    public void showPinSelectDialog(int index) {
        // Any dialog still showing under the same tag is removed in the same transaction that
        // shows the new one, so only one pin picker exists at a time.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("pin_select_dialog");
        FragmentTransaction fTrans = fragmentManager.beginTransaction();
        if (prev != null) {
            fTrans.remove(prev);
        }

        // Collects every pin the control already uses. The set removes duplicates; in merged mode
        // the main pin and both axis pins are the same object and end up once.
        Set<Pin> partnerPins = new HashSet<>(2);
        if (control6.getPin() != null) {
            partnerPins.add(control6.getPin());
        }
        if (control6.getAdditionalPin(0) != null) {
            partnerPins.add(control6.getAdditionalPin(0));
        }
        if (control6.getAdditionalPin(1) != null) {
            partnerPins.add(control6.getAdditionalPin(1));
        }
        // In split mode the dialog gets the switcher's merged pin as a partner. The pin on the
        // other axis is moved from the partner list into the selected list. For example, index 0
        // makes `otherIndex` 1, so axis 1's pin is listed as selected rather than as a partner,
        // and `MergePinSelectLogic` decides the choices.
        if (control6.isSplit()) {
            ArrayList<Pin> selectedPins = new ArrayList<>(2);

            if (mergeSplitLayout.getMergePin() != null) {
                partnerPins.add(mergeSplitLayout.getMergePin());
            }
            int otherIndex = index == 0 ? 1 : 0;
            Pin otherPin = mergeSplitLayout.getPin(otherIndex);
            if (otherPin != null) {
                selectedPins.add(otherPin);
                partnerPins.remove(otherPin);
            }

            SelectPinDialogFragment.newInstance(dashboard,
                    mergeSplitLayout.getPin(index),
                    new ArrayList<>(partnerPins),
                    selectedPins,
                    new MergePinSelectLogic(),
                    control.getPinMode(),
                    index)
                    .show(fTrans, "pin_select_dialog");
        } else {
            // In merged mode the pins held in the switcher's split slots count as partners
            // instead. The selected list is empty, and the plain `PinSelectionFilter` is used.
            if (mergeSplitLayout.getSplitPin(0) != null) {
                partnerPins.add(mergeSplitLayout.getSplitPin(0));
            }
            if (mergeSplitLayout.getSplitPin(1) != null) {
                partnerPins.add(mergeSplitLayout.getSplitPin(1));
            }

            SelectPinDialogFragment.newInstance(dashboard,
                    mergeSplitLayout.getPin(index),
                    new ArrayList<>(partnerPins),
                    new ArrayList<Pin>(),
                    new PinSelectionFilter(),
                    control.getPinMode(),
                    index)
                    .show(fTrans, "pin_select_dialog");
        }
    }

    @Override
    protected int getMaxTitleLength() {
        // Titles of this widget are limited to 12 characters.
        return 12;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TWO_AXIS_JOYSTICK;
    }

    @Override
    protected int getIllustrationRes() {
        return R.drawable.img_joystick_illustration;
    }

    @Override
    protected String getTitleHint() {
        return getString(R.string.title_empty_joystick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_twoaxisjoystick_settings);

        // Everything below needs the control; without one, no switches are found and no listeners
        // are attached.
        if (control != null) {
            control6 = (TwoAxisJoystickControl) getControl();

            //---- pin setting

            TextView pinHeader = ButterKnife.findById(this, R.id.pin_header_text);
            pinHeader.setText(R.string.prompt_twoaxisjoystick_pin_description);

            mergeSplitLayout.setOnPinRequestedListener(this);
            // The pin count is set before the split mode, colours and pins, so slots 0 and 1 exist
            // when those calls address them.
            mergeSplitLayout.setPinsCount(2);
            mergeSplitLayout.setSplit(control6.isSplit(), false);

            int[] colors = new int[]{
                    getResources().getColor(R.color.zenbefen_green),
                    getResources().getColor(R.color.zenbefen_blue)
            };
            mergeSplitLayout.setPinColor(0, colors[0]);
            mergeSplitLayout.setPinColor(1, colors[1]);

            // Split controls fill both axis slots; merged controls fill only slot -1 from the main
            // pin.
            if (control6.isSplit()) {
                mergeSplitLayout.setPin(0, control6.getAdditionalPin(0));
                mergeSplitLayout.setPin(1, control6.getAdditionalPin(1));
            } else {
                mergeSplitLayout.setPin(-1, control6.getPin());
            }

            //Range Mapping settings
            mergeSplitLayout.setPinMin(false, 0, control6.getPinMin(0));
            mergeSplitLayout.setPinMax(false, 0, control6.getPinMax(0));
            mergeSplitLayout.setPinRangeMappingOn(false, 0, control6.isPinRangeMappingOn(0));
            mergeSplitLayout.setPinMin(true, 0, control6.getPinMin(0));
            mergeSplitLayout.setPinMax(true, 0, control6.getPinMax(0));
            mergeSplitLayout.setPinRangeMappingOn(true, 0, control6.isPinRangeMappingOn(0));

            mergeSplitLayout.setPinMin(false, 1, control6.getPinMin(1));
            mergeSplitLayout.setPinMax(false, 1, control6.getPinMax(1));
            mergeSplitLayout.setPinRangeMappingOn(false, 1, control6.isPinRangeMappingOn(1));
            mergeSplitLayout.setPinMin(true, 1, control6.getPinMin(1));
            mergeSplitLayout.setPinMax(true, 1, control6.getPinMax(1));
            mergeSplitLayout.setPinRangeMappingOn(true, 1,control6.isPinRangeMappingOn(1));

            //---- joystick settings

            //auto return switch
            RelativeLayout blockSwitch = ButterKnife.findById(this, R.id.block_autoreturn);
            TextView switchTitle = ButterKnife.findById(blockSwitch, R.id.switch_block_title);
            switchTitle.setText(R.string.edit_title_autoreturn);
            autoReturnSwitch = ButterKnife.findById(blockSwitch, R.id.switch_text_layout);
            autoReturnSwitch.setPromptLeft(R.string.off);
            autoReturnSwitch.setPromptRight(R.string.on);
            // Inverted for the same reason as in `saveExtras`: the left prompt is "off" and the
            // right is "on", and checked stands for auto-return off.
            autoReturnSwitch.setChecked(!control6.isAutoReturnOn());

            autoReturnSwitch.setOnCheckedChangeListener(new AutoReturnCheckedListener(this));

            //split switch
            blockSwitch = ButterKnife.findById(this, R.id.block_split);
            switchTitle = ButterKnife.findById(blockSwitch, R.id.switch_block_title);
            switchTitle.setText(R.string.prompt_mode_output);
            splitSwitch = ButterKnife.findById(blockSwitch, R.id.switch_text_layout);
            // Split is the left prompt, and the switch's checked state mirrors `isSplit()`.
            splitSwitch.setPromptLeft(R.string.mode_split);
            splitSwitch.setPromptRight(R.string.mode_merge);
            splitSwitch.setChecked(control6.isSplit());
            splitSwitch.setOnCheckedChangeListener(new SplitCheckedListener(this));

            //tilt
            blockSwitch = ButterKnife.findById(this, R.id.block_tilt);
            switchTitle = ButterKnife.findById(blockSwitch, R.id.switch_block_title);
            switchTitle.setText(R.string.edit_title_tilt);
            tiltLockSwitch = ButterKnife.findById(blockSwitch, R.id.switch_text_layout);
            tiltLockSwitch.setPromptLeft(R.string.off);
            tiltLockSwitch.setPromptRight(R.string.on);
            tiltLockSwitch.setChecked(control6.isPortraitLocked());

            tiltLockSwitch.setOnCheckedChangeListener(new TiltLockCheckedListener(this));
        }
    }

    @Override
    public void onEventMainThread(PinChangedEvent event) {
        // A pin with no type is treated as no pin, so that slot of the switcher is cleared.
        Pin pin = event.getPin();
        int index = event.getIndex();
        if (pin != null && pin.getType() != null) {
            mergeSplitLayout.setPin(index, pin);
        } else {
            mergeSplitLayout.setPin(index, null);
        }
    }

}
