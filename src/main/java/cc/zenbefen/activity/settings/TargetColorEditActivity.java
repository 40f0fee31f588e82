/*
 * Adds a color button to the pin-based settings screen of PinWidgetSettingsActivity for target
 * widgets. initViews wires the button to a picker dialog, and onThemeApplied rebuilds the palette
 * the dialog uses. onColorChanged shows the chosen color on the button, and applyChanges copies it
 * into the widget. As in the other color bases, the color is only loaded or saved when the widget
 * is a ColorWidget.
 */
package cc.zenbefen.activity.settings;

import android.view.View;

import cc.zenbefen.R;

import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.widget.themed.color.ColorButton;

import app.ui.palette.ColorPalette;

import app.ui.picker.ColorPickerDialog;

/**
 * Base settings activity for {@link ColorWidget}
 */
abstract class TargetColorEditActivity<T extends TargetWidget> extends PinWidgetSettingsActivity<T> implements ColorPickerDialog.ColorListener {

    private ColorButton colorButton;
    private ColorPalette colorPicker;

    @Override
    protected void applyChanges() {
        // super runs first so the pin-settings base applies its own changes before the color is
        // written.
        super.applyChanges();

        if (widget instanceof ColorWidget) {
            ColorWidget colorWidget = (ColorWidget) widget;

            int color = colorButton.getColor();

            colorWidget.setColor(color);
            // True only when the chosen color equals the theme default for this widget type,
            // including when the user picks that same color by hand.
            colorWidget.setDefaultColor(color == getAppTheme2().getDefaultColor(getWidgetType()));
        }
    }

    @Override
    protected void loadWidget(T widget) {
        super.loadWidget(widget);
        if (widget instanceof ColorWidget) {
            ColorWidget colorWidget = (ColorWidget) widget;
            colorButton.setColor(colorWidget.getColor());
        }
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();
        // Gradients are offered only if the widget type supports them; rebuilt on each theme
        // application so the palette follows the theme.
        colorPicker = new ColorPalette(getAppTheme2(), getWidgetType().isGradientSupported());
        colorPicker.setProject(project);
    }

    @Override
    public void onColorChanged(int requestCode, int color) {
        colorButton.setColor(color);
    }

    @Override
    protected void initViews() {
        super.initViews();

        colorButton = (ColorButton) findViewById(R.id.button_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                ColorPickerDialog.showForActivityButton(TargetColorEditActivity.this, colorButton, colorPicker);
            }
        });
    }

}
