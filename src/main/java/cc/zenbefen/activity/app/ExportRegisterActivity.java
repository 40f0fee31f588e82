/*
 * Sign-up screen for an exported app, built like ExportLoginActivity. onCreate binds the fields
 * and the sign-up button, credentials are not checked locally, and the hooks switch the button
 * between a disabled connecting label and the sign-up label. Success hides the keyboard and
 * finishes with result code 3, which ExportStartActivity checks for request 101.
 */
package cc.zenbefen.activity.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;

import app.util.DisplayUtils;

import auth.AuthBaseActivity;

/**
 * This Activity performs registration of a new user.
 */
public final class ExportRegisterActivity extends AuthBaseActivity {

    private TextView errorText;
    private ThemedButton signUpButton;

    private View topLayout;

    @Override
    protected void clearError() {
        // Only clears the text. Unlike the login screen, this error view is never hidden or made
        // visible.
        errorText.setText("");
    }

    @Override
    protected void showConnecting() {
        signUpButton.setText(R.string.prompt_connecting);
        signUpButton.setEnabled(false);
    }

    @Override
    protected void showSignUpReady() {
        signUpButton.setText(R.string.action_signup);
        signUpButton.setEnabled(true);
    }

    @Override
    protected void onLoginSuccess() {
        DisplayUtils.hideKeyboard(this);
        // The button stays disabled while the activity finishes.
        showConnecting();
        finishWithSuccess();
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        super.onServerResponse(serverResponse);

    }

    protected void onProfileLoaded(LoadProfileResponse response) {

    }

    /**
     * Checks for valid credentials.
     *
     * @param login    the login string
     * @param password the password string
     * @return always <code>true</code>
     */
    @Override
    protected boolean checkCredentials(String login, String password) {
        //no-op; do not validate email address and password
        return true;
    }

    @Override
    protected void setErrorText(int errorId) {
        errorText.setText(errorId);
    }

    @Override
    protected void setErrorText(String error) {
        errorText.setText(error);
    }

    public void finishWithSuccess() {
        // Custom code 3, not RESULT_OK. ExportStartActivity passes it on only for request 101.
        setResult(3);
        finish();
    }

    @Override
    public AppTheme getAppTheme2() {
        return ThemeManager.getInstance().getCurrentAppTheme();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_export_register);
        // The toolbar is set up before setTitle, so the title has somewhere to show.
        initToolbar();
        setTitle(R.string.action_create_account);

        topLayout = findViewById(R.id.layout_top);

        bindLoginField((ThemedEditText) findViewById(R.id.edit_login));
        bindPasswordField((ThemedEditText) findViewById(R.id.edit_psw));

        errorText = (TextView) findViewById(R.id.txt_error);
        signUpButton = (ThemedButton) findViewById(R.id.sign_up_button);
        bindSignUpButton(signUpButton);
    }
}
