/*
 * Confirmation dialog for resetting widgets. The type and index passed to newInstance are kept
 * across recreation through the saved state. When the user presses OK they are sent to the hosting
 * activity and the parent fragment, whichever of them implements
 * HardwarePickerDialog.HardwareListener.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import app.base.DialogFragmentBase;
import app.ui.picker.HardwarePickerDialog;

import cc.zenbefen.R;

import com.zenbefen.android.themes.ThemedDialog;

public final class ResetWidgetsDialog extends DialogFragmentBase {

    /**
     * Set in onCreateDialog and written back in onSaveInstanceState.
     */
    private String type;
    private int index;

    public static ResetWidgetsDialog newInstance(String type, int id) {
        ResetWidgetsDialog dialog = new ResetWidgetsDialog();
        Bundle arguments = new Bundle(1);
        arguments.putString("type", type);
        arguments.putInt("index", id);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments. Both carry the same keys, so either
        // source fills the same fields.
        Bundle args = savedInstanceState == null 
                ? getArguments() 
                : savedInstanceState;

        if (args != null) {
            type = args.getString("type");
            index = args.getInt("index");
        }

        return new ThemedDialog.Builder()
                .setMessage(getString(R.string.alert_widgets_reset_confirm))
                .setPositiveButton(android.R.string.ok, new ThemedDialog.PositiveClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // The activity and the parent fragment are checked on their own, so if
                        // both implement the listener, both are called. The third argument is true
                        // on this path.
                        if (getActivity() instanceof HardwarePickerDialog.HardwareListener) {
                            ((HardwarePickerDialog.HardwareListener) getActivity()).onHardwareSelected(type, index, true);
                        }
                        if (getParentFragment() instanceof HardwarePickerDialog.HardwareListener) {
                            ((HardwarePickerDialog.HardwareListener) getParentFragment()).onHardwareSelected(type, index, true);
                        }
                    }
                })
                .setNegativeButton(R.string.action_cancel)
                .create(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // Written so that a recreated dialog reads the same values in onCreateDialog.
        out.putString("type", type);
        out.putInt("index", index);
    }
}
