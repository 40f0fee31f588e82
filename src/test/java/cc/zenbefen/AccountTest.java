/*
 * Drives the account screens under Robolectric against a test server that is started anew before
 * each test and stopped after it. Each test fills in fields, clicks, then waits with
 * Screens.waitFor for the screen's error text, the next started activity or a change in the
 * server's accounts, because the server answers asynchronously. Together the tests cover sign-up,
 * a taken email, a wrong and then right password, an empty password, choosing a custom server, and
 * a password reset through a mailed link.
 */
package cc.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cc.zenbefen.activity.LoginActivity;
import cc.zenbefen.activity.ProjectsListActivity;
import cc.zenbefen.activity.RegisterActivity;
import cc.zenbefen.activity.ResetPasswordActivity;

import com.zenbefen.android.util.PasswordHasher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources.PrimaryResourceIds;
import server.ZenbefenServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private ZenbefenServer server;
    private App app;

    @Before
    public void setUp() throws Exception {
        // The server is given port 0 and the app connects to whatever getPort then reports, so no
        // fixed port is assumed.
        server = new ZenbefenServer(0);
        server.start();
        app = (App) RuntimeEnvironment.getApplication();
        app.communication.connect(false, "127.0.0.1", server.getPort());
        // Binding the communication service after connect lets the screens built in each test talk
        // to this server.
        Screens.bindCommunicationService();
    }

    @After
    public void tearDown() {
        // Stopping the server after every test means each test starts from its own server
        // instance.
        server.stop();
    }

    @Test
    public void signUpCreatesTheAccountAndOpensTheProjectsList() {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(screen, R.id.edit_login, "new@example.com");
        type(screen, R.id.edit_psw, "secret");
        screen.findViewById(R.id.sign_up_button).performClick();

        Intent next = nextScreen(screen);
        assertEquals(ProjectsListActivity.class.getName(), next.getComponent().getClassName());
        // This action is what tells the projects list that it was reached through sign-up.
        assertEquals("cc.zenbefen.activity.REGISTERED", next.getAction());
        assertTrue(server.hasAccount("new@example.com"));
    }

    @Test
    public void signUpWithATakenEmailAndAnotherPasswordSaysItIsRegistered() {
        // The account is seeded with PasswordHasher's hash of the password and email, so a
        // different password for the same email does not match it.
        server.addAccount("user@example.com", PasswordHasher.hash("first", "user@example.com"));
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView error = screen.findViewById(R.id.txt_error);
        type(screen, R.id.edit_login, "user@example.com");
        type(screen, R.id.edit_psw, "second");
        screen.findViewById(R.id.sign_up_button).performClick();

        // The error text is set only when the server's answer arrives, so the test waits for it to
        // be non-empty before comparing.
        assertTrue(Screens.waitFor(() -> error.getText().length() > 0));
        assertEquals(screen.getString(R.string.error_user_already_registered), error.getText().toString());
    }

    @Test
    public void signInShowsAWrongPasswordThenOpensTheProjectsList() {
        server.addAccount("user@example.com", PasswordHasher.hash("right", "user@example.com"));
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView error = screen.findViewById(R.id.txt_error);
        type(screen, R.id.edit_login, "user@example.com");
        type(screen, R.id.edit_psw, "wrong");
        screen.findViewById(R.id.login_button).performClick();

        // The same screen is then reused with the right password, so a failed attempt must leave
        // the login form usable for a second try.
        assertTrue(Screens.waitFor(() -> error.getVisibility() == View.VISIBLE));
        assertEquals(screen.getString(R.string.error_user_not_registered), error.getText().toString());

        type(screen, R.id.edit_psw, "right");
        screen.findViewById(R.id.login_button).performClick();
        assertEquals(ProjectsListActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
    }

    @Test
    public void emptyPasswordIsRefusedWithoutAskingTheServer() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.edit_login, "user@example.com");
        screen.findViewById(R.id.login_button).performClick();

        TextView error = screen.findViewById(R.id.txt_error);
        // The test checks without waiting, so the empty-password error has to be on the screen as
        // soon as the click returns.
        assertEquals(screen.getString(R.string.error_password_empty), error.getText().toString());
        assertFalse(server.hasAccount("user@example.com"));
    }

    @Test
    public void customServerBecomesTheAccountsServer() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.change_server).performClick();
        // The dialog is shown through a fragment transaction that commits later, so the test waits
        // for the tag to appear before looking up its views.
        Screens.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("custom_server") != null);
        View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("custom_server"))
                .requireDialog().getWindow().getDecorView();

        ((com.zenbefen.android.widget.themed.switcher.SwitchTextLayout) dialog.findViewById(R.id.switch_text_layout)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.edit_host)).setText("192.0.2.7");
        ((EditText) dialog.findViewById(R.id.edit_port)).setText("9555");
        // Closing the dialog applies the entered host and port, which the assertions below read
        // from the account and the last-used host right after the click.
        dialog.findViewById(R.id.action_close).performClick();

        assertEquals("192.0.2.7", app.getAccount().server);
        assertEquals(9555, app.getAccount().port);
        assertEquals("192.0.2.7", app.getLastUsedHost());
    }

    @Test
    public void resetMailsALinkThatOpensTheNewPasswordForm() {
        server.addAccount("user@example.com", PasswordHasher.hash("old", "user@example.com"));
        Activity screen = Robolectric.buildActivity(ResetPasswordActivity.class,
                new Intent().putExtra("email", "user@example.com")).setup().get();
        screen.findViewById(PrimaryResourceIds.submitButton).performClick();
        // The reset token appears on the server once the request is handled, and only then is the
        // mail there to read.
        assertTrue(Screens.waitFor(() -> server.getResetToken("user@example.com") != null));

        // The user opens the mailed link; the system hands it to the screen the manifest names.
        Matcher link = Pattern.compile("zenbefen://\\S+").matcher(server.getMails().get(0).text);
        assertTrue(link.find());
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(link.group()));
        // Resolving through the package manager checks that the manifest's intent filter routes
        // this link to the reset screen.
        ResolveInfo target = app.getPackageManager().resolveActivity(open, 0);
        assertEquals(ResetPasswordActivity.class.getName(), target.activityInfo.name);
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                open.setClassName(app, target.activityInfo.name)).setup().get();
        type(reset, PrimaryResourceIds.passwordField, "new");
        type(reset, PrimaryResourceIds.confirmPasswordField, "new");
        reset.findViewById(PrimaryResourceIds.submitButton).performClick();

        // The token disappearing shows that the server accepted the new password, and the login
        // with it below must then succeed.
        assertTrue(Screens.waitFor(() -> server.getResetToken("user@example.com") == null));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_login, "user@example.com");
        type(login, R.id.edit_psw, "new");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(ProjectsListActivity.class.getName(), nextScreen(login).getComponent().getClassName());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static Intent nextScreen(Activity screen) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; getNextStartedActivity
        // removes it from the queue, so the intent is read only once.
        assertTrue(Screens.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null));
        assertNotNull(next[0].getComponent());
        return next[0];
    }
}
