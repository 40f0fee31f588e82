/*
 * Sets up a separator row once at creation. The divider view takes the current theme's body
 * separator colour combined with its alpha, and the label gets the theme's label text style and
 * the given string resource. Nothing is rebound later, so the row keeps the theme that was current
 * when it was built.
 */
package app.selection;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.settings.Body;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.resources.ViewIds;

class SeparatorViewHolder extends RecyclerView.ViewHolder {

    SeparatorViewHolder(View itemView, int titleRes) {
        super(itemView);

        View separator = itemView.findViewById(ViewIds.separator);

        TextView title = ((TextView) itemView.findViewById(ViewIds.separatorLabel));
        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        Body widgetSettings = appTheme.widgetSettings.body;
        separator.setBackgroundColor(appTheme.parseColor(
                widgetSettings.getSeparatorColor(), widgetSettings.getSeparatorAlpha()));
        ThemedTextView.applyTextStyle(title,
                appTheme, appTheme.getTextStyle(widgetSettings.getLabelTextStyle()));

        title.setText(titleRes);
    }
}
