package ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.ProjectStyle;

/**
 * A dialog fragment whose view (from onCreateView) is styled with the current app theme once it
 * exists. Subclasses style their own views in {@link #applyTheme}, or in applyBackground and
 * applyTextStyles.
 */
public abstract class ThemedDialogFragment extends DialogFragment {

    /** Paints the dialog body in the project screen's background colour. */
    protected void applyTheme(View view, AppTheme theme, ProjectStyle projectStyle) {
        view.setBackgroundColor(theme.parseColor(projectStyle.getBackgroundColor()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The content brings its own header, so the window title is dropped.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /** Paints the dialog body; by default as {@link #applyTheme} does. */
    protected void applyBackground(View view, AppTheme theme) {
        applyTheme(view, theme, theme.projectStyle);
    }

    /** Styles the dialog's texts; none by default. */
    protected void applyTextStyles(View view, AppTheme theme) {
    }

    /** Whether the view is styled with the current theme once it exists. */
    protected boolean isThemeEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isThemeEnabled()) {
            AppTheme theme = ThemeManager.getInstance().getCurrentAppTheme();
            applyBackground(view, theme);
            applyTextStyles(view, theme);
        }
    }
}
