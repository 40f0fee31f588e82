package app.base;

import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.themes.AppTheme;

import dialog.ThemedDialogBase;

/**
 * A themed dialog whose content the subclass builds and styles (e.g. the server settings).
 */
public abstract class ServerFragmentBase extends ThemedDialogBase {

    protected abstract View onCreateContentView(LayoutInflater inflater);

    /** Styles the content after the dialog body got the theme's background. */
    protected void onApplyTheme(View root, AppTheme theme) {
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return onCreateContentView(inflater);
    }

    @Override
    protected void applyTheme(View root, AppTheme appTheme) {
        super.applyTheme(root, appTheme);
        onApplyTheme(root, appTheme);
    }
}
