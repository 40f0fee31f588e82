/*
 * Renders a section header, a separator line and a title, styled from the theme's body settings.
 * These views don't carry a theme name themselves, so the holder remembers the last name it
 * applied and restyles only when a different one arrives.
 */
package app.devices.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.Body;
import com.zenbefen.android.widget.themed.ThemedTextView;

final class HeaderHolder
        extends RecyclerView.ViewHolder {

    private TextView title;
    private View separator;
    private String themeName;

    HeaderHolder(View itemView) {
        super(itemView);

        separator = itemView.findViewById(R.id.separator);
        title = (TextView) itemView.findViewById(R.id.title);
    }

    public void bind(String themeName, int titleResId) {
        if (themeName != null) {
            // A null incoming name skips styling entirely and keeps the last look.
            if (this.themeName == null || !TextUtils.equals(themeName, this.themeName)) {
                AppTheme theme = ThemeManager.getInstance().getThemeOrDefault(themeName);

                Body body = theme.widgetSettings.body;
                // The separator colour combines the body's separator colour with its separate
                // alpha value.
                final int separatorColor = theme.parseColor(body.getSeparatorColor(),
                        body.getSeparatorAlpha());
                final TextStyle textStyle = theme.getTextStyle(body.getLabelTextStyle());

                separator.setBackgroundColor(separatorColor);

                ThemedTextView.applyTextStyle(title, theme, textStyle);

                this.themeName = theme.getName();
            }
        }
        // The title is set on every bind, outside the theme check, because one recycled header can
        // serve different sections.
        title.setText(titleResId);
    }

}
