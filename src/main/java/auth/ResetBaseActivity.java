/*
 * Runs the password reset screens in one container. onCreate picks the first screen by whether a
 * reset token came in, the ResetListener callbacks swap screens and keep the latest e-mail, and
 * onResetFinished ends the flow. Only the options screen is put on the back stack.
 */
package auth;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseActivity;

import app.reset.ForgotPasswordFragment;
import app.reset.ResetEmailSentFragment;
import app.reset.ResetListener;
import app.reset.ResetMessageFragment;
import app.reset.ResetOptionsFragment;
import app.reset.ResetPasswordFragment;

/**
 * Hosts the password reset screens: the e-mail form, then "link sent"; with a reset token (extras
 * or the query of the link that opened the screen: "email", "token") the new-password form, then
 * a "password changed" message. Help opens the options screen; help there writes to support.
 */
public abstract class ResetBaseActivity extends BaseActivity implements ResetListener {

    /**
     * The layout's progress view, shown and hidden through showProgress and hideProgress.
     */
    private View progress;
    /**
     * The latest known address; it is replaced when a link is sent or a password is reset, and it
     * is handed to onResetFinished when the closing message is dismissed.
     */
    private String email;

    /**
     * The reset flow is over; userLogin is the account to sign in with, or null.
     */
    public abstract void onResetFinished(String userLogin);

    protected abstract String getHeaderTitle();

    @Override
    protected boolean shouldConnectService() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reset_password);
        setTitle(getHeaderTitle());
        showBackButton();
        progress = findViewById(R.id.progress);

        Intent intent = getIntent();
        email = intent.getStringExtra("email");
        String token = intent.getStringExtra("token");
        Uri data = intent.getData();
        // Extras come first: the link's query is read only when no token extra came, and its
        // e-mail only when there was no e-mail extra. The hierarchical check is needed because
        // Uri.getQueryParameter throws on an opaque URI such as a mailto: one.
        if (token == null && data != null && data.isHierarchical()) {
            token = data.getQueryParameter("token");
            if (email == null) {
                email = data.getQueryParameter("email");
            }
        }
        // On recreation the fragment manager restores the shown screen, so the first screen is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            showScreen(token == null ? ForgotPasswordFragment.newInstance(email)
                    : ResetPasswordFragment.newInstance(email, token), false);
        }
    }

    /**
     * Replaces the container's screen. commitAllowingStateLoss lets a listener callback switch
     * screens even after the state was saved, but that change can be lost if the activity is
     * restored.
     */
    private void showScreen(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onResetLinkSent(String email) {
        this.email = email;
        // The link-sent screen is kept off the back stack, so back does not return to the
        // filled-in form.
        showScreen(ResetEmailSentFragment.newInstance(email), false);
    }

    @Override
    public void onSignInRequested() {
        // Signs in with the account's stored login, not with the address typed into the reset
        // form.
        onResetFinished(getApp().getAccount().login);
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onBackRequested(String email) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A back-stack entry exists only while the options screen is open, so back closes it.
        // Elsewhere, for example on the link-sent screen, the e-mail form is shown again,
        // prefilled with the given address.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            showScreen(ForgotPasswordFragment.newInstance(email), false);
        }
    }

    @Override
    public void onMessageDismissed() {
        onResetFinished(email);
    }

    @Override
    public void onHelpRequested() {
        // Help on the options screen writes to support. Help elsewhere pushes the options screen,
        // so back returns to the screen the user came from.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof ResetOptionsFragment) {
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.app_email_support)));
            mail.putExtra(Intent.EXTRA_SUBJECT, getHeaderTitle());
            try {
                // The chooser lets the user pick a mail app; when none can send, the exception is
                // ignored and nothing opens.
                startActivity(Intent.createChooser(mail, getString(R.string.prompt_contact_support)));
            } catch (ActivityNotFoundException ignored) {
                // No mail app.
            }
        } else {
            showScreen(new ResetOptionsFragment(), true);
        }
    }

    @Override
    public void onPasswordReset(String email) {
        this.email = email;
        // The confirmation replaces the form with no back-stack entry; dismissing it calls
        // onResetFinished with this address.
        showScreen(ResetMessageFragment.newInstance(R.string.prompt_password_changed), false);
    }
}
