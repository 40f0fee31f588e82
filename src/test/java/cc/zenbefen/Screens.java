package cc.zenbefen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import app.resources.ZenbefenApplication;

import cc.zenbefen.activity.LoginActivity;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.util.PasswordHasher;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import server.ZenbefenServer;

/**
 * What the system does for the app under Robolectric: hands the real CommunicationService to the
 * screens that bind it, and lets the main looper run while a reply travels over the socket.
 */
final class Screens {

    private static ServiceController<CommunicationService> service;

    private Screens() {
    }

    static ServiceController<CommunicationService> bindCommunicationService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<CommunicationService> controller = Robolectric.buildService(CommunicationService.class).create();
        service = controller;
        Intent intent = new Intent(app, CommunicationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CommunicationService.class),
                controller.get().onBind(intent));
        return controller;
    }

    /**
     * Starts the server stand-in with an account for login (password "secret"), points the app's
     * server setting at it and signs in through the login screen.
     */
    static ZenbefenServer signIn(ZenbefenServer server, String login) throws IOException {
        server.start();
        ((ZenbefenApplication) RuntimeEnvironment.getApplication()).communication.connect(false, "127.0.0.1", server.getPort());
        bindCommunicationService();
        server.addAccount(login, PasswordHasher.hash("secret", login));
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.edit_login)).setText(login);
        ((EditText) screen.findViewById(R.id.edit_psw)).setText("secret");
        screen.findViewById(R.id.login_button).performClick();
        assertTrue(waitFor(() -> shadowOf(screen).getNextStartedActivity() != null));
        // The login screen finishes once the next one opens, as the system would end it.
        controller.pause().stop().destroy();
        return server;
    }

    /**
     * A project "Home" with one ESP32 device in the profile, as the create screen makes it.
     */
    static Project homeProject() {
        Project project = new Project();
        project.setId(UserProfile.INSTANCE.generateProjectId());
        project.setName("Home");
        project.addDevice(new Device(0, "Home", "ESP32"));
        UserProfile.INSTANCE.add(project);
        return project;
    }

    /**
     * A finger's tap on the view, as a switch takes it.
     */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends an action through the service, as the app's screens do.
     */
    static void send(ServerAction action) {
        ((CommunicationService.ServiceBinder) service.get().onBind(new Intent())).sendAction(action);
    }

    /**
     * Waits up to ten seconds for the condition, handing the intents the app starts the service
     * with to the bound service, as the system would.
     */
    /** A condition that can't be read yet (a field the server has not stored) does not hold. */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    static boolean waitFor(BooleanSupplier condition) {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 10000;
        while (!holds(condition)) {
            Intent started;
            while (service != null && (started = shadowOf(app).getNextStartedService()) != null) {
                service.withIntent(started).startCommand(0, 1);
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }
}
