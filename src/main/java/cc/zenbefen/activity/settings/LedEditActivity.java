/*
 * Settings screen for an LED widget, built on TargetColorEditActivity with its own layout and
 * widget type.
 */
package cc.zenbefen.activity.settings;

import cc.zenbefen.App;
import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.displays.Led;

public final class LedEditActivity extends TargetColorEditActivity<Led> {

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_led;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.LED;
    }

    @Override
    protected void applyChanges() {
        // After the parent saves, the widget is pushed to the application's per-project update if
        // both the widget and the project are set.
        super.applyChanges();

        if (widget != null && project != null) {
            ((App) getApplication()).updateWidgetForProject(project, widget);
        }
    }

}
