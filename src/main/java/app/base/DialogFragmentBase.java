package app.base;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zenbefen.android.themes.ThemeManager;

/**
 * A dialog fragment in the current theme's dialog style, without a window title.
 */
public abstract class DialogFragmentBase extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, ThemeManager.getInstance().getDialogStyle());
    }
}
