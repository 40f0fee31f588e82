/*
 * Builds an alert dialog from the arguments bundle and sends the button or cancel result, marked
 * with the dialog's tag, to whichever hosts implement the listener interfaces. Every factory ends
 * in the five-argument newInstance, which stores tag, title, message and both button texts as
 * arguments. onCreateDialog reads them back, so the dialog is rebuilt the same after the fragment
 * is recreated. The positive button, the negative button and cancelling each call their own path,
 * and each path tries every host against its listener interfaces.
 */
package app.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zenbefen.android.themes.ThemeManager;

import app.resources.R;

/**
 * A question with a confirm and a cancel button ("Delete this widget?"), or with one button for
 * a notice. The answer goes, with the dialog's tag, to the parent fragment and the activity that
 * implement one of the listeners: confirm, cancel (the negative button) or dismiss (back or a
 * touch outside).
 */
public class ConfirmRemoveDialog extends DialogFragment {

    public static ConfirmRemoveDialog newInstance(String tag) {
        // The message stays null, so onCreateDialog shows the default confirm text under a Delete
        // button.
        return newInstance(tag, null, null, R.string.action_delete, R.string.action_cancel);
    }

    public static ConfirmRemoveDialog newInstance(Context context, String tag) {
        // The default text is passed as the message, so the route through newInstance(tag,
        // message) labels the positive button OK, not Delete as in newInstance(tag).
        return newInstance(tag, context.getString(R.string.alert_default_confirm));
    }

    /** A question of the caller's own, such as "Turn sharing on?": it is answered OK, not Delete. */
    public static ConfirmRemoveDialog newInstance(String tag, String message) {
        return newInstance(tag, null, message, R.string.action_ok, R.string.action_cancel);
    }

    public static ConfirmRemoveDialog newInstance(String tag, String message, int positiveText) {
        return newInstance(tag, null, message, positiveText, R.string.action_cancel);
    }

    public static ConfirmRemoveDialog newInstance(String tag, String message, int positiveText, int negativeText) {
        return newInstance(tag, null, message, positiveText, negativeText);
    }

    /**
     * Title and message may be null; the button texts are string resource ids that the builder
     * resolves when the dialog is created.
     */
    public static ConfirmRemoveDialog newInstance(String tag, String title, String message, int positiveText, int negativeText) {
        ConfirmRemoveDialog dialog = new ConfirmRemoveDialog();
        Bundle args = new Bundle(5);
        args.putString("tag", tag);
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("positiveText", positiveText);
        args.putInt("negativeText", negativeText);
        dialog.setArguments(args);
        return dialog;
    }

    public static ConfirmRemoveDialog newInstanceWithMessage(String tag, String message) {
        return newInstance(tag, message);
    }

    public static ConfirmRemoveDialog newInstanceWithAction(String tag, String message, int positiveText) {
        return newInstance(tag, message, positiveText);
    }

    /** A notice: the buttons say what happens, nothing is removed. */
    public static ConfirmRemoveDialog newInfoInstance(String tag, String message, int positiveText, int negativeText) {
        // Has the same arguments as the four-argument newInstance, so the result is just as any
        // other dialog's: the confirm listeners hear the positive button.
        return newInstance(tag, null, message, positiveText, negativeText);
    }

    public static ConfirmRemoveDialog create(String tag) {
        return newInstance(tag);
    }

    public static ConfirmRemoveDialog create(String tag, String title) {
        // The title is set and the message left null, so the dialog shows the title over the
        // default confirm text with Delete and Cancel.
        return newInstance(tag, title, null, R.string.action_delete, R.string.action_cancel);
    }

    private String getDialogTag() {
        // The tag is read from the arguments each time, so it is still there after the fragment is
        // recreated; it is null when no arguments were set.
        return getArguments() == null ? null : getArguments().getString("tag");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the getInt defaults apply, so the buttons read OK and Cancel.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String message = args.getString("message");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), ThemeManager.getInstance().getDialogStyle())
                .setMessage(TextUtils.isEmpty(message) ? getString(R.string.alert_default_confirm) : message)
                .setPositiveButton(args.getInt("positiveText", R.string.action_ok), (dialog, which) -> onConfirmed())
                .setNegativeButton(args.getInt("negativeText", R.string.action_cancel), (dialog, which) -> onNegative());
        String title = args.getString("title");
        // An empty title is treated as none, so the dialog gets no title bar text.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling (back or a touch outside) reaches only DismissListener and PromptListener;
        // the negative button goes through onNegative instead.
        super.onCancel(dialog);
        String tag = getDialogTag();
        for (Object host : hosts()) {
            if (host instanceof DismissListener) {
                ((DismissListener) host).onDialogDismissed(tag);
            }
            if (host instanceof PromptListener) {
                ((PromptListener) host).onPromptResult(tag);
            }
        }
    }

    private void onNegative() {
        String tag = getDialogTag();
        for (Object host : hosts()) {
            if (host instanceof CancelListener) {
                ((CancelListener) host).onDialogCancelled(tag);
            }
            if (host instanceof FrequencyDialogListener) {
                ((FrequencyDialogListener) host).onFrequencyDialogResult(tag);
            }
        }
    }

    private void onConfirmed() {
        String tag = getDialogTag();
        // A host may implement several of these interfaces and is called once for each.
        // ConfirmListener and OnConfirmListener share the method onConfirm(String), so a host that
        // implements both has that one method run twice; the same holds for the three
        // onDialogResult interfaces.
        for (Object host : hosts()) {
            if (host instanceof ConfirmRemoveListener) {
                ((ConfirmRemoveListener) host).onConfirmRemove(tag);
            }
            if (host instanceof ConfirmListener) {
                ((ConfirmListener) host).onConfirm(tag);
            }
            if (host instanceof OnConfirmListener) {
                ((OnConfirmListener) host).onConfirm(tag);
            }
            if (host instanceof Listener) {
                ((Listener) host).onDialogResult(tag);
            }
            if (host instanceof ResultListener) {
                ((ResultListener) host).onDialogResult(tag);
            }
            if (host instanceof OnResultListener) {
                ((OnResultListener) host).onDialogResult(tag);
            }
            if (host instanceof RemoveConfirmListener) {
                ((RemoveConfirmListener) host).onRemoveConfirmed(tag);
            }
            if (host instanceof ConfirmRuleListener) {
                ((ConfirmRuleListener) host).onRuleDialogResult(tag);
            }
            if (host instanceof TabActionListener) {
                ((TabActionListener) host).onTabAction(tag);
            }
            if (host instanceof DialogListener) {
                ((DialogListener) host).onDialogAction(tag);
            }
        }
    }

    /** The parent fragment first, then the activity; each once. */
    private Object[] hosts() {
        Object parent = getParentFragment();
        Object activity = getActivity();
        // When there is no parent fragment only the activity is asked, so an activity never hears
        // a result twice. If the fragment is detached the activity is null, and instanceof skips
        // that entry.
        if (parent == null || parent == activity) {
            return new Object[]{activity};
        }
        return new Object[]{parent, activity};
    }

    /** The confirm button. */
    public interface ConfirmRemoveListener {
        void onConfirmRemove(String tag);
    }

    /** The cancel button. */
    public interface CancelListener {
        void onDialogCancelled(String tag);
    }

    /** Closed with back or a touch outside. */
    public interface DismissListener {
        void onDialogDismissed(String tag);
    }

    public interface ConfirmListener {
        void onConfirm(String tag);
    }

    public interface OnConfirmListener {
        void onConfirm(String tag);
    }

    public interface Listener {
        void onDialogResult(String tag);
    }

    public interface ResultListener {
        void onDialogResult(String tag);
    }

    public interface OnResultListener {
        void onDialogResult(String tag);
    }

    public interface RemoveConfirmListener {
        void onRemoveConfirmed(String tag);
    }

    public interface ConfirmRuleListener {
        void onRuleDialogResult(String tag);
    }

    public interface TabActionListener {
        void onTabAction(String tag);
    }

    /** Closed with back or a touch outside. */
    public interface PromptListener {
        void onPromptResult(String tag);
    }

    /** The cancel button. */
    public interface FrequencyDialogListener {
        void onFrequencyDialogResult(String tag);
    }

    public interface DialogListener {
        void onDialogAction(String tag);
    }
}
