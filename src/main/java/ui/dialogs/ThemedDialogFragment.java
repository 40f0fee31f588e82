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
 * exists. Subclasses style their own views in {@link #applyTheme}.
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppTheme theme = ThemeManager.getInstance().getCurrentAppTheme();
        applyTheme(view, theme, theme.projectStyle);
    }
}
