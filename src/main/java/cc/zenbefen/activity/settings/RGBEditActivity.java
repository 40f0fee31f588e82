/*
 * Edits an RGB widget's pins, per-channel value ranges, merged or split output, send-on-release
 * and write frequency. initViews finds the views and must run before loadWidget, which copies the
 * widget's state into the PinsMergeSplitSwitcher and the switches and then attaches their
 * listeners. As the user works, switch listeners and dialog callbacks (onPinSelected,
 * onFrequencyPicked, onRangeChanged) update both the widget and pinsSwitcher. applyChanges then
 * writes the switcher's pins and mapped ranges back into the widget. In pin calls, index -1 is the
 * single merged pin and 0 to 2 are the red, green and blue channels.
 */
package cc.zenbefen.activity.settings;

import android.animation.AnimatorSet;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.filter.VirtualPinFilter;
import com.zenbefen.android.model.widget.controllers.RGB;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.settings.RGBSettingsStyle;
import com.zenbefen.android.widget.pin.OnPinRequestedListener;
import com.zenbefen.android.widget.pin.PinsMergeSplitSwitcher;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

import app.ui.picker.PinSelectDialog;
import app.ui.picker.WriteFrequencyDialog;
import app.util.FormatUtils;
import app.util.ViewAnimations;

public final class RGBEditActivity extends TargetSettingsActivity<RGB>
        implements OnPinRequestedListener, PinSelectDialog.PinSelectListener, WriteFrequencyDialog.FrequencyListener {

    /**
     * Holds the pin choice and per-channel min, max and mapping for both layouts; applyChanges
     * reads the final pins and ranges from here rather than from the widget.
     */
    private PinsMergeSplitSwitcher pinsSwitcher;

    /**
     * Found by the same id as splitModeSwitch but searched from the whole activity; applyChanges
     * treats checked as merged, the same meaning splitModeSwitch uses.
     */
    private SwitchTextLayout mergeSplitSwitch;

    /**
     * Parallel arrays indexed by channel (0 red, 1 green, 2 blue); loadWidget uses them for each
     * channel's colour and label.
     */
    private final int[] colorIds = { R.color.zenbefen_red, R.color.zenbefen_green, R.color.zenbefen_blue };
    private final int[] titleIds = { R.string.prompt_red, R.string.prompt_green, R.string.prompt_blue };

    private SwitchTextLayout splitModeSwitch;
    private SwitchTextLayout sendOnReleaseSwitch;

    /**
     * The frequency row is collapsed and its button disabled while send-on-release is on.
     */
    private PickerButton frequencyButton;
    private View frequencySeparator;
    private View frequencyLayout;

    /**
     * Any earlier dialog under the same tag is removed in the transaction that shows the new one,
     * so only one stays open; the picked value returns through onFrequencyPicked.
     */
    private void showWriteFrequencyDialog() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("write_freq");
        FragmentTransaction ft = fm.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        WriteFrequencyDialog.newInstance(widget.getFrequency()).show(ft, "write_freq");
    }

    /**
     * Animates the separator and the block together between zero and their full dimension heights,
     * e.g. visible=true runs the separator from 0 to separator_height.
     */
    private void setFrequencyBlockVisible(boolean visible) {
        Resources resources = getResources();
        final int separatorHeight = resources.getDimensionPixelSize(R.dimen.separator_height);
        final int blockHeight = resources.getDimensionPixelSize(R.dimen.settings_block_height);

        AnimatorSet setAnim = new AnimatorSet();
        setAnim.playTogether(
                ViewAnimations.animateHeight(frequencySeparator, visible ? 0 : separatorHeight, visible ? separatorHeight : 0),
                ViewAnimations.animateHeight(frequencyLayout, visible ? 0 : blockHeight, visible ? blockHeight : 0)
        );
        setAnim.setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime));
        setAnim.start();

        // Disabling the button keeps the collapsed row from reacting to clicks.
        frequencyButton.setEnabled(visible);
    }

    /**
     * Split comes from mergeSplitSwitch being unchecked. The hardware model is found from the
     * project and widget when boardType is null, otherwise as the first model for boardType, and
     * it sets the default RGB min and max. Each channel's min goes through unmapValue and its max
     * through mapValue. Range mapping is on only for channels where the switcher has a pin.
     */
    @Override
    protected void applyChanges() {
        widget.setSplit(!mergeSplitSwitch.isChecked());

        HardwareModel hardwareModel = boardType == null
                            ? HardwareModelsManager.getInstance().getModelByWidget(project, widget)
                            : HardwareModelsManager.getInstance().pickFirst(boardType);
        int min = WidgetType.RGB.getDefaultMinValue(hardwareModel);
        int max = WidgetType.RGB.getDefaultMaxValue(hardwareModel);

        if (widget.isSplit()) {
            for (int i = 0; i < 3; i++) {
                widget.setPin(i, pinsSwitcher.getPin(i));
                widget.setPinMin(i, pinsSwitcher.unmapValue(i, min));
                widget.setPinMax(i, pinsSwitcher.mapValue(i, max));
                widget.setRangeMappingOn(i, pinsSwitcher.hasPinAt(i));
            }
        } else {
            // In merged mode the one pin at index -1 is copied into all three channels.
            Pin pin = pinsSwitcher.getPin(-1);
            for (int i = 0; i < 3; i++) {
                widget.setPin(i, pin);
                widget.setPinMin(i, pinsSwitcher.unmapValue(i, min));
                widget.setPinMax(i, pinsSwitcher.mapValue(i, max));
                widget.setRangeMappingOn(i, pinsSwitcher.hasPinAt(i));
            }
        }
    }

    /**
     * The requested index is stored as the dialog tag. In split mode the dialog receives the
     * switcher's non-empty pins for that index. In merged mode only virtual pins are offered. An
     * empty boardType lists the widget's models; otherwise the named model is used, and "Generic
     * Board" also limits the choice to virtual pins.
     */
    @Override
    public void onPinRequested(int index) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("pin_select_dialog");
        FragmentTransaction ft = fm.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        PinSelectDialog.Builder builder = new PinSelectDialog.Builder();
        builder.setTag(index).setWidgetType(WidgetType.RGB).setSelectedPin(pinsSwitcher.getPin(index));

        if (widget.isSplit()) {
            builder.forWidgetWithPins(project, widget, pinsSwitcher.getNonEmptyPins(index))
                    .setBusy(false)
                    .setFilterForType(WidgetType.RGB);
        } else {
            builder.forWidget(project, widget).setFilter(new VirtualPinFilter());
        }

        if (TextUtils.isEmpty(boardType)) {
            builder.forWidgetModels(project, widget);
        } else {
            builder.forModel(boardType);
            if ("Generic Board".equalsIgnoreCase(boardType)) {
                builder.setFilter(new VirtualPinFilter());
            }
        }

        PinSelectDialog dialog = builder.build();
        dialog.show(ft, "pin_select_dialog");
    }

    /**
     * Updates only the switcher; the widget's pins are written by onPinSelected or applyChanges.
     */
    @Override
    protected void onPinChanged(Pin pin, int index) {
        pinsSwitcher.setPin(index, pin);
    }

    /**
     * The range goes into both the false and true layouts of the switcher, so it is the same after
     * switching mode.
     */
    @Override
    protected void onRangeChanged(int index, int from, int to) {
        super.onRangeChanged(index, from, to);

        pinsSwitcher.setPinMin(false, index, from);
        pinsSwitcher.setPinMax(false, index, to);

        pinsSwitcher.setPinMin(true, index, from);
        pinsSwitcher.setPinMax(true, index, to);
    }

    /**
     * Only tabs 0 to 2 are written into the widget, with min unmapped and max mapped; any other
     * tab goes only to the superclass.
     */
    @Override
    protected void updatePinRange(int tab, int defMin, int defMax, int min, int max) {
        if (tab >= 0 && tab < 3) {
            widget.setPinMin(tab, pinsSwitcher.unmapValue(tab, min));
            widget.setPinMax(tab, pinsSwitcher.mapValue(tab, max));
        }
        super.updatePinRange(tab, defMin, defMax, min, max);
    }

    /**
     * These theme colours replace the channel colours that loadWidget sets from colorIds, so
     * whichever of the two runs later decides the colours shown.
     */
    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme appTheme = getAppTheme2();
        RGBSettingsStyle rgb = appTheme.widgetSettings.rgb;

        pinsSwitcher.setPinColor(0, appTheme.parseColor(rgb.getRangeValues1Color()));
        pinsSwitcher.setPinColor(1, appTheme.parseColor(rgb.getRangeValues2Color()));
        pinsSwitcher.setPinColor(2, appTheme.parseColor(rgb.getRangeValues3Color()));
    }

    @Override
    public void onPinSelected(Pin pin, int id) {
        // id -1 stands for the merged pin shared by all three channels
        if (Pin.isNotEmptyPin(pin)) {
            // A non-empty pick is stored only when the slot is empty or holds a different pin.
            // Picking a pin with id -1 sets channels 0, 1 and 2 of the widget to that pin.
            if (!Pin.isNotEmptyPin(pinsSwitcher.getPin(id)) || !pinsSwitcher.getPin(id).equals(pin)) {
                pinsSwitcher.setPin(id, pin);
                if (id == -1) {
                    widget.setPin(0, pin);
                    widget.setPin(1, pin);
                    widget.setPin(2, pin);
                } else {
                    widget.setPin(id, pin);
                }
            }
        } else if (Pin.isNotEmptyPin(pinsSwitcher.getPin(id))) {
            pinsSwitcher.setPin(id, null);
            if (id == -1) {
                widget.setPin(0, null);
                widget.setPin(1, null);
                widget.setPin(2, null);
            } else {
                widget.setPin(id, null);
            }
        }
    }

    /**
     * Updates the widget flag right away and passes true to the switcher, where loadWidget passes
     * false.
     */
    protected void setSplitMode(boolean splitMode) {
        widget.setSplit(splitMode);
        pinsSwitcher.setSplitMode(splitMode, true);
        hideKeyboard();
    }

    @Override
    protected void loadWidget(RGB widget) {
        super.loadWidget(widget);

        // Without a hardware model every pin is loaded as null. In merged mode channel 0's pin
        // stands in for the shared pin.
        pinsSwitcher.setSplitMode(widget.isSplit(), false);

        HardwareModel hardwareModel = HardwareModelsManager.getInstance().getModelByWidget(project, widget);
        if (widget.isSplit()) {
            pinsSwitcher.setPin(0, hardwareModel == null ? null : hardwareModel.getPin(widget, 0));
            pinsSwitcher.setPin(1, hardwareModel == null ? null : hardwareModel.getPin(widget, 1));
            pinsSwitcher.setPin(2, hardwareModel == null ? null : hardwareModel.getPin(widget, 2));
        } else {
            pinsSwitcher.setPin(-1, hardwareModel == null ? null : hardwareModel.getPin(widget, 0));
        }

        Resources resources = getResources();

        // Both switcher layouts get the same min, max and mapping flag per channel, so switching
        // mode keeps the ranges.
        for (int i = 0; i < 3; i++) {
            pinsSwitcher.setPinColor(i, androidx.core.content.ContextCompat.getColor(this.getApplicationContext(), colorIds[i]));
            pinsSwitcher.setPinIndexName(i, resources.getString(titleIds[i]));

            pinsSwitcher.setPinMin(false, i, widget.getPinMin(i));
            pinsSwitcher.setPinMax(false, i, widget.getPinMax(i));
            pinsSwitcher.setPinMappingOn(false, i, widget.isRangeMappingOn(i));

            pinsSwitcher.setPinMin(true, i, widget.getPinMin(i));
            pinsSwitcher.setPinMax(true, i, widget.getPinMax(i));
            pinsSwitcher.setPinMappingOn(true, i, widget.isRangeMappingOn(i));
        }

        // Checked means merged, so the listener inverts newState before calling setSplitMode.
        splitModeSwitch.setChecked(!widget.isSplit());
        splitModeSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean newState) {
                setSplitMode(!newState);
            }
        });

        sendOnReleaseSwitch.setChecked(widget.isSendOnReleaseOn());
        sendOnReleaseSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean newState) {
                RGBEditActivity.this.widget.setSendOnReleaseOn(newState);
                setFrequencyBlockVisible(!newState);
                hideKeyboard();
            }
        });

        frequencyButton.setText(FormatUtils.formatDurationMs(this, widget.getFrequency()));

        // When send-on-release starts on, the row is collapsed by setting the heights to zero
        // directly, with no animation, matching the end state of setFrequencyBlockVisible(false).
        if (widget.isSendOnReleaseOn()) {
            frequencySeparator.getLayoutParams().height = 0;
            frequencyLayout.getLayoutParams().height = 0;
            frequencyButton.setEnabled(false);
        }
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.RGB;
    }

    /**
     * Stores the chosen frequency in milliseconds and shows it with the same formatting loadWidget
     * uses.
     */
    @Override
    public void onFrequencyPicked(int newDataFrequency) {
        widget.setFrequency(newDataFrequency);
        frequencyButton.setText(FormatUtils.formatDurationMs(this, newDataFrequency));
    }

    @Override
    protected void initViews() {
        super.initViews();

        this.mergeSplitSwitch = (SwitchTextLayout) findViewById(R.id.switch_text_layout);

        this.pinsSwitcher = (PinsMergeSplitSwitcher) findViewById(R.id.mergesplit);
        this.pinsSwitcher.setOnPinRequestedListener(this);
        this.pinsSwitcher.setPinsCount(3);
        this.pinsSwitcher.setMergeTextInfo(getString(R.string.prompt_rgb_pin_description));
        this.pinsSwitcher.reset();

        // The split block's title view is used without a null check, unlike the send-on-release
        // block's title below.
        View splitModeBlock = findViewById(R.id.block_split);
        ((TextView) splitModeBlock.findViewById(R.id.switch_block_title)).setText(R.string.prompt_mode_output);
        splitModeSwitch = (SwitchTextLayout) splitModeBlock.findViewById(R.id.switch_text_layout);
        splitModeSwitch.setPromptLeft(R.string.mode_split);
        splitModeSwitch.setPromptRight(R.string.mode_merge);

        View sendModeBlock = findViewById(R.id.block_send_on_release);
        sendOnReleaseSwitch = (SwitchTextLayout) sendModeBlock.findViewById(R.id.switch_text_layout);
        sendOnReleaseSwitch.setPromptLeft(R.string.off);
        sendOnReleaseSwitch.setPromptRight(R.string.on);
        TextView prompt = (TextView) sendModeBlock.findViewById(R.id.switch_block_title);
        // The send block's title is set only if that block has a title view.
        if (prompt != null) {
            prompt.setText(R.string.prompt_send_on_release);
        }

        this.frequencyButton = (PickerButton) findViewById(R.id.button_write_frequency);
        frequencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWriteFrequencyDialog();
            }
        });

        this.frequencySeparator = findViewById(R.id.separator_write_frequency);
        this.frequencyLayout = findViewById(R.id.layout_write_frequency);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_rgb;
    }

}
