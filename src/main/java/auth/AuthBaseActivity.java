package auth;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.validator.routines.EmailValidator;

import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.RegisterAction;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.LoginResponse;
import com.zenbefen.android.util.PasswordHasher;
import com.zenbefen.android.widget.themed.ThemedEditText;

import app.util.DisplayUtils;

/**
 * Sign-up flow: checks the e-mail and the password, sends the login and the password hash through
 * the communication service, shows the server's refusal, and once the account is signed in and
 * its profile loaded, opens the app. Subclasses bind the views and show the state.
 */
public abstract class AuthBaseActivity extends BaseActivity {

    private EditText loginField;
    private EditText passwordField;

    /** Set from a submit until the server has answered it. */
    private boolean pending = false;
    /** The credentials were accepted; the app opens when the profile is in. */
    private boolean signedIn = false;
    /** Sign-up found the e-mail registered, so the service tried to sign in with it instead. */
    private boolean accountTaken = false;

    private final View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submit();
        }
    };

    protected abstract void setErrorText(int resourceId);

    protected abstract void setErrorText(String text);

    protected abstract void clearError();

    protected abstract void showSignUpReady();

    protected abstract void showConnecting();

    @Override
    protected boolean shouldConnectService() {
        return false;
    }

    /**
     * Prefilled with the "login" extra, else with the last login the app knows.
     */
    protected void bindLoginField(ThemedEditText field) {
        loginField = field;
        String login = getIntent().getStringExtra("login");
        if (login == null) {
            login = getApp().getAccount().login;
        }
        if (!TextUtils.isEmpty(login)) {
            field.setText(login);
            field.setSelection(login.length());
        }
    }

    /**
     * The keyboard's done action submits.
     */
    protected void bindPasswordField(ThemedEditText field) {
        passwordField = field;
        field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    return true;
                }
                return false;
            }
        });
    }

    protected void bindSignUpButton(View button) {
        button.setOnClickListener(submitListener);
    }

    protected EditText getLoginField() {
        return loginField;
    }

    /**
     * The action that carries the credentials.
     */
    protected ServerAction createAuthAction(String login, String passwordHash) {
        return new RegisterAction(login, passwordHash);
    }

    /**
     * The screen opened once signed in.
     */
    protected Intent getSuccessIntent() {
        return getApp().getRegisteredIntent();
    }

    /**
     * The server could not be reached.
     */
    protected void showConnectionError(String message) {
        setErrorText(message);
    }

    /**
     * The connection dropped while an answer was awaited.
     */
    protected void onConnectionClosed() {
        if (pending && !signedIn) {
            pending = false;
            showSignUpReady();
        }
    }

    /**
     * Whether the credentials may be sent; shows the reason when not.
     */
    protected boolean checkCredentials(String login, String password) {
        if (!EmailValidator.getInstance().isValid(login)) {
            setErrorText(R.string.error_email_validation_failed);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            setErrorText(R.string.error_password_empty);
            return false;
        }
        return true;
    }

    /**
     * Signed in and the profile loaded: opens the app (its main screen when sign-up found the
     * account taken) and closes this screen.
     */
    protected void onLoginSuccess() {
        startActivity(accountTaken ? getApp().getMainIntent() : getSuccessIntent());
        finish();
    }

    protected void submit() {
        if (pending) {
            return;
        }
        clearError();
        String login = loginField.getText().toString().trim();
        String password = passwordField.getText().toString();
        if (!checkCredentials(login, password)) {
            // checkCredentials has shown why.
        } else if (!DisplayUtils.isNetworkAvailable(this)) {
            setErrorText(R.string.error_network_is_off);
        } else {
            DisplayUtils.hideKeyboard(this);
            pending = true;
            signedIn = false;
            accountTaken = false;
            showConnecting();
            sendServerAction(createAuthAction(login, PasswordHasher.hash(password, login)));
        }
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        super.onConnectionChanged(isConnected);
        if (!isConnected) {
            onConnectionClosed();
        }
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);
        if (!pending) {
            return;
        }
        if (response instanceof LoadProfileResponse) {
            if (signedIn) {
                pending = false;
                onLoginSuccess();
            }
        } else if (response instanceof LoginResponse || response.getActionId() == 1) {
            if (response.isSuccess()) {
                signedIn = true;
            } else if (response.getActionId() == 1 && response.getCode() == 4) {
                // Already registered: the service signs in with the same credentials.
                accountTaken = true;
            } else {
                int code = response.getCode();
                fail();
                if (accountTaken) {
                    setErrorText(R.string.error_user_already_registered);
                } else if (code == 3 || code == 5) {
                    setErrorText(R.string.error_user_not_registered);
                } else {
                    setErrorText(com.zenbefen.android.model.ServerResponse.getErrorMessageResourceId(code));
                }
            }
        } else if (response.getMessageId() == 0 && response.getCode() >= 1000) {
            fail();
            // Stops the service from retrying these credentials behind the user's back.
            startService(new Intent(CommunicationService.ACTION_DISCONNECT, null, this, CommunicationService.class));
            showConnectionError(getString(com.zenbefen.android.model.ServerResponse.getErrorMessageResourceId(response.getCode())));
        }
    }

    private void fail() {
        pending = false;
        signedIn = false;
        showSignUpReady();
    }
}
