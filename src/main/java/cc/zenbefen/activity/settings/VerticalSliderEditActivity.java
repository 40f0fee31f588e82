/*
 * Reuses the slider editor, changing only the widget type to the vertical variant.
 */
package cc.zenbefen.activity.settings;

import com.zenbefen.android.model.enums.WidgetType;

public final class VerticalSliderEditActivity extends SliderEditActivity {

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.VERTICAL_SLIDER;
    }

}
