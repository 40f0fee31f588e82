/*
 * Login screen for an exported app. onCreate inflates the layout and passes the login field,
 * password field and button to the BaseLoginActivity binders. The overridden hooks then show each
 * attempt in the view: showConnecting and resetConnectButton switch the button between a disabled
 * connecting label and the enabled login label, and the error methods show or hide a single text
 * view. A successful login finishes with result code 2, which ExportStartActivity checks for its
 * request 100 and passes on to its own caller.
 */
package cc.zenbefen.activity.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.themes.styles.LoginStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.google.android.material.snackbar.Snackbar;

import app.util.DisplayUtils;

import login.BaseLoginActivity;

/**
 * This activity is responsible for login of existing user.
 */
public final class ExportLoginActivity extends BaseLoginActivity {

    private View topLayout;
    private TextView errorText;
    private ThemedButton loginButton;

    private TextView forgotPasswordLink;

    /**
     * Clears the error.
     */
    @Override
    protected void clearError() {
        errorText.setText("");
        // GONE rather than INVISIBLE, so the empty error row takes no space until showErrorResId
        // or showErrorMessage makes it VISIBLE again.
        errorText.setVisibility(View.GONE);
    }

    /**
     * Disables the submit button during a login attempt. resetConnectButton restores the label and
     * enables it again.
     */
    @Override
    protected void showConnecting() {
        loginButton.setText(R.string.prompt_connecting);
        loginButton.setEnabled(false);
    }

    @Override
    protected void resetConnectButton() {
        loginButton.setText(R.string.action_login);
        loginButton.setEnabled(true);
    }

    @Override
    protected void onLoginSuccess() {
        DisplayUtils.hideKeyboard(this);
        // Keeps the button disabled, so no second attempt can start while the activity is
        // finishing.
        showConnecting();
        // Custom result code 2, not RESULT_OK (which is -1). ExportStartActivity finishes itself
        // with the same code only when it gets 2 back for request 100.
        setResult(2);
        finish();
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);
        //skip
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

    /**
     * Showing error message
     */
    @Override
    protected void showErrorResId(int errorId) {
        errorText.setText(errorId);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showErrorMessage(String errorMessage) {
        errorText.setText(errorMessage);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showSnackbarMessage(String text) {
        Snackbar snackbar = Snackbar.make(topLayout, text, Snackbar.LENGTH_LONG);
        ThemeUtils.applySnackbarStyle(snackbar);
        snackbar.show();
    }

    public void openResetPassword() {
        Intent intent = new Intent(this, ExportResetPasswordActivity.class);
        // Fills in the reset screen's email from the current login text, which is an empty string
        // if nothing was typed.
        intent.putExtra("email", getLoginField().getText().toString());
        startActivity(intent);
    }

    /**
     * Applies theme to an appropriate app views.
     */
    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        LoginStyle loginStyle = appTheme.login;

        // Only the forgot-password link is styled here, with the login style's own text style. The
        // super call applies the rest of the theme first.
        ThemedTextView.applyTextStyle(forgotPasswordLink, appTheme, appTheme.getTextStyle(loginStyle.forgotPasswordLinkTextStyle));
    }

    @Override
    public AppTheme getAppTheme2() {
        return ThemeManager.getInstance().getCurrentAppTheme();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_export_login);
        setTitle(R.string.action_login);

        topLayout = findViewById(R.id.layout_top);

        bindLoginField((ThemedEditText) findViewById(R.id.edit_login));
        bindPasswordField((ThemedEditText) findViewById(R.id.edit_psw));

        errorText = (TextView) findViewById(R.id.txt_error);
        // Starts hidden; the error methods make it visible again.
        errorText.setVisibility(View.GONE);

        loginButton = (ThemedButton) findViewById(R.id.login_button);
        bindLoginButton(loginButton);

        forgotPasswordLink = (TextView) findViewById(R.id.btn_forgot);
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link has no logic of its own and delegates to openResetPassword.
                openResetPassword();
            }
        });
    }
}
