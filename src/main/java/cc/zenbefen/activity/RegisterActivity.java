/*
 * Sign-up screen that hands its login, password and sign-up views to the AuthBaseActivity helpers
 * and supplies the view updates those helpers call back into. It sets and clears the error text
 * and switches the button between a ready and a connecting state. A change-server icon, tinted to
 * stand out against the default theme, opens a custom server dialog.
 */
package cc.zenbefen.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import auth.AuthBaseActivity;

import cc.zenbefen.R;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.LoginStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;

import app.dialogs.CustomServerFragment;

public final class RegisterActivity extends AuthBaseActivity {

    private View topLayout;
    private TextView errorText;
    private ThemedButton signUpButton;
    private ImageView changeServerButton;

    /**
     * Both setErrorText overloads write to the same label; the base decides whether to pass a
     * string resource or literal text.
     */
    @Override
    protected void setErrorText(int resourceId) {
        errorText.setText(resourceId);
    }

    @Override
    protected void setErrorText(String text) {
        errorText.setText(text);
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();
        AppTheme appTheme = ThemeManager.getInstance().getDefaultTheme();
        LoginStyle style = appTheme.login;

        // A dark tint on a light theme and a light tint on a dark one keep the icon visible.
        changeServerButton.setColorFilter(appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor(),
                PorterDuff.Mode.SRC_IN);

    }

    @Override
    public AppTheme getAppTheme2() {
        return ThemeManager.getInstance().getDefaultTheme();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_register);
        setTitle(R.string.action_create_account);

        topLayout = findViewById(R.id.layout_top);

        ThemedEditText loginField = (ThemedEditText) findViewById(R.id.edit_login);
        bindLoginField(loginField);

        ThemedEditText passwordField = (ThemedEditText) findViewById(R.id.edit_psw);
        bindPasswordField(passwordField);

        errorText = (TextView) findViewById(R.id.txt_error);
        signUpButton = (ThemedButton) findViewById(R.id.sign_up_button);
        bindSignUpButton(signUpButton);

        // The listener is a field initialised when the activity is constructed, so it is already
        // set when onCreate runs.
        changeServerButton = (ImageView) findViewById(R.id.change_server);
        changeServerButton.setOnClickListener(changeServerListener);
    }

    @Override
    protected void clearError() {
        errorText.setText("");
    }

    @Override
    protected void showSignUpReady() {
        signUpButton.setText(R.string.action_signup);
        signUpButton.setEnabled(true);
    }

    /**
     * Disables the button while connecting so a second sign-up cannot start until showSignUpReady
     * enables it again.
     */
    @Override
    protected void showConnecting() {
        signUpButton.setText(R.string.prompt_connecting);
        signUpButton.setEnabled(false);
    }

    private final View.OnClickListener changeServerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.change_server) {
                showCustomServerDialog();
            }
        }
    };

    /**
     * Any dialog still shown under custom_server is removed in the same transaction that shows the
     * new one, so at most one is open.
     */
    private void showCustomServerDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment previousFragment = fragmentManager.findFragmentByTag("custom_server");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (previousFragment != null) {
            fragmentTransaction.remove(previousFragment);
        }

        CustomServerFragment dialogFragment = new CustomServerFragment();
        dialogFragment.show(fragmentTransaction, "custom_server");
    }

}
