/*
 * Icon widget handler for notification widgets; unlike the email handler, it uses the theme's
 * default color for the notification widget type rather than a color set for that widget.
 */
package widget.presets;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import widgetview.IconWidgetViewHandler;

public class NotificationWidgetSettings extends IconWidgetViewHandler {

    public NotificationWidgetSettings() {
        super(WidgetType.NOTIFICATION);
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemeManager themeManager, AppTheme theme, Widget widget) {
        setColor(theme.getDefaultColor(WidgetType.NOTIFICATION));
    }

}
