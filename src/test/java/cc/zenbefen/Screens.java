package cc.zenbefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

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
