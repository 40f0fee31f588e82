/*
 * Edits a value display widget: the ranged base class handles the shared settings, and this class
 * adds a font-size switch whose listener writes the choice to the widget as it changes. When
 * changes are applied, the updated widget is also pushed to the application for the current
 * project.
 */
package cc.zenbefen.activity.settings;

import cc.zenbefen.App;
import cc.zenbefen.R;
import cc.zenbefen.widget.FontSizeSwitch;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.displays.ValueDisplay;

public final class ValueDisplayEditActivity extends RangedWidgetSettingsActivity<ValueDisplay> {

    private FontSizeSwitch fontSizeSwitch;

    /**
     * Font-size changes are ignored while no widget is loaded.
     */
    private FontSizeSwitch.OnFontSizeChangedListener fontSizeListener = new FontSizeSwitch.OnFontSizeChangedListener() {
        @Override
        public void onFontSizeChanged(FontSize fontSize) {
            ValueDisplay valueDisplay = widget;
            if (valueDisplay != null) {
                valueDisplay.setFontSize(fontSize);
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_valuedisplay;
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();
        // The application-level update runs only when there is a project; without one, only the
        // base apply takes effect.
        if (project != null) {
            App app = (App) getApplication();
            app.updateWidgetForProject(project, widget);
        }
    }

    @Override
    protected void loadWidget(ValueDisplay widget) {
        super.loadWidget(widget);

        // Shows the widget's stored font size; the listener attached in the view-setup hook
        // handles later changes.
        fontSizeSwitch.setFontSize(widget.getFontSize());
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.DIGIT4_DISPLAY;
    }

    @Override
    protected void initViews() {
        super.initViews();

        fontSizeSwitch = findViewById(R.id.switch_fontsize);
        fontSizeSwitch.setOnFontSizeChangedListener(fontSizeListener);
    }
}
