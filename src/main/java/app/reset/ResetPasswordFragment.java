/*
 * A screen where the user sets a new password for the email and token passed to newInstance. The
 * reset button starts disabled, and emptyWatcher enables it only while both fields are filled.
 * After a mismatched submit, matchWatcher is added too and shows the mismatch error until the
 * fields agree. A valid submit stores the email as the account login, starts CommunicationService
 * with the reset-password intent and sets resetting. onServerResponse finishes on a
 * ResetPasswordResponse of type 2, reporting success to a ResetListener host or showing
 * resetFailedError. Other responses and connection errors re-enable the button and show an error
 * while resetting.
 */
package app.reset;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.ResetPasswordResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.PasswordThemedEditText;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.base.BaseFragment;

import app.resources.ZenbefenApplication;
import app.resources.PrimaryResourceIds;
import app.resources.ResourceIds;
import app.resources.SecondaryResourceIds;
import app.util.BleErrorMessages;
import app.util.DisplayUtils;

public class ResetPasswordFragment extends BaseFragment {

    private PasswordThemedEditText passwordField;
    private PasswordThemedEditText confirmField;
    private TextView errorText;
    private ThemedButton resetButton;

    /**
     * email and token are read from the arguments in onViewCreated; they stay null without
     * arguments.
     */
    private String email;
    private String token;

    /**
     * True from a submit that reaches the service until a type-2 reset response arrives.
     */
    private boolean resetting = false;

    @Override
    public void onConnectionChanged(boolean connected) {
    }

    public static ResetPasswordFragment newInstance(String email, String token) {
        final ResetPasswordFragment f = new ResetPasswordFragment();
        Bundle args = new Bundle(2);
        args.putString("email", email);
        args.putString("token", token);
        f.setArguments(args);
        return f;
    }

    /**
     * Added to both fields in onCreateView, so each edit re-evaluates whether both are non-empty.
     */
    private TextWatcher emptyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads both fields rather than s, because the same watcher serves both.
            Editable passwordText = passwordField.getText();
            Editable confirmText = confirmField.getText();

            if (!TextUtils.isEmpty(passwordText) && !TextUtils.isEmpty(confirmText)) {
                resetButton.setEnabled(true);
                resetButton.setAlpha(1.0F);
            } else {
                resetButton.setEnabled(false);
                resetButton.setAlpha(0.5F);
            }
        }
    };

    /**
     * Added after emptyWatcher on the same fields, so it runs later on each edit and its enable
     * state is the one that remains.
     */
    private TextWatcher matchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Editable passwordText = passwordField.getText();
            Editable confirmText = confirmField.getText();

            // Compares content: "abc" against "abd" disables the button and shows the mismatch
            // error.
            if (!TextUtils.equals(passwordText, confirmText)) {
                resetButton.setEnabled(false);
                resetButton.setAlpha(0.5F);

                errorText.setText(ResourceIds.passwordsMismatchError);
                errorText.setVisibility(View.VISIBLE);
            } else {
                // Matching but empty fields keep the button disabled; for example, both cleared
                // gives filled false and alpha 0.5.
                boolean filled = !TextUtils.isEmpty(passwordText) && !TextUtils.isEmpty(confirmText);
                resetButton.setEnabled(filled);
                resetButton.setAlpha(filled ? 1.0F : 0.5F);

                errorText.setVisibility(View.GONE);
            }
        }
    };

    private void submitReset() {
        String password = passwordField.getText().toString();
        String confirmPassword = confirmField.getText().toString();

        // A mismatch shows the error and adds matchWatcher, so the error clears and the button
        // unlocks once the fields agree again.
        if (!TextUtils.equals(password, confirmPassword)) {
            errorText.setText(ResourceIds.passwordsMismatchError);
            errorText.setVisibility(View.VISIBLE);

            //setting watchers to unlock reset button
            passwordField.addTextChangedListener(matchWatcher);
            confirmField.addTextChangedListener(matchWatcher);
        } else {
            // The network is checked only once the passwords match; with no network nothing is
            // sent and resetting stays false.
            if (!DisplayUtils.isNetworkAvailable(passwordField.getContext())) {
                errorText.setText(ResourceIds.noNetworkError);
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setVisibility(View.GONE);

                // Set before the service starts so the replies for this request are handled.
                resetting = true;

                final Activity activity = getActivity();
                if (activity instanceof ResetListener) {
                    ((ResetListener) activity).showProgress();
                }

                // The cast requires the app's application class; the email from the arguments
                // becomes the account login.
                ZenbefenApplication appState = (ZenbefenApplication) activity.getApplication();
                appState.getAccount().login = this.email;

                activity.startService(CommunicationService.getResetPasswordIntent(
                        activity,
                        this.email,
                        this.token,
                        password));

                // Disabled while waiting, so a second tap cannot send another request.
                resetButton.setEnabled(false);
                resetButton.setAlpha(0.5F);
            }
        }
    }

    @Override
    public void onCommunicationError(int operation, int requestId, int code) {
        // Acts only while resetting. The four listed codes also hide the progress indicator, while
        // any other code leaves it shown, but every code re-enables the button and shows
        // connectionError.
        if (resetting) {
            if (code == 1005 ||
                    code == 1001 ||
                    code == 1002 ||
                    code == 2003) {
                if (getActivity() instanceof ResetListener) {
                    ((ResetListener) getActivity()).hideProgress();
                }
            }
            resetButton.setEnabled(true);
            resetButton.setAlpha(1.0F);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(ResourceIds.connectionError);
        }
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        // Any response that is not a reset response re-enables the button and shows a message
        // chosen by BleErrorMessages, but only while resetting.
        if (!(serverResponse instanceof ResetPasswordResponse)) {
            if (resetting) {
                if (getActivity() instanceof ResetListener) {
                    ((ResetListener) getActivity()).hideProgress();
                }

                if (serverResponse.getCode() == 6) {
                    if (getActivity() instanceof ResetListener) {
                        ((ResetListener) getActivity()).hideProgress();
                    }
                }

                resetButton.setEnabled(true);
                resetButton.setAlpha(1.0F);

                errorText.setVisibility(View.VISIBLE);
                errorText.setText(BleErrorMessages.getErrorMessage(this, serverResponse));
            }

            return;
        }

        ResetPasswordResponse response = (ResetPasswordResponse) serverResponse;
        // Only type 2 is this screen's reply; other ResetPasswordResponse types are ignored and
        // leave resetting set.
        if (response.getType() == 2) {
            if (getActivity() instanceof ResetListener) {
                ((ResetListener) getActivity()).hideProgress();
            }

            if (response.isSuccess()) {
                if (getActivity() instanceof ResetListener) {
                    ((ResetListener) getActivity()).onPasswordReset(this.email);
                }
            } else {
                resetButton.setEnabled(true);
                resetButton.setAlpha(1.0F);

                errorText.setVisibility(View.VISIBLE);
                // A failed reset shows resetFailedError and the button is re-enabled so the user
                // can retry.
                errorText.setText(ResourceIds.resetFailedError);
            }
            resetting = false;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(SecondaryResourceIds.resetPasswordLayout, container, false);

        resetButton = v.findViewById(PrimaryResourceIds.submitButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReset();
            }
        });
        errorText = v.findViewById(PrimaryResourceIds.errorText);

        passwordField = v.findViewById(PrimaryResourceIds.passwordField);
        passwordField.addTextChangedListener(emptyWatcher);
        confirmField = v.findViewById(PrimaryResourceIds.confirmPasswordField);
        confirmField.addTextChangedListener(emptyWatcher);

        // Starts disabled because both fields start empty and emptyWatcher runs only on edits.
        resetButton.setEnabled(false);
        resetButton.setAlpha(0.5F);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focuses the password field unless one field already has focus, for example when the user
        // returns with the confirm field focused; the keyboard is forced open either way.
        if (!passwordField.isFocused() && !confirmField.isFocused()) {
            passwordField.requestFocus();
            InputMethodManager imm = (InputMethodManager) passwordField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            InputMethodManager imm = (InputMethodManager) passwordField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        view.setBackgroundColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));

        TextStyle textStyle = appTheme.getTextStyle(appTheme.login.resetMessageTextStyle);
        ThemedTextView.applyTextStyle((TextView) view.findViewById(PrimaryResourceIds.messageText), appTheme, textStyle);

        // Read after onCreateView, but before any submit can run, so submitReset sees the values.
        Bundle args = getArguments();
        if (args != null) {
            this.email = args.getString("email");
            this.token = args.getString("token");
        }
    }

}
