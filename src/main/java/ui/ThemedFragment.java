package ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.themes.styles.ScreenStyle;

/**
 * A screen fragment drawn in the current app theme: once its view is created, the view gets the
 * background of {@link #getScreenStyle(AppTheme)} and its theme-aware children their styles.
 */
public abstract class ThemedFragment extends Fragment {

    /** The part of the theme that styles this screen. */
    protected abstract ScreenStyle getScreenStyle(AppTheme theme);

    /** Subclasses style their own views after calling this. */
    protected void applyTheme(View root, AppTheme theme) {
        ScreenStyle style = getScreenStyle(theme);
        if (style != null) {
            root.setBackgroundColor(style.getBackgroundColor(theme));
        }
        if (root instanceof ViewGroup) {
            ThemeUtils.applyThemeToChildren((ViewGroup) root, theme);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppTheme theme = ThemeManager.getInstance().getCurrentAppTheme();
        if (theme != null) {
            applyTheme(view, theme);
        }
    }
}
