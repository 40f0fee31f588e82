package login;

import android.content.Intent;
import android.view.View;

import auth.AuthBaseActivity;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.action.user.LoginAction;

/**
 * Sign-in flow: the sign-up flow of {@link AuthBaseActivity} with a login instead of a
 * registration, opening the app's main screen. A wrong password comes back as the error text; an
 * unreachable server as a snackbar.
 */
public abstract class BaseLoginActivity extends AuthBaseActivity {

    protected abstract void showErrorResId(int stringId);

    protected abstract void showErrorMessage(String message);

    protected abstract void showSnackbarMessage(String message);

    protected abstract void resetConnectButton();

    @Override
    protected final void setErrorText(int resourceId) {
        showErrorResId(resourceId);
    }

    @Override
    protected final void setErrorText(String text) {
        showErrorMessage(text);
    }

    @Override
    protected final void showSignUpReady() {
        resetConnectButton();
    }

    @Override
    protected void showConnectionError(String message) {
        showSnackbarMessage(message);
    }

    protected void bindLoginButton(View button) {
        bindSignUpButton(button);
    }

    @Override
    protected ServerAction createAuthAction(String login, String passwordHash) {
        return new LoginAction(login, passwordHash);
    }

    @Override
    protected Intent getSuccessIntent() {
        return getApp().getMainIntent();
    }
}
