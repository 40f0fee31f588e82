/*
 * Edits a button widget's color, push or switch mode, on/off labels, low/high values and font
 * size. loadWidget fills the views from the widget, and applyChanges writes them back and hands
 * the widget to App for the current project. Mode and font size are also written as soon as their
 * controls change. Pin selection and pin changes refresh the low/high inputs, and confirmDelete
 * saves before choosing among a home-screen warning, a plain confirm, or leaving without a dialog.
 */
package cc.zenbefen.activity.settings;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.App;
import cc.zenbefen.R;
import cc.zenbefen.widget.FontSizeSwitch;

import app.ui.palette.ColorPalette;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.widget.pin.NumberEditText;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.color.ColorButton;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

import app.base.ConfirmRemoveDialog;
import app.ui.picker.ColorPickerDialog;

public final class ButtonEditActivity extends PinWidgetSettingsActivity<Button> implements ColorPickerDialog.ColorListener {

    /**
     * Rebuilt in onThemeApplied with the current theme and project, and handed to the color picker
     * on each color-button click.
     */
    private ColorPalette colorPicker;

    private ColorButton colorButton;

    /**
     * Checked means switch mode; push mode is the unchecked state, so every read and write of this
     * switch is negated.
     */
    private SwitchTextLayout modeSwitch;
    private ThemedEditText onLabelEdit;
    private ThemedEditText offLabelEdit;
    private NumberEditText lowEdit;
    private NumberEditText highEdit;

    private FontSizeSwitch fontSizeSwitch;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_button;
    }

    @Override
    protected void initViews() {
        super.initViews();

        colorButton = findViewById(R.id.button_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                ColorPickerDialog.showForActivityButton(ButtonEditActivity.this, colorButton, colorPicker);
            }
        });

        modeSwitch = findViewById(R.id.switch_text_layout);
        onLabelEdit = findViewById(R.id.edit_on);
        offLabelEdit = findViewById(R.id.edit_off);

        lowEdit = findViewById(R.id.edit_low);
        highEdit = findViewById(R.id.edit_high);

        TextView switchBlockTitle = findViewById(R.id.switch_block_title);
        // Only layouts that contain this title view get the title and the push/switch prompts.
        if (switchBlockTitle != null) {
            switchBlockTitle.setText(R.string.prompt_mode);
            modeSwitch.setPromptLeft(R.string.mode_push);
            modeSwitch.setPromptRight(R.string.mode_switch);
        }

        onLabelEdit.setHint(R.string.on);
        offLabelEdit.setHint(R.string.off);

        fontSizeSwitch = findViewById(R.id.switch_fontsize);
        fontSizeSwitch.setOnFontSizeChangedListener(fontSizeListener);
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();

        int color = colorButton.getColor();
        widget.setColor(color);
        // The default flag is true exactly when the chosen color equals the theme's default button
        // color.
        widget.setDefaultColor(color == getAppTheme2().getDefaultColor(WidgetType.BUTTON));

        final boolean pushMode = !modeSwitch.isChecked();
        widget.setPushMode(pushMode);

        widget.setOnLabel(onLabelEdit.getText().toString());
        widget.setOffLabel(offLabelEdit.getText().toString());

        // Empty inputs fall back to the defaults given here, 0 for low and 1 for high.
        float low = lowEdit.getValueOrDefault(0);
        float high = highEdit.getValueOrDefault(1);
        // The value is reset to low in push mode, and in switch mode only when a bound changed,
        // e.g. moving low from 0 to 10 sets the value to "10.0".
        if (pushMode
                || Float.compare(low, widget.getLow()) != 0
                || Float.compare(high, widget.getHigh()) != 0) {
            widget.setValue(String.valueOf(low));
        }

        // The bounds are stored only after the comparison above, which needs the old ones.
        widget.setLow(low);
        widget.setHigh(high);

        if (project != null) {
            ((App) getApplication()).updateWidgetForProject(project, widget);
        }
    }

    @Override
    protected void loadWidget(Button button) {
        super.loadWidget(button);

        // The mode is written to the widget as soon as the switch moves, negated like the rest of
        // the switch handling.
        modeSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                //inversed
                widget.setPushMode(!isChecked);
                hideKeyboard();
            }
        });
        modeSwitch.setChecked(!button.isPushMode());
        onLabelEdit.setText(button.getOnLabel());
        offLabelEdit.setText(button.getOffLabel());

        // Each input is bound to the widget before its value is set.
        lowEdit.bindWidget(button);
        lowEdit.setValue(button.getLow());

        highEdit.bindWidget(button);
        highEdit.setValue(button.getHigh());

        fontSizeSwitch.setFontSize(button.getFontSize());

        colorButton.setColor(button.getColor());
    }

    @Override
    public void onColorChanged(int requestId, int color) {
        colorButton.setColor(color);
    }

    @Override
    public void onPinSelected(Pin pin, int requestCode) {
        super.onPinSelected(pin, requestCode);
        applyPinToInputs(pin);
    }

    @Override
    protected void onPinChanged(Pin pin, int mode) {
        super.onPinChanged(pin, mode);
        applyPinToInputs(pin);
    }

    /**
     * Both inputs re-derive their limits from the pin; the null checks skip inputs not yet looked
     * up.
     */
    protected void applyPinToInputs(Pin pin) {
        if (lowEdit != null) lowEdit.updateFromPin(pin);
        if (highEdit != null) highEdit.updateFromPin(pin);
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        colorPicker = new ColorPalette(getAppTheme2(), false);
        colorPicker.setProject(project);
    }

    @Override
    protected void confirmDelete() {
        // Saves first, so the store check and isChanged see the current edits.
        saveWidget();

        App app = (App) getApplication();
        // A home-screen record for this project and widget id gets the home-screen warning;
        // otherwise a changed widget gets a plain confirm, and an unchanged one just closes.
        if (app.getWidgetStore().findByProjectAndWidgetId(project.getId(), widget.getId()) != null) {
            FragmentManager fragManager = getSupportFragmentManager();
            Fragment prev = fragManager.findFragmentByTag("confirm_remove_dialog");
            FragmentTransaction ft = fragManager.beginTransaction();
            if (prev != null) {
                ft.remove(prev);
            }

            // The tag "widget_" plus widgetId is what the dialog passes back on confirmation.
            ConfirmRemoveDialog rem = ConfirmRemoveDialog.newInstance("widget_" + widgetId, getString(R.string.alert_confirm_homescreenwidget_remove));
            rem.show(ft, "confirm_remove_dialog");
        } else if (widget.isChanged(project)) {
            FragmentManager fragManager = getSupportFragmentManager();
            Fragment prev = fragManager.findFragmentByTag("confirm_remove_dialog");
            FragmentTransaction ft = fragManager.beginTransaction();
            if (prev != null) {
                ft.remove(prev);
            }

            ConfirmRemoveDialog rem = ConfirmRemoveDialog.newInstance("widget_" + widgetId);
            rem.show(ft, "confirm_remove_dialog");
        } else {
            cancelAndFinish();
        }
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.BUTTON;
    }

    /**
     * Initialized with the object, so it exists when initViews registers it; the null check covers
     * calls made before a widget is loaded.
     */
    private FontSizeSwitch.OnFontSizeChangedListener fontSizeListener = new FontSizeSwitch.OnFontSizeChangedListener() {
        @Override
        public void onFontSizeChanged(FontSize fontSize) {
            if (widget != null) {
                widget.setFontSize(fontSize);
            }
        }
    };
}
