/*
 * Reuses the level-display editor, changing only the widget type to the vertical variant.
 */
package cc.zenbefen.activity.settings;

import com.zenbefen.android.model.enums.WidgetType;

public final class VerticalLevelDisplayEditActivity extends LevelDisplayEditActivity {

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.VERTICAL_LEVEL_DISPLAY;
    }

}
