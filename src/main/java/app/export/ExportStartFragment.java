/*
 * Shows the opening screen of the export flow: an icon and an explanatory text styled from the
 * current theme, where continue sends the host back.
 */
package app.export;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.ExportStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

public class ExportStartFragment extends BaseExportFragment {

    private ImageView icon;
    private TextView aboutText;

    /**
     * Does nothing beyond delegating to the base class.
     */
    @Override
    public void setThemeName(String themeName) {
        super.setThemeName(themeName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_export_start, container, false);

        icon = (ImageView) view.findViewById(R.id.icon);
        aboutText = (TextView) view.findViewById(R.id.about);

        return view;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        AppTheme theme = ThemeManager.getInstance().getThemeOrDefault(getThemeName());

        // The icon's background takes the theme's primary color, and the glyph is black for one
        // named theme and white for all others.
        icon.getBackground().setColorFilter(theme.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
        icon.setColorFilter("Zenbefen".equals(getThemeName()) ? Color.BLACK : Color.WHITE);

        ExportStyle export = theme.export;
        // Uses the same export message style as the provisioning screen's body text.
        TextStyle style = theme.getTextStyle(export.getMessageTextStyle());
        ThemedTextView.applyTextStyle(aboutText, theme, style);
    }

    @Override
    protected void onContinue() {
        if (getActivity() instanceof ExportHostListener) {
            ((ExportHostListener) getActivity()).onBack();
        }
    }

}
