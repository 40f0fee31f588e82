/*
 * Gives settings screens for NoPinWidget types a color button, which opens a picker dialog and is
 * loaded from and saved to the widget. The palette is rebuilt whenever the theme is applied, and
 * the button's click handler reads it at tap time. The color is only loaded and saved when the
 * widget is also a ColorWidget; T being a NoPinWidget does not make that check redundant.
 */
package cc.zenbefen.activity.settings;

import android.view.View;

import cc.zenbefen.R;

import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.NoPinWidget;
import com.zenbefen.android.widget.themed.color.ColorButton;

import app.ui.palette.ColorPalette;

import app.ui.picker.ColorPickerDialog;

/**
 * Base settings activity for {@link NoPinWidget}
 */
abstract class NoPinColorEditActivity<T extends NoPinWidget> extends AbstractEditActivity<T> implements ColorPickerDialog.ColorListener {

    private ColorButton colorButton;
    private ColorPalette colorPicker;

    @Override
    protected void applyChanges() {
        if (widget instanceof ColorWidget) {
            ColorWidget colorWidget = (ColorWidget) widget;

            int color = colorButton.getColor();

            colorWidget.setColor(color);
            // Marked default only when the chosen color equals the theme default for this widget
            // type, e.g. a color picked by hand that happens to match still counts as default.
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
        // Gradient choices appear only when the widget type supports them; the palette is tied to
        // the current project.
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
                ColorPickerDialog.showForActivityButton(NoPinColorEditActivity.this, colorButton, colorPicker);
            }
        });
    }

}
