/*
 * Supplies the login screen's views to BaseLoginActivity. It binds the login field, password field
 * and login button to the base class, and implements the hooks that change the button's label and
 * enabled state and show or hide the error line. One shared click listener sends taps on the
 * forgot-password link and the change-server icon to their actions. The reset-password screen
 * receives the typed login only when it is a valid email address. Theming tints the change-server
 * icon to contrast with the theme and styles the forgot-password link.
 */
package cc.zenbefen.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.R;

import app.dialogs.CustomServerFragment;

import org.apache.commons.validator.routines.EmailValidator;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.themes.styles.LoginStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.google.android.material.snackbar.Snackbar;

import login.BaseLoginActivity;

public final class LoginActivity extends BaseLoginActivity {

    private View topLayout;

    private TextView forgotPasswordText;
    private TextView errorText;

    private ThemedButton loginButton;

    private ImageView changeServerIcon;

    /**
     * A single listener serves two views and dispatches on the view id. Taps on any other id are
     * ignored.
     */
    private final View.OnClickListener clickListener =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.btn_forgot) {
                        openResetPassword();
                    } else if (id == R.id.change_server) {
                        showCustomServerDialog();
                    }
                }
            };

    @Override
    protected boolean shouldConnectService() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        setTitle(R.string.action_login);

        topLayout = findViewById(R.id.layout_top);

        ThemedEditText loginEditText = findViewById(R.id.edit_login);
        bindLoginField(loginEditText);

        ThemedEditText passwordEditText = findViewById(R.id.edit_psw);
        bindPasswordField(passwordEditText);

        errorText = (TextView) findViewById(R.id.txt_error);
        // The error line stays hidden until showErrorResId or showErrorMessage makes it visible.
        errorText.setVisibility(View.GONE);

        loginButton = findViewById(R.id.login_button);
        bindLoginButton(loginButton);

        changeServerIcon = (ImageView) findViewById(R.id.change_server);
        changeServerIcon.setOnClickListener(clickListener);

        forgotPasswordText = (TextView) findViewById(R.id.btn_forgot);
        forgotPasswordText.setOnClickListener(clickListener);
    }

    @Override
    protected void showConnecting() {
        // Disabling the button while connecting stops repeat taps. resetConnectButton restores
        // both the label and the enabled state.
        loginButton.setText(R.string.prompt_connecting);
        loginButton.setEnabled(false);
    }

    @Override
    protected void onConnectionClosed() {
        super.onConnectionClosed();
    }

    @Override
    protected void clearError() {
        // The text is cleared as well as hidden, so an old message cannot reappear if only the
        // visibility is switched back.
        errorText.setText("");
        errorText.setVisibility(View.GONE);
    }

    @Override
    protected void showErrorResId(int stringId) {
        errorText.setText(stringId);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showErrorMessage(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showSnackbarMessage(String message) {
        // The snackbar is anchored to the top layout and styled by ThemeUtils before it is shown.
        Snackbar snackbar = Snackbar.make(topLayout, message, Snackbar.LENGTH_LONG);
        ThemeUtils.applySnackbarStyle(snackbar);
        snackbar.show();
    }

    @Override
    protected void resetConnectButton() {
        loginButton.setText(R.string.action_login);
        loginButton.setEnabled(true);
    }

    public void showCustomServerDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // Any existing "custom_server" dialog is removed in the same transaction that show() uses
        // to add the new one, so repeated taps do not stack dialogs.
        Fragment prev = fm.findFragmentByTag("custom_server");

        FragmentTransaction ft = fm.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        new CustomServerFragment().show(ft, "custom_server");
    }

    public void openResetPassword() {
        Intent resetPassword = new Intent(this, ResetPasswordActivity.class);
        // The text comes from the base class's login field. Empty or non-email input still opens
        // the reset screen, just without the "email" extra.
        String email = getLoginField().getText().toString();
        if (EmailValidator.getInstance().isValid(email)) {
            resetPassword.putExtra("email", email);
        }
        startActivity(resetPassword);
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme appTheme = ThemeManager.getInstance().getDefaultTheme();
        LoginStyle loginStyle = appTheme.login;

        // SRC_IN replaces the icon's colour and keeps its shape. Light themes get the dark colour
        // and dark themes the light one.
        changeServerIcon.setColorFilter(appTheme.isLight() ? appTheme.getDarkColor() :
                appTheme.getLightColor(), PorterDuff.Mode.SRC_IN);

        ThemedTextView.applyTextStyle(forgotPasswordText, appTheme, appTheme.getTextStyle(loginStyle.forgotPasswordLinkTextStyle));
    }

    @Override
    public AppTheme getAppTheme2() {
        return ThemeManager.getInstance().getDefaultTheme();
    }
}
