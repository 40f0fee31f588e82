/*
 * Icon widget handler for email widgets that colors the icon, each time a theme is applied, with
 * the theme's mail widget color string as parsed by the theme.
 */
package widget.presets;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import widgetview.IconWidgetViewHandler;

public class EmailWidgetSettings extends IconWidgetViewHandler {

    public EmailWidgetSettings() {
        super(WidgetType.EMAIL);
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemeManager themeManager, AppTheme theme, Widget widget) {
        setColor(theme.parseColor(theme.widget.mail.getColor()));
    }

}
