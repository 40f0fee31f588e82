/*
 * Edits the settings of a two-axis joystick widget. The view-setup hook binds three switch rows, a
 * pin merge/split switcher set to two pins, and a write-frequency button. loadWidget copies the
 * widget's pins, ranges, mapping flags and toggles into those views and attaches listeners, and
 * applyChanges writes them back to the widget. The switcher holds the pin and range state shown on
 * screen. PinSelectDialog and WriteFrequencyDialog report their results through the listener
 * methods here. loadWidget uses the view fields, so the views must already be bound when it runs.
 */
package cc.zenbefen.activity.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.R;
import androidx.core.content.ContextCompat;
import app.ui.picker.PinSelectDialog;
import app.ui.picker.WriteFrequencyDialog;
import app.util.FormatUtils;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.filter.VirtualPinFilter;
import com.zenbefen.android.model.widget.controllers.TwoAxisJoystick;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.pin.OnPinRequestedListener;
import com.zenbefen.android.widget.pin.PinsMergeSplitSwitcher;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

public final class TwoAxisJoystickEditActivity extends ColorWidgetSettingsActivity<TwoAxisJoystick>
        implements OnPinRequestedListener, PinSelectDialog.PinSelectListener,
        WriteFrequencyDialog.FrequencyListener {

    private SwitchTextLayout autoReturnSwitch;
    private SwitchTextLayout splitSwitch;
    private SwitchTextLayout tiltSwitch;
    private PinsMergeSplitSwitcher mergeSplitSwitcher;
    private Button frequencyButton;

    /**
     * Colour resource ids indexed by pin: index 0 is the first axis and index 1 the second.
     * loadWidget reads one entry for each widget pin, and onThemeApplied later overrides both with
     * theme colours.
     */
    private final int[] pinColors = {R.color.zenbefen_green, R.color.zenbefen_blue};

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_twoaxisjoystick;
    }

    /**
     * Opens the write-frequency picker, which starts from the widget's current frequency; the
     * chosen value comes back through onFrequencyPicked.
     */
    private void showFrequencyDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("write_freq");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A dialog left under the same tag is removed in the same transaction that shows the new
        // one, so only one picker is on screen.
        if (prev != null) {
            ft.remove(prev);
        }

        WriteFrequencyDialog.newInstance(widget.getFrequency())
                .show(ft, "write_freq");
    }

    @Override
    protected void applyChanges() {
        // The base class applies its shared settings first, and then the joystick-specific fields
        // are written on top of them.
        super.applyChanges();

        TwoAxisJoystick widget = this.widget;

        widget.setAutoReturn(autoReturnSwitch.isChecked());
        // The tilt switch reads "on" when tilt is allowed, so it is the inverse of the portrait
        // lock.
        widget.setPortraitLocked(    ! tiltSwitch.isChecked());
        // The split switch is checked in merge mode, so split is its negation; the branch below
        // depends on this value.
        widget.setSplit(! splitSwitch.isChecked());

        // 1. Default range comes from the widget's hardware model
        HardwareModel model = HardwareModelsManager.getInstance().getModelByWidget(project, widget);
        // The default range depends on the hardware model, so the same joystick can get different
        // bounds on different boards.
        int defaultMin = WidgetType.TWO_AXIS_JOYSTICK.getDefaultMinValue(model);
        int defaultMax = WidgetType.TWO_AXIS_JOYSTICK.getDefaultMaxValue(model);

        // 2. Apply updated pin range
        if (widget.isSplit()) {
            // In split mode each axis takes its own pin from the switcher slot with the same
            // index.
            for (int index = 0; index < widget.getPinsCount(); index++) {
                Pin pin = mergeSplitSwitcher.getPin(index);
                float pinMax = mergeSplitSwitcher.mapValue(index, defaultMax);
                // Min goes through unmapValue and max through mapValue, the same pairing that
                // updatePinRange uses for user range edits.
                float pinMin = mergeSplitSwitcher.unmapValue(index, defaultMin);
                widget.setPin(index, pin);
                widget.setPinMin(index, pinMin);
                widget.setPinMax(index, pinMax);
                // Range mapping for an axis is turned on only when the switcher has a pin in that
                // slot.
                widget.setRangeMappingOn(index, mergeSplitSwitcher.hasPinAt(index));
            }
        } else {
            // In merge mode the single shared pin sits in switcher slot -1, and every axis is
            // given that one pin.
            Pin pin = mergeSplitSwitcher.getPin(-1);
            for (int index = 0; index < widget.getPinsCount(); index++) {
                float pinMax = mergeSplitSwitcher.mapValue(index, defaultMax);
                float pinMin = mergeSplitSwitcher.unmapValue(index, defaultMin);
                widget.setPin(index, pin);
                widget.setPinMin(index, pinMin);
                widget.setPinMax(index, pinMax);
                widget.setRangeMappingOn(index, mergeSplitSwitcher.hasPinAt(index));
            }
        }

        // Runs once, after every axis has its pin and range, the same way onPinSelected finishes
        // its writes.
        widget.clear();
    }

    @Override
    public void onPinRequested(int pinId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment curDialog = fragmentManager.findFragmentByTag("pin_select_dialog");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (curDialog != null) {
            // Any pin dialog still open is removed in the same transaction, so re-requesting a pin
            // replaces it instead of stacking a second one.
            ft.remove(curDialog);
        }

        PinSelectDialog.Builder builder = new PinSelectDialog.Builder();
        builder.setTag(pinId)
                .setWidgetType(WidgetType.RGB)
                .setSelectedPin(mergeSplitSwitcher.getPin(pinId));

        // In split mode the dialog gets the switcher's non-empty pins for this slot and marks them
        // not busy; in merge mode it lists only virtual pins.
        if (mergeSplitSwitcher.isSplit()) {
            builder.forWidgetWithPins(project, widget, mergeSplitSwitcher.getNonEmptyPins(pinId))
                    .setBusy(false)
                    .setFilterForType(WidgetType.RGB);
        } else {
            builder.forWidget(project, widget).setFilter(new VirtualPinFilter());
        }

        // With no board type set, pins are offered from the widget's own models. A named board
        // limits the choice to that model, and "Generic Board" (case-insensitive) also restricts
        // it to virtual pins.
        if (TextUtils.isEmpty(boardType)) {
            builder.forWidgetModels(project, widget);
        } else {
            builder.forModel(boardType);
            if ("Generic Board".equalsIgnoreCase(boardType)) {
                builder.setFilter(new VirtualPinFilter());
            }
        }

        builder.build().show(ft, "pin_select_dialog");
    }

    @Override
    protected void onPinChanged(Pin pin, int pinId) {
        // Only the switcher changes here; the widget gets the pin when applyChanges runs.
        mergeSplitSwitcher.setPin(pinId, pin);
    }

    @Override
    protected void onRangeChanged(int pinId, int newMin, int newMax) {
        super.onRangeChanged(pinId, newMin, newMax);
        // The same min and max go to both variants of the slot, so the range stays the same after
        // the user switches between merge and split.
        mergeSplitSwitcher.setPinMin(false, pinId, newMin);
        mergeSplitSwitcher.setPinMax(false, pinId, newMax);

        mergeSplitSwitcher.setPinMin(true, pinId, newMin);
        mergeSplitSwitcher.setPinMax(true, pinId, newMax);
    }

    @Override
    protected void updatePinRange(int pinId, int tag, int percent, int newMin, int newMax) {
        // The bounds check skips the merged slot -1 and any other out-of-range id. The base update
        // still runs either way.
        if (pinId >= 0 && pinId < widget.getPinsCount()) {
            widget.setPinMin(pinId, mergeSplitSwitcher.unmapValue(pinId, newMin));
            widget.setPinMax(pinId, mergeSplitSwitcher.mapValue(pinId, newMax));
        }
        super.updatePinRange(pinId, tag, percent, newMin, newMax);
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();
        AppTheme appTheme = getAppTheme2();

        // This local array shadows the field: the theme's two colours replace the resource colours
        // set in loadWidget.
        int[] pinColors = appTheme.widgetSettings.inputPinField.getPinColors();
        mergeSplitSwitcher.setPinColor(0, appTheme.parseColor(pinColors[0]));
        mergeSplitSwitcher.setPinColor(1, appTheme.parseColor(pinColors[1]));
    }

    @Override
    public void onPinSelected(Pin pin, int pinId) {
        // A non-empty pick is applied only if the slot is empty or holds a different pin. For
        // example, picking V1 again for a slot that already has V1 changes nothing and skips
        // clear.
        if (Pin.isNotEmptyPin(pin)) {
            if (!Pin.isNotEmptyPin(mergeSplitSwitcher.getPin(pinId))
                    || !mergeSplitSwitcher.getPin(pinId).equals(pin)) {
                mergeSplitSwitcher.setPin(pinId, pin);

                // Slot -1 is the shared merged pin, so it is written to both axes, 0 and 1.
                if (pinId == -1) {
                    widget.setPin(0, pin);
                    widget.setPin(1, pin);
                } else {
                    widget.setPin(pinId, pin);
                }

                widget.clear();
            }
        } else {
            // An empty pick clears the slot only if it currently holds a pin; picking empty for an
            // empty slot does nothing.
            if (Pin.isNotEmptyPin(mergeSplitSwitcher.getPin(pinId))) {
                mergeSplitSwitcher.setPin(pinId, null);
                if (pinId == -1) {
                    widget.setPin(0, null);
                    widget.setPin(1, null);
                } else {
                    widget.setPin(pinId, null);
                }

                widget.clear();
            }
        }
    }

    protected void setSplitMode(boolean splitMode) {
        // Only the switcher's mode changes here; the widget's split flag is written in
        // applyChanges from the switch state.
        mergeSplitSwitcher.setSplitMode(splitMode, true);
        hideKeyboard();
    }

    protected void setPortraitLock(boolean value) {
        // Unlike split mode, the portrait lock is written to the widget right away, and
        // applyChanges writes it again from the tilt switch.
        widget.setPortraitLocked(value);
        hideKeyboard();
    }

    @Override
    protected void loadWidget(TwoAxisJoystick widget) {
        super.loadWidget(widget);

        mergeSplitSwitcher.setOnPinRequestedListener(this);

        // Passes false here but true in setSplitMode, so loading the initial mode differs from a
        // change made by the user.
        mergeSplitSwitcher.setSplitMode(widget.isSplit(), false);

        // Each pin's min, max and mapping flag are copied into both the false and the true
        // variants, matching what onRangeChanged keeps in sync.
        for (int i = 0; i < widget.getPinsCount(); i++) {
            mergeSplitSwitcher.setPinColor(i, ContextCompat.getColor(getApplicationContext(), pinColors[i]));
            mergeSplitSwitcher.setPinMin(false, i, widget.getPinMin(i));
            mergeSplitSwitcher.setPinMax(false, i, widget.getPinMax(i));
            mergeSplitSwitcher.setPinMappingOn(false, i, widget.isRangeMappingOn(i));

            mergeSplitSwitcher.setPinMin(true, i, widget.getPinMin(i));
            mergeSplitSwitcher.setPinMax(true, i, widget.getPinMax(i));
            mergeSplitSwitcher.setPinMappingOn(true, i, widget.isRangeMappingOn(i));
        }

        mergeSplitSwitcher.setMergeTextInfo(getString(R.string.prompt_twoaxisjoystick_pin_description));
        // With no hardware model the slots get null pins, which shows them as empty.
        HardwareModel model = HardwareModelsManager.getInstance().getModelByWidget(project, widget);
        if (widget.isSplit()) {
            mergeSplitSwitcher.setPin(0, model != null
                    ? model.getPin(widget, 0) : null);
            mergeSplitSwitcher.setPin(1, model != null
                    ? model.getPin(widget, 1) : null);
        } else {
            // Merge mode loads only pin 0 into the shared slot, since applyChanges gives both axes
            // the same pin.
            mergeSplitSwitcher.setPin(-1, model != null
                    ? model.getPin(widget, 0) : null);
        }

        autoReturnSwitch.setChecked(widget.isAutoReturnOn());
        autoReturnSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean newState) {
                // Auto-return is written to the widget as soon as the switch flips, before
                // applyChanges writes it again.
                TwoAxisJoystickEditActivity.this.widget.setAutoReturn(newState);
                hideKeyboard();
            }
        });

        // The switch shows "merge" when checked, so split mode is the inverse
        splitSwitch.setChecked(!widget.isSplit());
        splitSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean newState) {
                // A checked switch means merge, so split mode is the negation.
                setSplitMode(!newState);
            }
        });

        // Tilt enabled means the portrait orientation is not locked
        tiltSwitch.setChecked(!widget.isPortraitLocked());
        tiltSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean newState) {
                // Tilt on means the portrait lock is off, so the lock value is the negation.
                setPortraitLock(!newState);
            }
        });

        // The stored frequency is in milliseconds and is shown formatted as a duration.
        frequencyButton.setText(FormatUtils.formatDurationMs(this, widget.getFrequency()));
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TWO_AXIS_JOYSTICK;
    }

    @Override
    public void onFrequencyPicked(int millis) {
        // The frequency is stored first; the button label is updated only when the button is
        // bound.
        widget.setFrequency(millis);
        if (frequencyButton != null) {
            frequencyButton.setText(FormatUtils.formatDurationMs(this, millis));
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        mergeSplitSwitcher = findViewById(R.id.mergesplit);

        TextView textView = findViewById(R.id.pin_header_text);
        textView.setText(R.string.prompt_twoaxisjoystick_pin_description);

        View block = findViewById(R.id.block_autoreturn);
        TextView blockTitle = block.findViewById(R.id.switch_block_title);
        blockTitle.setText(R.string.prompt_autoreturn);
        autoReturnSwitch = block.findViewById(R.id.switch_text_layout);
        autoReturnSwitch.setPromptLeft(R.string.off);
        autoReturnSwitch.setPromptRight(R.string.on);

        block = findViewById(R.id.block_split);
        blockTitle = block.findViewById(R.id.switch_block_title);
        blockTitle.setText(R.string.prompt_mode_output);
        splitSwitch = block.findViewById(R.id.switch_text_layout);
        splitSwitch.setPromptLeft(R.string.mode_split);
        splitSwitch.setPromptRight(R.string.mode_merge);

        block = findViewById(R.id.block_tilt);
        blockTitle = block.findViewById(R.id.switch_block_title);
        blockTitle.setText(R.string.prompt_tilt);
        tiltSwitch = block.findViewById(R.id.switch_text_layout);
        tiltSwitch.setPromptLeft(R.string.off);
        tiltSwitch.setPromptRight(R.string.on);

        // Two slots, one for each joystick axis, matching the two-entry colour array and the two
        // theme colours in onThemeApplied.
        mergeSplitSwitcher.setPinsCount(2);

        Button fbutton = findViewById(R.id.button_write_frequency);
        fbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFrequencyDialog();
            }
        });
        // The button is kept so that loadWidget and onFrequencyPicked can update its label.
        this.frequencyButton = fbutton;
    }

}
