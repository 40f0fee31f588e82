/*
 * Shows a Video widget's URL as text and, on a tap while the view is activated, opens it with an
 * ACTION_VIEW intent. refresh stores the URL as the text view's tag, which the click listener
 * reads, and onActiveChanged sets the activated state the listener checks.
 */
package app.widget.display;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import app.resources.R;
import app.widget.factory.WidgetAnimations;

/**
 * Video widget for devices whose CPU the built-in player does not support: it shows the stream
 * URL, and a tap on an active project opens the stream in another app.
 */
public class FallbackVideoWidget extends WidgetAnimations {

    private TextView urlText;

    public FallbackVideoWidget() {
        super(R.layout.control_video_fallback);
    }

    @Override
    protected void bindViews(Context context, View widgetView, Project project, Widget widget) {
        urlText = widgetView.findViewById(R.id.video_url);
        widgetView.setOnClickListener(view -> {
            // The tag is set by refresh, so a tap before the first refresh finds no URL and does
            // nothing.
            String url = (String) urlText.getTag();
            if (!TextUtils.isEmpty(url) && view.isActivated()) {
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ignored) {
                    // When no app can open the URL, the text falls back to the empty-URL message;
                    // the tag keeps the URL, so the next refresh shows it again.
                    urlText.setText(R.string.video_url_empty);
                }
            }
        });
    }

    @Override
    protected void unbindViews(View widgetView) {
        widgetView.setOnClickListener(null);
        urlText = null;
    }

    @Override
    public void onActiveChanged(View widgetView, Project project, Widget widget, boolean active) {
        widgetView.setActivated(active);
    }

    @Override
    protected void applyTheme(Context context, View widgetView, ThemeManager themeManager, AppTheme theme, Project project) {
        urlText.setTextColor(theme.getLightColor());
    }

    @Override
    public void refresh(View widgetView, Project project, Widget widget) {
        String url = ((Video) widget).getUrl();
        urlText.setTag(url);
        // An empty or null URL shows the empty-URL message instead of blank text.
        if (TextUtils.isEmpty(url)) {
            urlText.setText(R.string.video_url_empty);
        } else {
            urlText.setText(url);
        }
    }
}
