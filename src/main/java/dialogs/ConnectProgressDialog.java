/*
 * Builds an untitled, theme-styled dialog whose only content is a progress spinner on a
 * transparent window, and blocks both back presses and outside touches from closing it.
 */
package dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.zenbefen.android.themes.ThemeManager;

/** A spinner shown while the app connects to its server; the user cannot dismiss it. */
public class ConnectProgressDialog extends DialogFragment {

    /**
     * Set in the constructor so every instance, including one the fragment manager recreates
     * through this no-argument constructor, ignores back presses.
     */
    public ConnectProgressDialog() {
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), ThemeManager.getInstance().getDialogStyle());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(dialog.getContext()));
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent background leaves only the spinner visible instead of a framed box.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
