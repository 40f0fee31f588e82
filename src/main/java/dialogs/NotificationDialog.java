package dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zenbefen.android.themes.ThemedDialog;

/**
 * Shows a notification that arrived while the app is open. OK opens the notification's target
 * screen (when it has one); Cancel only closes the dialog.
 */
public class NotificationDialog extends DialogFragment {

    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String TARGET = "target";

    public static NotificationDialog newInstance(String title, String message, Intent target) {
        NotificationDialog dialog = new NotificationDialog();
        Bundle args = new Bundle(3);
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putParcelable(TARGET, target);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final Intent target = args.getParcelable(TARGET);
        ThemedDialog.Builder builder = new ThemedDialog.Builder()
                .setTitle(args.getString(TITLE))
                .setMessage(args.getString(MESSAGE));
        if (target == null) {
            builder.setPositiveButton(android.R.string.ok);
        } else {
            builder.setPositiveButton(android.R.string.ok, new ThemedDialog.PositiveClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    try {
                        dialog.getContext().startActivity(target);
                    } catch (ActivityNotFoundException ignored) {
                        // The target screen is gone; closing the dialog is all that is left to do.
                    }
                }
            }).setNegativeButton(android.R.string.cancel);
        }
        return builder.create(requireContext());
    }
}
