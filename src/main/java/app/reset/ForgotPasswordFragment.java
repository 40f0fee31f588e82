/*
 * A screen that asks for an email address and requests a password-reset email for it. The send
 * button is enabled only while the field holds an address EmailValidator accepts. Pressing it
 * checks the network, stores the address as the account login, starts CommunicationService with
 * the send-reset-email intent and sets sending. onCommunicationError acts only while sending.
 * onServerResponse handles a ResetPasswordResponse of type 0; for other responses it restores the
 * button, and while sending it also reports errors. Progress display, help and the success step
 * are delegated to the hosting activity when it implements ResetListener.
 */
package app.reset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.ResetPasswordResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.base.BaseFragment;

import org.apache.commons.validator.routines.EmailValidator;

import app.resources.ZenbefenApplication;
import app.resources.PrimaryResourceIds;
import app.resources.ResourceIds;
import app.resources.SecondaryResourceIds;
import app.util.BleErrorMessages;
import app.util.DisplayUtils;

public class ForgotPasswordFragment extends BaseFragment {

    private ThemedEditText emailField;
    private TextView errorText;
    private ThemedButton sendButton;
    private TextView titleText;
    private ImageView clearIcon;

    /**
     * The address captured at send time. It is passed to onResetLinkSent on success even if the
     * field has been edited since.
     */
    private String email;

    /**
     * True from a send until a ResetPasswordResponse arrives or a connection error for request 0
     * is handled; it decides which callbacks act.
     */
    private boolean sending = false;

    @Override
    public void onConnectionChanged(boolean connected) {
    }

    /**
     * The email goes into the arguments bundle so it survives fragment recreation; onViewCreated
     * prefills the field from it.
     */
    public static ForgotPasswordFragment newInstance(String email) {
        final ForgotPasswordFragment f = new ForgotPasswordFragment();
        final Bundle args = new Bundle();
        args.putString("email", email);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCommunicationError(int operation, int requestId, int code) {
        if (sending) {
            // Only requestId 0 counts as the reset request failing; errors for other ids are
            // ignored even while sending.
            if (requestId == 0) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(ResourceIds.connectionError);
                if (getActivity() instanceof ResetListener) {
                    ((ResetListener) getActivity()).hideProgress();
                }
                sending = false;
                // Restores the button to its ready state and stops the service the send started.
                sendButton.setText(ResourceIds.sendLabel);
                sendButton.setEnabled(true);
                sendButton.setAlpha(1.0F);
                getActivity().stopService(new Intent(getActivity(), CommunicationService.class));
            }
        }
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        if (serverResponse instanceof ResetPasswordResponse) {
            if (getActivity() instanceof ResetListener) {
                ((ResetListener) getActivity()).hideProgress();
            }

            final ResetPasswordResponse response = (ResetPasswordResponse) serverResponse;
            // Only type 0 is handled; other ResetPasswordResponse types just fall through to
            // clearing sending.
            if (response.getType() == 0) {
                if (serverResponse.isSuccess()) {
                    if (getActivity() instanceof ResetListener) {
                        ((ResetListener) getActivity()).onResetLinkSent(this.email);
                    }
                } else {
                    sendButton.setText(ResourceIds.sendLabel);
                    sendButton.setEnabled(true);
                    sendButton.setAlpha(1.0F);

                    errorText.setVisibility(View.VISIBLE);

                    // Code 6 gets its own message, emailRejectedError, and every other failure
                    // code shows genericError.
                    if (serverResponse.getCode() == 6) {
                        errorText.setText(ResourceIds.emailRejectedError);
                    } else {
                        errorText.setText(ResourceIds.genericError);
                    }
                }
            }
            // Cleared for any ResetPasswordResponse, whether or not sending was set.
            sending = false;
        } else {
            // Any non-reset response re-enables the send button, even when no send is pending.
            sendButton.setText(ResourceIds.sendLabel);
            sendButton.setEnabled(true);
            sendButton.setAlpha(1.0F);

            if (sending) {
                if (getActivity() instanceof ResetListener) {
                    ((ResetListener) getActivity()).hideProgress();
                }

                if (!serverResponse.isSuccess()) {
                    errorText.setVisibility(View.VISIBLE);
                    // BleErrorMessages picks the text from the response.
                    errorText.setText(BleErrorMessages.getErrorMessage(this, serverResponse));
                }
                getActivity().stopService(new Intent(getActivity(), CommunicationService.class));
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(SecondaryResourceIds.forgotPasswordLayout, container, false);

        emailField = v.findViewById(PrimaryResourceIds.emailField);
        // Asks for the email-address keyboard variant.
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = s.toString();

                // Checked on every edit. For example "a@" fails, which disables the button and
                // drops it to half opacity.
                if (EmailValidator.getInstance().isValid(email)) {
                    sendButton.setEnabled(true);
                    sendButton.setAlpha(1.0F);
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setAlpha(0.5F);
                }
            }
        });

        titleText = v.findViewById(PrimaryResourceIds.helpText);
        clearIcon = v.findViewById(PrimaryResourceIds.helpIcon);

        // One listener is shared by the help text and the icon.
        View.OnClickListener showHelpListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof ResetListener) {
                    ((ResetListener) activity).onHelpRequested();
                }
            }
        };
        titleText.setOnClickListener(showHelpListener);
        clearIcon.setOnClickListener(showHelpListener);

        errorText = v.findViewById(PrimaryResourceIds.errorText);
        sendButton = v.findViewById(PrimaryResourceIds.submitButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network nothing is sent, sending stays false and the button keeps its
                // state.
                if (!DisplayUtils.isNetworkAvailable(v.getContext())) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(ResourceIds.noNetworkError);
                } else {
                    errorText.setVisibility(View.GONE);

                    // Set before the service starts so callbacks for this request are accepted.
                    sending = true;
                    email = emailField.getText().toString();

                    final Activity activity = getActivity();
                    if (activity instanceof ResetListener) {
                        ((ResetListener) activity).showProgress();
                    }

                    // The cast requires the app's application class; the address becomes the
                    // account login before the request is made.
                    final ZenbefenApplication zenbefenApp = (ZenbefenApplication) activity.getApplication();
                    zenbefenApp.getAccount().login = email;
                    activity.startService(CommunicationService.getSendResetEmailIntent(activity, email));

                    // Disabled with the sending label, so repeated taps cannot start a second
                    // request while waiting.
                    sendButton.setText(ResourceIds.sendingLabel);
                    sendButton.setEnabled(false);
                    sendButton.setAlpha(0.5F);
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focuses the email field and forces the soft keyboard open each time the screen resumes.
        InputMethodManager imm = (InputMethodManager) emailField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        emailField.requestFocus();
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        view.setBackgroundColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));

        TextStyle textStyle = appTheme.getTextStyle(appTheme.login.resetMessageTextStyle);
        ThemedTextView.applyTextStyle((TextView) view.findViewById(PrimaryResourceIds.messageText), appTheme, textStyle);

        ThemedTextView.applyTextStyle(titleText, appTheme, textStyle);
        // Help text and icon use the theme's dark colour on light themes and its light colour on
        // dark ones.
        int color = appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor();
        titleText.setTextColor(color);
        clearIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // The field is prefilled and the cursor placed at the end. setText fires the watcher added
        // in onCreateView, so a valid prefilled address enables the button, while a null or
        // invalid one disables it.
        Bundle args = getArguments();
        if (args != null) {
            emailField.setText(args.getString("email"));
            emailField.setSelection(emailField.getText().length());
        }
    }

}
