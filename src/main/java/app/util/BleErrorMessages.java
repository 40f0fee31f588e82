/*
 * Turns the error code of a server reply into a user-facing string. It looks up a string resource
 * id in the model's ServerResponse code table and reads that string from a Context. Every other
 * overload ends in the same lookup, taking a fragment instead of a context or a bare code instead
 * of a reply.
 */
package app.util;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * The text shown for an error code in a server reply.
 */
public final class BleErrorMessages {

    private BleErrorMessages() {
    }

    public static String getErrorMessage(Context context, ServerResponse response) {
        return context.getString(com.zenbefen.android.model.ServerResponse.getErrorMessageResourceId(response.getCode()));
    }

    public static String getErrorMessage(Fragment fragment, ServerResponse response) {
        // requireContext throws IllegalStateException when the fragment is not attached, so call
        // this only while it is attached.
        return getErrorMessage(fragment.requireContext(), response);
    }

    public static String getErrorText(Context context, ServerResponse response) {
        return getErrorMessage(context, response);
    }

    public static String getErrorText(Fragment fragment, ServerResponse response) {
        return getErrorMessage(fragment, response);
    }

    public static String getMessage(Context context, ServerResponse response) {
        return getErrorMessage(context, response);
    }

    /** The text for an error code reported for the project's device link. */
    public static String getErrorMessage(Context context, int projectId, int code) {
        // Same lookup as the reply overloads, with the code passed in directly.
        return context.getString(com.zenbefen.android.model.ServerResponse.getErrorMessageResourceId(code));
    }
}
