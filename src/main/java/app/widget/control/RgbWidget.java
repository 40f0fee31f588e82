package app.widget.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.RGB;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.themed.color.ColorPickerLayout;

import app.ui.palette.ColorPalette;
import app.widget.display.ValueWidget;

/**
 * An RGB widget on the dashboard: a row of the theme's colours. Tapping one writes its red, green
 * and blue, each scaled to its pin's min..max, through the action sender: to the three pins when
 * split, or all three to the one pin when merged.
 */
public class RgbWidget extends ValueWidget {

    private Project project;
    private RGB widget;
    private ColorPickerLayout picker;

    @Override
    protected View inflate(Context context) {
        ColorPickerLayout picker = new ColorPickerLayout(context);
        View layout = addControl(super.inflate(context), picker);
        // As high as its swatches, so that they keep their own size.
        picker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    protected void bindViews(Context context, View widgetView, Project project, Widget widget) {
        super.bindViews(context, widgetView, project, widget);
        this.project = project;
        this.widget = widget instanceof RGB ? (RGB) widget : null;
        picker = (ColorPickerLayout) ((ViewGroup) widgetView).getChildAt(2);
        picker.setNoGradientPalette(new ColorPalette(ThemeManager.getInstance().getThemeForProject(project), false));
        picker.setOnColorChangedListener((color, index) -> write(color));
    }

    @Override
    protected void unbindViews(View widgetView) {
        picker.setOnColorChangedListener(null);
        picker = null;
        project = null;
        widget = null;
        super.unbindViews(widgetView);
    }

    private void write(int color) {
        if (widget == null) {
            return;
        }
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        String[] values = new String[3];
        for (int i = 0; i < 3; i++) {
            float min = widget.getPinMin(i);
            values[i] = String.valueOf(Math.round(min + channels[i] * (widget.getPinMax(i) - min) / 255f));
        }
        for (int i = 0; i < (widget.isSplit() ? 3 : 1); i++) {
            if (widget.isPinNotEmpty(i)) {
                widget.setValue(i, widget.isSplit() ? values[i] : HardwareMessage.create((Object[]) values));
                if (actionSender != null) {
                    actionSender.sendAction(WriteValueAction.obtain(widget, i, project.getId()));
                }
            }
        }
    }
}
