package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

/**
 * A dialog fragment whose content comes from {@link #createView(LayoutInflater)} and is styled with
 * the current app theme. Subclasses read their arguments in onCreateDialog before calling super.
 */
public abstract class ThemedDialogBase extends DialogFragment {

    protected abstract View createView(LayoutInflater inflater);

    /** Paints the dialog body with the theme's widget-settings background; subclasses add the rest. */
    protected void applyTheme(View root, AppTheme appTheme) {
        root.setBackgroundColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ThemeManager themeManager = ThemeManager.getInstance();
        Dialog dialog = new Dialog(requireContext(), themeManager.getDialogStyle());
        // The content brings its own header, so the window title is dropped.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View root = createView(LayoutInflater.from(dialog.getContext()));
        dialog.setContentView(root);
        applyTheme(root, themeManager.getCurrentAppTheme());
        return dialog;
    }
}
