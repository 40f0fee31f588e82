/*
 * Edit screen for a mail widget on top of the inherited settings. loadWidget fills the address
 * field and the content type button. The content type is written to the widget as soon as it is
 * picked in the dialog, while the address is validated and written only in applyChanges.
 */
package cc.zenbefen.activity.settings;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.R;
import app.ui.picker.ContentTypePickerDialog;
import org.apache.commons.validator.routines.EmailValidator;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.notifications.Mail;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;

public final class MailEditActivity extends NoPinColorEditActivity<Mail> implements ContentTypePickerDialog.ContentTypeListener {

    private ThemedEditText emailEdit;
    private ThemedButton contentTypeButton;

    /**
     * The address as loaded, with null turned into an empty string; applyChanges uses it to decide
     * whether the user changed a rejected address.
     */
    private String originalTo;

    @Override
    protected void applyChanges() {
        super.applyChanges();

        // The address is trimmed before validation and storage, so surrounding spaces never reach
        // the widget.
        String newTo = emailEdit.getText().toString().trim();
        if (EmailValidator.getInstance().isValid(newTo)) {
            widget.setTo(newTo);
        } else {
            // An invalid address clears the stored one. Example: a stored null loads as "" and an
            // untouched field validates false, so setTo(null) keeps it null, and since "" equals
            // originalTo no toast appears.
            widget.setTo(null);

            // only complain when the user actually changed the address
            if (!TextUtils.equals(originalTo, newTo)) {
                Toast.makeText(this, R.string.error_email_validation_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void loadWidget(Mail w) {
        super.loadWidget(w);

        originalTo = w.getTo();
        if (originalTo == null) {
            originalTo = "";
        }
        emailEdit.setText(originalTo);
        contentTypeButton.setText(w.getContentType().label);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_mail;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.EMAIL;
    }

    @Override
    protected void initViews() {
        super.initViews();

        ((TextView) findViewById(R.id.title_edit)).setText(R.string.title_mail_to);

        contentTypeButton = (ThemedButton) findViewById(R.id.button_content_type);
        contentTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentTypeDialog();
            }
        });

        emailEdit = (ThemedEditText) findViewById(R.id.edit);
        emailEdit.setHint(R.string.hint_mail_edit);
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    /**
     * Removes any dialog already under the same tag in the same transaction before adding the new
     * one, so two pickers do not stack; show commits the transaction.
     */
    private void showContentTypeDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("content_type_dialog");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragment != null) {
            ft.remove(fragment);
        }
        ContentTypePickerDialog dialog = ContentTypePickerDialog.newInstance(widget.getContentType());
        dialog.show(ft, "content_type_dialog");
    }

    @Override
    public void onContentTypeSelected(Mail.ContentType contentType) {
        widget.setContentType(contentType);
        contentTypeButton.setText(contentType.label);
    }
}
