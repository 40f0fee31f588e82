/*
 * Confirmation dialog for a delete action. The factory puts the tag, the delete-confirm message
 * and the delete button text into the arguments that the ConfirmRemoveDialog base reads, and
 * onCreateDialog stops taps outside the dialog from closing it.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.base.ConfirmRemoveDialog;

import cc.zenbefen.R;

public final class DeleteConfirmDialog extends ConfirmRemoveDialog {

    public static DeleteConfirmDialog newInstance(Context context, String tag) {
        DeleteConfirmDialog dialog = new DeleteConfirmDialog();
        Bundle args = new Bundle(2);
        args.putString("tag", tag);
        args.putString("message", context.getString(R.string.eventor_delete_confirm));
        args.putInt("positiveText", R.string.action_delete);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Only outside touches are blocked; this call leaves the dialog's cancelable flag alone.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
}
