package app.base;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zenbefen.android.themes.ThemeManager;

/**
 * A dialog fragment in the current theme's dialog style. Its dialogs build their own content
 * (ThemedDialog leaves out the window title itself), so no window feature is requested here.
 */
public abstract class DialogFragmentBase extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, ThemeManager.getInstance().getDialogStyle());
    }
}
