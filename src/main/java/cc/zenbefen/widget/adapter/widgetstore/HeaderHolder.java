/*
 * Binds a section header row by setting its title text, styling the title and separator from the
 * app theme, and choosing separator visibility and top padding by section. Theme styling is cached
 * by theme name, so later binds with the same theme only change the text and layout.
 */
package cc.zenbefen.widget.adapter.widgetstore;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetBox;
import com.zenbefen.android.widget.themed.ThemedTextView;

class HeaderHolder extends RecyclerView.ViewHolder {

    private String themeName;

    private View separatorView;
    private TextView titleView;

    HeaderHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        separatorView = itemView.findViewById(R.id.separator);
    }

    public void bind(@StringRes int titleRes, String themeName) {
        titleView.setText(titleRes);
        // Restyling runs only when the requested name differs from the last one applied. The
        // stored name comes from the resolved theme, so a fallback default theme is remembered
        // under its own name.
        if (this.themeName == null || !TextUtils.equals(themeName, this.themeName)) {
            ThemeManager themeManager = ThemeManager.getInstance();
            AppTheme theme = themeManager.getThemeOrDefault(themeName);
            this.themeName = theme.getName();
            WidgetBox widgetBox = theme.widgetBox;

            int separatorColor = theme.parseColor(widgetBox.getSeparatorColor(), widgetBox.getSeparatorAlpha());
            separatorView.setBackgroundColor(separatorColor);

            TextStyle textStyle = theme.getTextStyle(widgetBox.getWidgetGroupTextStyle());
            ThemedTextView.applyTextStyle(titleView, theme, textStyle);
        }
        // Both branches set visibility and padding because holders are recycled across sections.
        // For example, a bottom padding of 16 gives a top padding of 8 for most sections, but 0
        // for the controllers section.
        if (titleRes == R.string.section_controllers) {
            separatorView.setVisibility(View.GONE);
            itemView.setPaddingRelative(itemView.getPaddingStart(), 0, itemView.getPaddingEnd(), itemView.getPaddingBottom());
        } else {
            separatorView.setVisibility(View.VISIBLE);
            itemView.setPaddingRelative(itemView.getPaddingStart(), itemView.getPaddingBottom() / 2, itemView.getPaddingEnd(), itemView.getPaddingBottom());
        }
    }
}
