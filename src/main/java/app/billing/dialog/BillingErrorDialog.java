/*
 * Shows a themed dialog for a billing error code. The code picks the title and message, a link
 * phrase inside the message becomes a tappable span that opens a services page, and the positive
 * button opens an email chooser with the title and code filled in. newInstance passes the code in
 * the fragment arguments and onSaveInstanceState writes it back. onCreateDialog therefore reads
 * the saved state first and falls back to the arguments only when no saved state exists.
 */
package app.billing.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cc.zenbefen.R;

import com.zenbefen.android.themes.ThemedDialog;

import java.util.Locale;

import androidx.core.app.ShareCompat;

public final class BillingErrorDialog extends DialogFragment {

    /**
     * Bundle key shared by the creation arguments and the saved state, so either bundle is read
     * the same way.
     */
    private static final String ERROR = "error";
    /**
     * Used when neither bundle holds a value; 3 takes the same branch as 2.
     */
    private int errorCode = 3;

    public static BillingErrorDialog newInstance(int errorCode) {
        BillingErrorDialog fragment = new BillingErrorDialog();

        Bundle args = new Bundle(1);
        args.putInt(ERROR, errorCode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the saved bundle is read instead of the original arguments; it holds
        // the same key because onSaveInstanceState writes it there.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            errorCode = savedInstanceState.getInt(ERROR, 3);
        }

        int title = R.string.title_billing_disconnected;
        String message;
        // Example: code 2 or 3 gives the not-available title with the purchase-failed message. -1
        // keeps the disconnected title and also uses it as the message. Any other value, such as
        // 7, gives the purchase-failed title.
        switch (errorCode) {
            case 2:
            case 3: {
                message = getString(R.string.prompt_purchase_failed);
                title = R.string.title_billing_not_available;
                break;
            }
            case -1: {//service not connected
                message = getString(R.string.title_billing_disconnected);
                break;
            }
            default: {
                message = getString(R.string.prompt_purchase_failed);
                title = R.string.title_purchase_failed;
            }
        }

        SpannableStringBuilder spanMessage = new SpannableStringBuilder(message);
        String linkText = getString(R.string.prompt_google_services);
        // The span is added only when the localized message contains the link phrase; otherwise
        // indexOf returns -1 and the message stays plain text.
        int textIndex = message.indexOf(linkText);
        if (textIndex >= 0) {
            spanMessage.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        Context context = view.getContext();
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(view.getResources().getString(R.string.link_google_services)));
                                        // Starting an intent that no installed activity resolves
                                        // would throw ActivityNotFoundException, so the tap does
                                        // nothing in that case.
                                        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                                            context.startActivity(intent);
                                        }
                                    }
                                }, textIndex, textIndex + linkText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ThemedDialog dialog =
                new ThemedDialog.Builder()
                        .setTitle(getString(title))
                        .setMessage(spanMessage)
                        .setPositiveButton(R.string.prompt_contact_support, new ContactSupportListener(getString(title), errorCode))
                        .setNegativeButton(R.string.action_close)
                        .create(getContext());

        TextView titleView = dialog.getTitleView();
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the code so that a recreated dialog shows the same error.
        outState.putInt(ERROR, errorCode);
    }

    private static final class ContactSupportListener implements ThemedDialog.PositiveClickListener {

        private final String title;
        private final int errorCode;

        ContactSupportListener(String title, int errorCode) {
            this.title = title;
            this.errorCode = errorCode;
        }

        @Override
        public void onClick(Dialog dialog) {
            Activity activity = dialog.getOwnerActivity();
            ShareCompat.IntentBuilder.from(activity)
                    .setType("message/rfc822")
                    .addEmailTo(activity.getString(R.string.app_email_support))
                    .setSubject(String.format("Acme Android - %s", title))
                    .setText(String.format(Locale.ENGLISH, "Please add your device model\n\nApp version: %s\nError: %d",
                            "2.27.34", errorCode))
                    .setChooserTitle(activity.getString(R.string.prompt_contact_support))
                    .startChooser();
        }

    }

}
