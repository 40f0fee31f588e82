/*
 * Reuses the step editor, changing only the widget type to the vertical variant.
 */
package cc.zenbefen.activity.settings;

import com.zenbefen.android.model.enums.WidgetType;

public class VerticalStepEditActivity extends StepEditActivity {

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.VERTICAL_STEP;
    }

}
