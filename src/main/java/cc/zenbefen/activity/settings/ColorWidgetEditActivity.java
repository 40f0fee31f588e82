/*
 * Adds a color button to a widget settings screen, in four steps. initViews finds the button and
 * opens a color picker dialog on tap. onThemeApplied builds the palette that dialog uses,
 * onColorChanged shows the picked color on the button, and applyChanges writes it back to the
 * widget. The color is only loaded and saved when the edited widget is a ColorWidget; for other
 * widgets the button is still wired but its value goes nowhere.
 */
package cc.zenbefen.activity.settings;

import android.view.View;

import cc.zenbefen.R;

import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.themed.color.ColorButton;

import app.ui.palette.ColorPalette;

import app.ui.picker.ColorPickerDialog;

/**
 * Base settings activity for {@link ColorWidget}
 */
abstract class ColorWidgetEditActivity<T extends Widget> extends AbstractEditActivity<T> implements ColorPickerDialog.ColorListener {

    private ColorButton colorButton;
    private ColorPalette colorPicker;

    @Override
    protected void applyChanges() {
        if (widget instanceof ColorWidget) {
            ColorWidget colorWidget = (ColorWidget) widget;

            int color = colorButton.getColor();

            colorWidget.setColor(color);
            // The default flag is true only when the chosen color equals the theme's default for
            // this widget type, so picking that exact color by hand also counts as default.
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

    /**
     * Overridable hook called from onThemeApplied; the palette offers gradients only when the
     * widget type supports them.
     */
    protected ColorPalette createColorPicker(AppTheme theme) {
        return new ColorPalette(getAppTheme2(), getWidgetType().isGradientSupported());
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();
        // Rebuilt on each theme application; the click handler reads the field at tap time, so it
        // always opens the latest palette.
        colorPicker = createColorPicker(getAppTheme2());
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
                ColorPickerDialog.showForActivityButton(ColorWidgetEditActivity.this, colorButton, colorPicker);
            }
        });
    }

}
