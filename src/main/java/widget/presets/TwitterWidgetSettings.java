/*
 * Icon widget handler for Twitter widgets that shows a connected icon once the widget holds a
 * secret and the plain icon otherwise, both tinted with the theme's Twitter color.
 */
package widget.presets;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.notifications.Twitter;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import app.resources.DrawableResources;

import widgetview.IconWidgetViewHandler;

public class TwitterWidgetSettings extends IconWidgetViewHandler {

    /**
     * Stored by onApplyTheme for use in updateView; it stays 0 until a theme has been applied.
     */
    private int color;

    public TwitterWidgetSettings() {
        super(WidgetType.TWITTER, DrawableResources.twitterIcon);
    }

    @Override
    public void updateView(View view, Project project, Widget widget) {
        // The cast expects only Twitter widgets here, and any secret that is not null counts as
        // connected.
        Twitter twitter = (Twitter) widget;
        String secret = twitter.getSecret();
        if (secret != null) {
            setIcon(DrawableResources.twitterIconConnected, color);
        } else {
            setIcon(DrawableResources.twitterIcon, color);
        }
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemeManager themeManager, AppTheme theme, Widget widget) {
        color = theme.parseColor(theme.widget.twitter.getColor());
        setColor(color);
    }

}
