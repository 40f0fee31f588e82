/*
 * Edits an LCD widget that works in one of two modes: simple, with a pin, a range and a mapping
 * flag for each display line, or advanced, with one pin written into both pin slots. loadWidget
 * copies the model into the mode switch, the AdvancedSimpleSwitcher and the color buttons, and
 * applyChanges writes them back, clearing the model when the mode changed. Pins are picked through
 * PinSelectDialog: onPinButtonClicked opens it for the advanced pin with tag -1, and
 * onPinRequested opens it for a simple line with that line's index as tag. onPinSelected routes
 * the result by tag and adjusts the reading frequency. The color palette used by the color button
 * is built in onThemeApplied.
 */
package cc.zenbefen.activity.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.picker.ColorPickerDialog;
import app.ui.picker.PinSelectDialog;

import cc.zenbefen.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.filter.VirtualPinFilter;
import com.zenbefen.android.model.widget.displays.LCD;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.dashboard.views.lcd.AdvancedSimpleSwitcher;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.color.ColorButton;
import com.zenbefen.android.widget.themed.color.TextColorButton;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

import java.util.ArrayList;

import app.ui.palette.ColorPalette;

public final class LCDEditActivity extends PinWidgetSettingsActivity<LCD> implements AdvancedSimpleSwitcher.OnPinRequestedListener, ColorPickerDialog.ColorListener {

    private ColorButton colorButton;
    private TextColorButton textColorButton;

    private SwitchTextLayout modeSwitch;
    private AdvancedSimpleSwitcher switcher;

    private TextView screenColorLabel;
    private TextView textColorLabel;

    /**
     * Palette handed to the color dialog; it is created in onThemeApplied, so it stays null until
     * the theme has been applied.
     */
    private ColorPalette colorPicker;

    @Override
    protected void initViews() {
        super.initViews();

        textColorButton = (TextColorButton) findViewById(R.id.text_color);

        colorButton = (ColorButton) findViewById(R.id.button_color);
        colorButton.linkTextColorButton(textColorButton);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The picked color comes back through onColorChanged, which sets only colorButton.
                ColorPickerDialog.showForActivityButton(LCDEditActivity.this, colorButton, colorPicker);
            }
        });

        modeSwitch = (SwitchTextLayout) findViewById(R.id.switch_text_layout);
        switcher = (AdvancedSimpleSwitcher) findViewById(R.id.switcher);

        screenColorLabel = (TextView) findViewById(R.id.label_screen_color);
        textColorLabel = (TextView) findViewById(R.id.label_text_color);

        modeSwitch.setPromptLeft(R.string.prompt_mode_simple);
        modeSwitch.setPromptRight(R.string.prompt_mode_advanced);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_lcd;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.LCD;
    }

    @Override
    protected void loadWidget(final LCD model) {
        super.loadWidget(model);

        boolean isAdvanced = model.isAdvancedMode();

        // The checked state is set before this listener is attached. The switcher is positioned
        // separately just below with a last argument of false, while a user toggle passes true.
        modeSwitch.setChecked(isAdvanced);
        modeSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                switcher.setSimpleShown(!isChecked, true);
                hideKeyboard();
            }
        });
        switcher.setSimpleShown(!isAdvanced, false);

        switcher.setOnPinRequestedListener(this);

        HardwareModelsManager modelsManager = HardwareModelsManager.getInstance();
        // The hardware model can be null, and then every pin handed to the switcher is null.
        HardwareModel hardwareModel = modelsManager.getModelByWidget(project, model);

        // Advanced mode keeps one pin, so only slot 0 is read; simple mode reads slots 0 and 1 for
        // the two lines.
        if (isAdvanced) {
            switcher.setAdvancedPin(hardwareModel != null ? hardwareModel.getPin(model, 0) : null);
        } else {
            switcher.setSimplePin(0, hardwareModel == null ? null : hardwareModel.getPin(model, 0));
            switcher.setSimplePin(1, hardwareModel != null ? hardwareModel.getPin(model, 1) : null);
        }

        // Ranges and mapping flags for both lines are loaded whatever the mode.
        switcher.setSimpleOffset(0, model.getPinMin(0));
        switcher.setSimpleLevel(0, model.getPinMax(0));

        switcher.setSimpleOffset(1, model.getPinMin(1));
        switcher.setSimpleLevel(1, model.getPinMax(1));

        switcher.setSimpleFlag(0, model.isRangeMappingOn(0));
        switcher.setSimpleFlag(1, model.isRangeMappingOn(1));

        switcher.setTextFormatLine1(model.getTextFormatLine1());
        switcher.setTextFormatLine2(model.getTextFormatLine2());

        int color = model.getColor();
        colorButton.setColor(color);
        textColorButton.setColor(color);

        textColorButton.setTextLight(model.isTextLight());
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();

        LCD model = this.widget;

        int color = colorButton.getColor();
        model.setColor(color);
        // Records whether the chosen color equals the theme's default LCD color; picking exactly
        // that default stores true.
        model.setDefaultColor(getAppTheme2().getDefaultColor(WidgetType.LCD) == color);
        model.setTextLight(textColorButton.isTextLight());

        boolean isAdvancedBefore = model.isAdvancedMode();
        model.setAdvancedMode(modeSwitch.isChecked());

        // A mode change wipes the model's stored state through clear() before the new pins are
        // written.
        if (isAdvancedBefore != model.isAdvancedMode()) {
            model.clear();
        }

        // Advanced mode forces frequency 0 and writes the single advanced pin into both slots, so
        // after this slot 0 and slot 1 hold the same pin.
        if (model.isAdvancedMode()) {
            model.setFrequency(0);
            model.setPin(0, switcher.getAdvancedPin());
            model.setPin(1, switcher.getAdvancedPin());
        } else {
            model.setPin(0, switcher.getSimplePin(0));
            model.setPin(1, switcher.getSimplePin(1));
        }

        model.setTextFormatLine1(switcher.getTextFormatLine1());
        model.setTextFormatLine2(switcher.getTextFormatLine2());

        // Mapping flags are taken from the switcher in both modes.
        model.setRangeMappingOn(0, switcher.isSimpleEnabled(0));
        model.setRangeMappingOn(1, switcher.isSimpleEnabled(1));

        // The default min and max depend on the hardware model resolved for this widget, and they
        // are handed to the switcher together with each line index when that line's range is read.
        HardwareModel hardwareModel = HardwareModelsManager.getInstance().getModelByWidget(project, model);
        WidgetType widgetType = getWidgetType();
        int defMin = getWidgetType().getDefaultMinValue(hardwareModel);
        int defMax = widgetType.getDefaultMaxValue(hardwareModel);

        model.setPinMin(0, switcher.getSimpleOffset(0, defMin));
        model.setPinMax(0, switcher.getSimpleLevel(0, defMax));

        model.setPinMin(1, switcher.getSimpleOffset(1, defMin));
        model.setPinMax(1, switcher.getSimpleLevel(1, defMax));
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme appTheme = getAppTheme2();
        TextStyle textStyle = appTheme.getTextStyle(appTheme.widgetSettings.lcd.getFontLabelTextStyle());
        ThemedTextView.applyStyle(textColorLabel, appTheme, textStyle);
        ThemedTextView.applyStyle(screenColorLabel, appTheme, textStyle);

        colorPicker = new ColorPalette(getAppTheme2(), false);
        colorPicker.setProject(project);
    }

    @Override
    public void onColorChanged(int dialogId, int color) {
        colorButton.setColor(color);
    }

    @Override
    public void onPinButtonClicked() {
        // A dialog already attached under the same tag is removed in the same transaction that
        // shows the new one, so only one pin dialog stays attached.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment pinDialog = fragmentManager.findFragmentByTag("pin_select_dialog");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (pinDialog != null) {
            ft.remove(pinDialog);
        }

        PinSelectDialog.Builder builder = new PinSelectDialog.Builder();
        // Tag -1 marks the advanced pin for onPinSelected, and only the virtual pin filter is set
        // here.
        builder.setTag(-1)
                .setWidgetType(WidgetType.LCD)
                .setSelectedPin(switcher.getAdvancedPin())
                .setFilter(new VirtualPinFilter())
                .forWidget(project, widget);

        // With no board type the dialog is built from the widget's own hardware models; otherwise
        // it is built from the named board.
        if (TextUtils.isEmpty(boardType)) {
            builder.forWidgetModels(project, widget);
        } else {
            builder.forModel(boardType);
        }

        builder.build().show(ft, "pin_select_dialog");
    }

    @Override
    public void onPinRequested(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment pinDialog = fragmentManager.findFragmentByTag("pin_select_dialog");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (pinDialog != null) {
            ft.remove(pinDialog);
        }

        ArrayList<Pin> pins = new ArrayList<>(1);
        int otherIndex = index == 0 ? 1 : 0;
        Pin otherPin = switcher.getSimplePin(otherIndex);
        if (Pin.isNotEmptyPin(otherPin)) {
            pins.add(otherPin);
        }

        PinSelectDialog.Builder builder = new PinSelectDialog.Builder();
        // The tag is the line index, so onPinSelected knows which simple slot to fill, and pins
        // are filtered for the LCD widget type.
        builder.setTag(index)
                .setWidgetType(WidgetType.LCD)
                .setSelectedPin(switcher.getSimplePin(index))
                .setFilterForType(getWidgetType())
                .forWidgetWithPins(project, widget, pins);

        if (TextUtils.isEmpty(boardType)) {
            builder.forWidgetModels(project, widget);
        } else {
            builder.forModel(boardType);

            // When the board type equals Generic Board, ignoring case, a virtual pin filter is set
            // as well.
            if ("Generic Board".equalsIgnoreCase(boardType)) {
                builder.setFilter(new VirtualPinFilter());
            }
        }

        builder.build().show(ft, "pin_select_dialog");
    }

    @Override
    protected void updatePinRange(int index, int tabNumIndex, int valueIndex, int min, int max) {
        // Only an index inside the widget's pin count is stored here, with min and max handed to
        // the switcher as defaults. The call is then passed on to the parent in every case.
        int pinCount = widget.getPinsCount();
        if (index >= 0 && index < pinCount) {
            widget.setPinMin(index, switcher.getSimpleOffset(index, min));
            widget.setPinMax(index, switcher.getSimpleLevel(index, max));
        }

        super.updatePinRange(index, tabNumIndex, valueIndex, min, max);
    }

    @Override
    protected void onPinChanged(Pin pin, int popupIndex) {
        // The pin goes to whichever part of the switcher is shown: the simple slot popupIndex, or
        // the single advanced pin.
        if (switcher.isSimpleShown()) {
            switcher.setSimplePin(popupIndex, pin);
        } else {
            switcher.setAdvancedPin(pin);
        }
    }

    @Override
    public void onPinSelected(Pin pin, int tag) {
        // Tag -1 comes from onPinButtonClicked; any other tag is the simple-mode line index
        // from onPinRequested.
        if (tag == -1) { //for advanced switcher
            // An empty pin is not stored; the switcher and both widget slots are set to null.
            if (Pin.isNotEmptyPin(pin)) {
                switcher.setAdvancedPin(pin);
                widget.setPin(0, pin);
                widget.setPin(1, pin);
            } else {
                switcher.setAdvancedPin(null);
                widget.setPin(0, null);
                widget.setPin(1, null);
            }
        } else { //for simple switcher
            if (Pin.isNotEmptyPin(pin)) {
                switcher.setSimplePin(tag, pin);
                widget.setPin(tag, pin);
            } else {
                switcher.setSimplePin(tag, null);
                widget.setPin(tag, null);
            }

            Pin pin1 = switcher.getSimplePin(0);
            Pin pin2 = switcher.getSimplePin(1);
            if ((pin1 != null && pin1.getType() != PinType.VIRTUAL)
                    || (pin2 != null && pin2.getType() != PinType.VIRTUAL)) {
                if (widget.getFrequency() == 0) {
                    onFrequencySelected(1000);
                }
            } else {
                if ((pin1 != null && pin1.getType() == PinType.VIRTUAL)
                        && (pin2 != null && pin2.getType() == PinType.VIRTUAL)
                        && (widget.getFrequency() == 1000)) {
                    onFrequencySelected(0);
                }
            }
        }
        // The model's stored state is cleared after every selection, in both modes.
        widget.clear();
    }

}
