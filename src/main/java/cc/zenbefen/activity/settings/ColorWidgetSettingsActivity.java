/*
 * Adds a colour choice to the target widget settings. initViews binds the colour button to a
 * picker dialog, and onThemeApplied builds that dialog's palette from the theme and the project's
 * colours. loadWidget shows the widget's colour and applyChanges writes it back, both only for
 * widgets that are ColorWidget.
 */
package cc.zenbefen.activity.settings;

import android.view.View;

import cc.zenbefen.R;

import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.widget.themed.color.ColorButton;

import app.ui.picker.ColorPickerDialog;
import app.ui.palette.ColorPalette;

abstract class ColorWidgetSettingsActivity<T extends TargetWidget> extends TargetSettingsActivity<T>
        implements ColorPickerDialog.ColorListener {

    private ColorButton colorButton;

    private ColorPalette colorPalette;

    @Override
    protected void applyChanges() {
        Widget widget = this.widget;
        if (widget instanceof ColorWidget) {
            ColorWidget colorWidget = (ColorWidget) widget;
            int color = colorButton.getColor();
            colorWidget.setColor(color);
            // The default flag is true only when the chosen colour equals the theme's default for
            // this widget type exactly.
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

        // Rebuilt each time the theme is applied; gradients are offered only if the widget type
        // supports them.
        colorPalette = new ColorPalette(getAppTheme2(), getWidgetType().isGradientSupported());
        colorPalette.addProjectColors(project);
    }

    @Override
    public void onColorChanged(int colorPickerId, int color) {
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
                ColorPickerDialog.showForActivityButton(ColorWidgetSettingsActivity.this, colorButton, colorPalette);
            }
        });
    }

}
