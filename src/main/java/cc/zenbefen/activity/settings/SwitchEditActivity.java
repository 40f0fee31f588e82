/*
 * Settings screen for a switch widget, built on the hooks of PinWidgetSettingsActivity. initViews
 * finds the low/high number editors and three color buttons, loadWidget fills them from the
 * widget, and applyChanges writes the low/high values back. Color picks are written to the widget
 * at once, and pin selection or change refreshes both number editors.
 */
package cc.zenbefen.activity.settings;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.ConfirmRemoveDialog;

import cc.zenbefen.App;
import cc.zenbefen.R;

import app.ui.picker.ColorPickerDialog;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.controllers.Switch;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.pin.NumberEditText;
import com.zenbefen.android.widget.themed.color.ColorButton;

import app.ui.palette.ColorPalette;

/**
 * Activity that allows user to edit switch
 */
public final class SwitchEditActivity extends PinWidgetSettingsActivity<Switch>
        implements ColorPickerDialog.ColorListener {

    /**
     * Assigned in initViews; applyPin null-checks them, while loadWidget and applyChanges use them
     * directly.
     */
    private NumberEditText lowEdit;
    private NumberEditText highEdit;

    private ColorButton offColorButton;
    private ColorButton onColorButton;
    private ColorButton handleColorButton;

    /**
     * colorPalette serves the on and off buttons and handlePalette the handle button; both are set
     * in onThemeApplied.
     */
    private ColorPalette colorPalette;
    private ColorPalette handlePalette;

    @Override
    protected void applyChanges() {
        super.applyChanges();

        // Empty editors fall back to 0 and 1.
        float defaultMin = lowEdit.getValueOrDefault(0f);
        float defaultMax = highEdit.getValueOrDefault(1f);
        // Compared before setLow and setHigh so a change is still detectable; e.g. low moved from
        // 0 to 10 resets the value to "10.0".
        if (Float.compare(defaultMin, widget.getLow()) != 0 || Float.compare(defaultMax, widget.getHigh()) != 0) {
            widget.setValue(String.valueOf(defaultMin));
        }

        widget.setLow(defaultMin);
        widget.setHigh(defaultMax);
    }

    @Override
    protected void confirmDelete() {
        // Saved first so the checks below see current state.
        saveWidget();

        // A switch found in the app's widget store gets a removal dialog with a home-screen
        // warning; otherwise a changed switch gets a plain confirmation, and an unchanged one is
        // cancelled without asking.
        boolean isBound = ((App) getApplication()).getWidgetStore()
                .findByProjectAndWidgetId(project.getId(), widget.getId()) != null;

        if (isBound) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            // Removing any previous dialog under this tag keeps one confirmation visible.
            Fragment prev = fragmentManager.findFragmentByTag("confirm_remove_dialog");
            if (prev != null) {
                ft.remove(prev);
            }

            ConfirmRemoveDialog dialog = ConfirmRemoveDialog.newInstanceWithMessage(
                    "widget_" + widgetId, getString(R.string.alert_confirm_homescreenwidget_remove));
            dialog.show(ft, "confirm_remove_dialog");
        } else if (widget.isChanged(project)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            Fragment prev = fragmentManager.findFragmentByTag("confirm_remove_dialog");
            if (prev != null) {
                ft.remove(prev);
            }

            ConfirmRemoveDialog dialog = ConfirmRemoveDialog.newInstance("widget_" + widgetId);
            dialog.show(ft, "confirm_remove_dialog");
        } else {
            cancelAndFinish();
        }
    }

    @Override
    protected void onPinChanged(Pin pin, int pinIndex) {
        super.onPinChanged(pin, pinIndex);
        applyPin(pin);
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme appTheme = getAppTheme2();
        // The handle palette is rebuilt for each theme and bound to the project.
        handlePalette = new ColorPalette(appTheme, false);
        handlePalette.bindProject(project);
        colorPalette = appTheme.widget.welteRa.getPalette(appTheme);
    }

    @Override
    public void onPinSelected(Pin pin, int pinIndex) {
        super.onPinSelected(pin, pinIndex);
        applyPin(pin);
    }

    /**
     * Lets both number editors update from the selected pin.
     */
    protected void applyPin(Pin pin) {
        if (lowEdit != null) {
            lowEdit.updateFromPin(pin);
        }

        if (highEdit != null) {
            highEdit.updateFromPin(pin);
        }
    }

    @Override
    protected void loadWidget(Switch widget) {
        super.loadWidget(widget);
        // Each editor is bound to the widget before its value is set.
        lowEdit.bindWidget(widget);
        lowEdit.setValue(widget.getLow());
        highEdit.bindWidget(widget);
        highEdit.setValue(widget.getHigh());

        handleColorButton.setColor(widget.getHandleColor());
        offColorButton.setColor(widget.getOffBackgroundColor());
        onColorButton.setColor(widget.getOnBackgroundColor());
    }

    @Override
    public void onColorChanged(int viewId, int color) {
        if (viewId == R.id.button_color_bg_off) {
            offColorButton.setColor(color);
            widget.setOffBackgroundColor(color);
        } else if (viewId == R.id.button_color_bg_on) {
            onColorButton.setColor(color);
            widget.setOnBackgroundColor(color);
        } else if (viewId == R.id.button_color_handle) {
            handleColorButton.setColor(color);
            widget.setHandleColor(color);
        }
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.SWITCH;
    }

    @Override
    protected void initViews() {
        super.initViews();

        handleColorButton = findViewById(R.id.button_color_handle);
        offColorButton = findViewById(R.id.button_color_bg_off);
        onColorButton = findViewById(R.id.button_color_bg_on);

        // One listener serves all three buttons and chooses the palette by comparing the clicked
        // view with the handle button.
        View.OnClickListener colorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                hideKeyboard();
                ColorPickerDialog.showForActivityButton(SwitchEditActivity.this,
                        (ColorButton) buttonView, (buttonView == handleColorButton) ? handlePalette : colorPalette);
            }
        };

        handleColorButton.setOnClickListener(colorClickListener);
        offColorButton.setOnClickListener(colorClickListener);
        onColorButton.setOnClickListener(colorClickListener);

        lowEdit = findViewById(R.id.edit_low);
        highEdit = findViewById(R.id.edit_high);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_switch;
    }
}
