/*
 * Edits the recipient address of a mail widget through a single text field and stores it only when
 * EmailValidator accepts it.
 */
package cc.zenbefen.export.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import ids.LayoutRes;
import ids.IdRes;
import ids.StringRes;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.notifications.Mail;
import com.zenbefen.android.widget.themed.ThemedEditText;

import org.apache.commons.validator.routines.EmailValidator;

import editor.WidgetEditActivity;

public final class MailEditActivity extends WidgetEditActivity<Mail> {

    private ThemedEditText emailField;

    /**
     * The project id and widget id travel as the "projId" and "id" extras.
     */
    public static Intent createIntent(Context context, int projectId, Mail widget) {
        Intent intent = new Intent(context, MailEditActivity.class);
        intent.putExtra("projId", projectId);
        intent.putExtra("id", widget.getId());
        return intent;
    }

    @Override
    protected void applyWidgetChanges(Mail widget) {
        // An invalid address clears the recipient. The toast appears only for non-empty
        // text, so emptying the field clears the recipient silently.
        String email = emailField.getText().toString();
        if (EmailValidator.getInstance().isValid(email)) {
            widget.setTo(email);
        } else {
            widget.setTo(null);
            if (!TextUtils.isEmpty(email)) {
                Toast.makeText(this, StringRes.error_email_invalid, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void loadFromWidget(Mail widget) {
        super.loadFromWidget(widget);

        String bodyMailTo = widget.getTo();
        // A null, blank or invalid stored address shows an empty field, so a rejected value never
        // reaches the editor; the same validator gates saving in applyWidgetChanges.
        if (bodyMailTo != null && bodyMailTo.trim().length() != 0
            && EmailValidator.getInstance().isValid(bodyMailTo)) {
            emailField.setText(bodyMailTo);
        } else {
            emailField.setText("");
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_edit_mail;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.EMAIL;
    }

    @Override
    protected void initViews() {
        super.initViews();

        TextView headerText = (TextView) findViewById(IdRes.edit_header);
        headerText.setText(StringRes.mail_header);

        // Reuses the shared edit_header and edit_value views, set up here with mail texts and an
        // email-address keyboard.
        emailField = (ThemedEditText) findViewById(IdRes.edit_value);
        emailField.setHint(StringRes.mail_hint);
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

}
