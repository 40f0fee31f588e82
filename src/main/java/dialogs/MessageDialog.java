/*
 * Builds its dialog from arguments stored by one of three factories: a message alone, a title with
 * a message, or a string resource id. onCreateDialog prefers the literal message and falls back to
 * resolving the id. It then passes title and message to ThemedDialog.Builder with a single OK
 * button.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zenbefen.android.themes.ThemedDialog;

/** A themed alert with an optional title, a message and one button that closes it. */
public class MessageDialog extends DialogFragment {

    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String MESSAGE_ID = "messageId";

    /**
     * The title is stored as null here, and it reaches the builder as null.
     */
    public static MessageDialog newInstance(String message) {
        return newInstance(null, message);
    }

    public static MessageDialog newInstance(String title, String message) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle(2);
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    public static MessageDialog newInstance(int messageId) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle(1);
        args.putInt(MESSAGE_ID, messageId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String message = args.getString(MESSAGE);
        int messageId = args.getInt(MESSAGE_ID, 0);
        // The id factory stores no MESSAGE entry, so the lookup gives null. The string factories
        // store no id, so it reads as the default 0 and no resource is resolved. A message that is
        // null without an id stays null.
        if (message == null && messageId != 0) {
            message = getString(messageId);
        }
        return new ThemedDialog.Builder()
                .setTitle(args.getString(TITLE))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok)
                .create(requireContext());
    }
}
