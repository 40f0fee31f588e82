/*
 * Drives the login and sign-up screen: a splash logo first, then the credential fields, a radio
 * group that chooses the action and a flipper that shows the matching button or a status view.
 * submitAuth checks the fields, stores a User in App and dispatches a LoginAction or
 * RegisterAction carrying a hashed password. onEventMainThread reacts to ServerResponse objects,
 * chaining a successful or code-4 registration into a login and a successful login into a profile
 * load. accountTaken carries state between those steps, and the splash timer and animator are
 * started and stopped in lifecycle pairs.
 */
package com.zenbefen.android.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cc.zenbefen.R;

import com.zenbefen.android.App;
import com.zenbefen.android.ServerConfig;
import com.zenbefen.android.model.ServerResponse;
import com.zenbefen.android.model.action.LoadProfileAction;
import com.zenbefen.android.model.action.LoginAction;
import com.zenbefen.android.model.action.RegisterAction;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.response.LoadProfileResponse;
import com.zenbefen.android.model.response.LoginResponse;
import com.zenbefen.android.model.response.RegisterResponse;
import com.zenbefen.android.util.EditTextHelper;
import com.zenbefen.android.util.PasswordHasher;
import com.zenbefen.android.widget.font.FontHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoginFragment extends Fragment {

    static private final Logger log = LoggerFactory.getLogger(LoginFragment.class);

    private Handler handler = new Handler();
    /**
     * A single runnable instance is kept so the postDelayed in r() can be cancelled by
     * removeCallbacks in s(), which matches by identity.
     */
    private final Runnable splashTimeout = new SplashTimeoutTask(LoginFragment.this);
    /**
     * Set only when the host activity implements LoginListener and cleared in g(), so every use is
     * null-checked.
     */
    private LoginListener listener;

    @InjectView(R.id.layout_splash)
    RelativeLayout layoutSplash;
    @InjectView(R.id.edit_login)
    EditText editLogin;
    @InjectView(R.id.edit_psw)
    EditText editPassword;
    @InjectView(R.id.txt_error)
    TextView textError;
    @InjectView(R.id.layout_login)
    RelativeLayout layoutLogin;
    @InjectView(R.id.action_labels_radio_group)
    RadioGroup actionLabelsRadioGroup;
    @InjectView(R.id.action_buttons_flipper)
    ViewFlipper actionButtonsFlipper;

    /**
     * Filled from App only on a fresh start in onViewCreated; submitAuth and the code-4 branch use
     * their own local User instead.
     */
    User user;

    /**
     * Set true only when registration fails with code 4 and a login is tried instead. Every
     * submitAuth resets it to false, so a failed login is reported as account-taken only on that
     * path.
     */
    private boolean accountTaken = false;

    private ObjectAnimator splashAnimator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_login, container, false);
        // Must run after inflation and before the helper calls below, because the view fields are
        // null until injected.
        ButterKnife.inject(this, view);

        FontHelper.applyFonts(view);

        EditTextHelper.setup(editLogin);
        EditTextHelper.setup(editPassword);

        // This call with the fragment is matched by the .b(this) call on the same object in g().
        b.a.a.c_2.a().a(this);

        return view;
    }

    protected void animateSplash() {
        // The target offset is the login logo's y minus the splash logo's y. With the login logo
        // at 200 px and the splash logo at 500 px, endCoordinateY is -300, so the splash logo
        // slides up 300 px to where the login logo sits.
        float endCoordinateY = layoutLogin.findViewById(R.id.img_logo).getY()
                - layoutSplash.findViewById(R.id.img_logo).getY();

        splashAnimator = ObjectAnimator.ofFloat(layoutSplash.findViewById(R.id.img_logo), "translationY",
                endCoordinateY);
        splashAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The run lasts 800 ms; cancelSplashAnimation stops it if s() or g() runs mid-animation.
        splashAnimator.setDuration(800);
        splashAnimator.addListener(new SplashAnimationListener(LoginFragment.this));
        splashAnimator.start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof LoginListener) {
            this.listener = (LoginListener) activity;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restored state wins over App's stored user, so text typed before recreation is kept.
        // splash_passed decides whether the login form shows straight away or the splash is shown
        // again.
        if (savedInstanceState != null) {
            editLogin.setText(savedInstanceState.getString("login"));
            editPassword.setText(savedInstanceState.getString("psw"));

            boolean skipSplash = savedInstanceState.getBoolean("splash_passed", false);
            if (skipSplash) {
                layoutSplash.setVisibility(View.INVISIBLE);
                layoutLogin.setVisibility(View.VISIBLE);
            } else {
                layoutLogin.setVisibility(View.INVISIBLE);
                layoutSplash.setVisibility(View.VISIBLE);
            }
        } else {
            // A fresh start takes login and password from the user held by App and always begins
            // with the splash visible.
            user = ((App) j().getApplication()).getUser();
            editLogin.setText(user.login);
            editPassword.setText(user.password);
            layoutLogin.setVisibility(View.INVISIBLE);
            layoutSplash.setVisibility(View.VISIBLE);
        }

        actionButtonsFlipper.setInAnimation(j(), R.anim.fade_in);
        actionButtonsFlipper.setOutAnimation(j(), R.anim.fade_out);

        // The login option is checked before the listener is attached, so this initial selection
        // never reaches ActionChangeListener.
        actionLabelsRadioGroup.check(R.id.login_radio_button);
        actionLabelsRadioGroup.setOnCheckedChangeListener(new ActionChangeListener(LoginFragment.this));
    }

    private void setActionButton(int id, boolean isEnabled) {
        // Looks the id up inside the flipper and shows that child by its index. isEnabled is
        // applied to the flipper itself, not to the chosen child.
        int index = actionButtonsFlipper.indexOfChild(actionButtonsFlipper.findViewById(id));
        actionButtonsFlipper.setDisplayedChild(index);
        actionButtonsFlipper.setEnabled(isEnabled);
    }

    private void showActionButton(int id) {
        setActionButton(id, true);
    }

    protected void cancelSplashAnimation() {
        // The null check covers calls made before animateSplash ever ran; the isRunning check
        // skips an animator that has already finished.
        if (splashAnimator != null && splashAnimator.isRunning()) {
            splashAnimator.cancel();
        }
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // Writes the keys that onViewCreated reads back: both field texts, plus splash_passed,
        // which is true once the splash layout is INVISIBLE.
        outState.putString("login", editLogin.getText().toString());
        outState.putString("psw", editPassword.getText().toString());
        outState.putBoolean("splash_passed", layoutSplash.getVisibility() == View.INVISIBLE);
    }

    @Override
    public void g() {
        super.g();
        // The animation is cancelled and the listener dropped before ButterKnife.reset nulls the
        // view fields that the rest of the class reads.
        cancelSplashAnimation();
        listener = null;
        ButterKnife.reset(this);

        b.a.a.c_2.a().b(this);
    }

    @OnClick(R.id.login_button)
    public void onLoginClick() {
        submitAuth(R.id.login_button);
    }

    @OnClick(R.id.sign_up_button)
    public void onSignupClick() {
        submitAuth(R.id.sign_up_button);
    }

    /**
     * click handler for calling "reset password" page
     */
    @OnClick(R.id.btn_forgot)
    public void onResetClick() {
        if (listener != null) {
            // Passes along the login text as currently typed.
            listener.showResetPassword(editLogin.getText().toString());
        }
    }

    @OnClick(R.id.change_server)
    public void onServerChangeClick() {
        if (listener != null) {
            listener.showServerSettings();
        }
    }

    private void submitAuth(int button) {
        String login = editLogin.getText().toString();
        String password = editPassword.getText().toString();

        // An empty login or password returns silently, with no error shown and the UI left
        // enabled.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) {
            return;
        }

        Activity activity = j();
        App application = (App) activity.getApplication();
        // The offline check runs before any state changes, so the form stays usable.
        if (!application.isNetworkAvailable()) {
            textError.setText(R.string.error_network_is_off);
            return;
        }

        // The password is hashed with the login as the second argument, and the hash goes into the
        // action. The User stored in App keeps the plain password, which the code-4 branch in
        // onEventMainThread hashes again in the same way.
        String hash = PasswordHasher.hash(password, login);
        ServerConfig cfg = application.getServerConfig();
        User user = new User(login, password, true, cfg.host, cfg.port);
        // The radio group is disabled and the flipper switched to a disabled status view;
        // onEventMainThread re-enables the group on every response and picks the button to show.
        actionLabelsRadioGroup.setEnabled(false);
        setActionButton(R.id.status_button, false);

        application.setUser(user);
        // Cleared for every new submission, so only a login sent from the code-4 branch counts as
        // an account-taken check.
        accountTaken = false;

        switch (button) {
            case R.id.login_button:
                b.a.a.c_2.a().c(new LoginAction(login, hash));
                break;
            case R.id.sign_up_button:
                b.a.a.c_2.a().c(new RegisterAction(login, hash));
                break;
        }
    }

    /**
     * Every response first re-enables the action radio group, then its concrete type picks the
     * branch. A response of any other type changes the UI only when it failed.
     */
    public void onEventMainThread(ServerResponse response) {
        log.debug("onEventMainThread response={}", response);

        actionLabelsRadioGroup.setEnabled(true);

        boolean status = response.isSuccess();
        if (response instanceof LoginResponse) {
            // Success clears the error and requests the profile; the resulting LoadProfileResponse
            // is handled further down.
            if (status) {
                b.a.a.c_2.a().c(new LoadProfileAction());
                textError.setText("");
            } else {
                App application = (App) j().getApplication();
                // A failed login drops the user that submitAuth stored.
                application.clearUser();

                // Example: signing up with an existing login gives a RegisterResponse with code 4,
                // which sets accountTaken and sends a LoginAction. If that login also fails, the
                // user sees error_account_taken with the sign-up button rather than the login one.
                if (accountTaken) {
                    textError.setText(R.string.error_account_taken);
                    showActionButton(R.id.sign_up_button);
                } else {
                    showActionButton(R.id.login_button);

                    if (response.getCode() == 3) {
                        textError.setText(R.string.error_user_not_registered);
                    } else {
                        textError.setText(R.string.error_unknown);
                    }

                }
            }
        } else if (response instanceof RegisterResponse) {
            if (response.isSuccess()) {
                // A successful registration re-runs submitAuth as a login, which reads the fields
                // again and resets accountTaken.
                submitAuth(R.id.login_button);
            } else {
                showActionButton(R.id.sign_up_button);

                if (response.getCode() == 4) {
                    // account already exists: try to log in with the stored credentials
                    accountTaken = true;
                    // Uses the user that submitAuth stored in App rather than the fields, so the
                    // retry sends what was registered even if the text changed since.
                    User user = ((App) j().getApplication()).getUser();
                    String hashedPassword = PasswordHasher.hash(user.password, user.login);
                    b.a.a.c_2.a().c(new LoginAction(user.login, hashedPassword));
                } else {
                    // Any other registration failure shows a generic error and drops the stored
                    // user.
                    textError.setText(R.string.error_unknown);
                    ((App) j().getApplication()).clearUser();
                }

            }
        } else if (response instanceof LoadProfileResponse) {
            // The listener is told the profile loaded whether or not the load succeeded. A failure
            // also shows the message resource that ServerResponse maps from the response code.
            if (this.listener != null) {
                this.listener.onProfileLoaded();
            }

            if (!response.isSuccess()) {
                com.a.a.n.a((Context) j()).a(ServerResponse.getErrorMessageResourceId(response.getCode()))
                        .a(com.a.a.x.LENGTH_LONG).a(j());
            }
        } else if (!status) {
            showActionButton(R.id.login_button);

            App application = (App) j().getApplication();
            // With the network up, messageId 0 shows error_server_error and any other id shows
            // error_unknown; with the network down, error_network_is_off is shown.
            if (application.isNetworkAvailable()) {
                if (response.getMessageId() == 0) {
                    textError.setText(R.string.error_server_error);
                } else {
                    textError.setText(R.string.error_unknown);
                }
            } else {
                textError.setText(R.string.error_network_is_off);
            }
        }
    }

    @Override
    public void r() {
        super.r();
        // The timeout is scheduled only while the splash is showing, 1500 ms ahead. A state
        // restored with splash_passed never schedules it.
        if (layoutSplash.getVisibility() == View.VISIBLE) {
            handler.postDelayed(splashTimeout, 1500);
        }
    }

    @Override
    public void s() {
        super.s();
        // Removes the pending timeout and stops any running animation, so neither fires after this
        // point.
        handler.removeCallbacks(splashTimeout);
        cancelSplashAnimation();
    }
}
