package app.base;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.ProjectStyle;

/**
 * A dialog fragment with its own content view, styled with the current theme when it is shown.
 */
public abstract class ThemedDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        View root = getView();
        if (root != null) {
            AppTheme theme = ThemeManager.getInstance().getCurrentAppTheme();
            onApplyStyle(root, theme, theme.projectStyle);
        }
    }

    /** Paints the content with the project style's message background. */
    protected void onApplyStyle(View root, AppTheme theme, ProjectStyle style) {
        root.setBackgroundColor(theme.parseColor(style.getMessageBackgroundColor()));
    }
}
