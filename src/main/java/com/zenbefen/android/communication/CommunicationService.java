/*
 * Runs the client side of the app server protocol as both a bound and a started service. Every
 * action passes through handleServerAction, whatever its entry point. That method runs the
 * action's local effects, mirrors pin writes to a linked device, and then writes the action,
 * queues it or starts a login. write stamps a message id and keeps the action in sent so the reply
 * can be matched. A reader thread per socket decodes frames and posts them to the main thread,
 * where onResponse and onResponseWithBody look the action up and build the ServerResponse. Mostly
 * loginAction, loggedIn, queue, sent and stopped decide what a new action or a dropped socket
 * leads to.
 */
package com.zenbefen.android.communication;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zenbefen.android.model.Profile;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.action.SendEmailAction;
import com.zenbefen.android.model.protocol.action.project.ActivateAction;
import com.zenbefen.android.model.protocol.action.project.DeactivateAction;
import com.zenbefen.android.model.protocol.action.user.GetEnergyAction;
import com.zenbefen.android.model.protocol.action.user.LoadProfileAction;
import com.zenbefen.android.model.protocol.action.user.LoginAction;
import com.zenbefen.android.model.protocol.action.user.PingAction;
import com.zenbefen.android.model.protocol.action.user.RegisterAction;
import com.zenbefen.android.model.protocol.action.user.ResetPasswordAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.protocol.response.GetEnergyResponse;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.LoginResponse;
import com.zenbefen.android.model.protocol.response.NotificationResponse;
import com.zenbefen.android.model.protocol.response.ProjectActivatedResponse;
import com.zenbefen.android.model.protocol.response.ProjectDectivatedResponse;
import com.zenbefen.android.model.protocol.response.ResetPasswordResponse;
import com.zenbefen.android.model.protocol.response.SendEmailResponse;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.notifications.NotificationHelper;
import com.zenbefen.android.util.PasswordHasher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.comms.ActionCallback;
import app.comms.BaseActionHandler;
import app.comms.BluetoothActionHandler;
import app.communication.handlers.ResponseHandlers;
import app.project.ProjectListener;
import app.project.WidgetHandlerManager;
import app.resources.AppLog;
import app.resources.ZenbefenApplication;
import app.util.ByteBufferUtils;
import app.util.GsonFactory;

import billing.BillingManager;

/**
 * Keeps the connection to the app server. Screens bind to it and send {@link ServerAction}s
 * through {@link ServiceBinder}; actions wait in a queue until the connection is up and signed in.
 * The last login is replayed when the connection drops. Replies come back on the main thread
 * through {@link CommunicationHandler}, are turned into responses by the {@link ResponseHandlers}
 * of their command (or below, for sign-in, profile and project state) and go to every registered
 * {@link CommunicationListener}.
 * <p>
 * Frame (big-endian): command (1 byte), message id (2 bytes), then for command 0 (status reply)
 * the code (2 bytes), for any other command the body length (2 bytes) and the UTF-8 body.
 * Server pushes use message id 0.
 */
public class CommunicationService extends Service {

    /**
     * Handled in onStartCommand: forgets the login, drops queued actions, closes the socket and
     * clears serverUrl.
     */
    public static final String ACTION_DISCONNECT = "com.zenbefen.android.service.DISCONNECT";

    /**
     * Action of the local broadcast built by createWidgetValueIntent.
     */
    public static final String ACTION_WIDGET_VALUE = "com.zenbefen.android.service.WIDGET_VALUE";

    /**
     * Makes onStartCommand drain outbox.
     */
    private static final String ACTION_SEND = "com.zenbefen.android.service.SEND";

    /**
     * One action serves both reset steps; onStartCommand tells them apart by whether "password" is
     * present.
     */
    private static final String ACTION_RESET = "com.zenbefen.android.service.RESET_PASSWORD";

    /**
     * Milliseconds before a reconnect, after a drop while a login is known or after a failed
     * connect.
     */
    private static final int RECONNECT_DELAY = 5_000;

    /**
     * Milliseconds between pings while signed in.
     */
    private static final int PING_INTERVAL = 30_000;

    /**
     * Actions handed over by {@link #sendAction(Context, ServerAction)}; the service runs in the
     * same process, so the objects are passed as they are.
     */
    private static final ConcurrentLinkedQueue<ServerAction> outbox = new ConcurrentLinkedQueue<>();

    /**
     * Public so callers can refresh it; refresh is its only public method.
     */
    public final Connection connection = new Connection();

    /**
     * Consumes purchases once the server has credited them (see AddEnergyHandler).
     */
    public BillingManager billingManager;

    /**
     * The "host:port" target, built from the account on the first connect and kept until
     * ACTION_DISCONNECT clears it. connect splits it at the last colon, so "srv:8080" gives host
     * "srv" and port 8080.
     */
    String serverUrl;

    /**
     * Created in onCreate; the reader thread and the delayed tasks reach the main thread through
     * it.
     */
    private CommunicationHandler handler;

    private final ServiceBinder binder = new ServiceBinder();

    /**
     * Copy-on-write, so a loop over listeners works on a snapshot and a listener may unregister
     * from inside a callback.
     */
    private final CopyOnWriteArrayList<CommunicationListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The handlers of projects whose device reaches the server through the app, by project id.
     */
    private final Map<Integer, BaseActionHandler> actionHandlers = new ConcurrentHashMap<>();

    /**
     * Replies that reach the app over another link than the server connection (a device's own),
     * taken in as the server's are.
     */
    private final ActionCallback actionCallback = new ActionCallback() {
        @Override
        public void onResponse(int messageId, Response response) {
            // Replies from a linked device are posted through the same handler, so they reach
            // onResponse and onResponseWithBody on the main thread like server replies.
            handler.sendResponse(messageId, response);
        }

        @Override
        public void onResponseWithBody(int messageId, ResponseWithBody response) {
            handler.sendResponseWithBody(messageId, response);
        }

        @Override
        public void onPinValue(int deviceOrProjectId, int messageId, int pin) {
            // the value itself comes as a hardware message (onResponseWithBody)
        }
    };

    /**
     * Actions waiting for the connection or the login.
     */
    private final LinkedList<ServerAction> queue = new LinkedList<>();

    /**
     * Sent actions by message id, until their answer arrives.
     */
    private final Map<Integer, ServerAction> sent = new ConcurrentHashMap<>();

    /**
     * Last id handed out by write; it cycles through 1 to 65535 and never reaches 0, the id of
     * server pushes.
     */
    private int lastMessageId = 0;

    /**
     * The login replayed on every new socket; null means there is nothing to reconnect for.
     */
    private ServerAction loginAction;

    /**
     * True from a 200 reply to a login or registration until the next drop or disconnect.
     */
    private boolean loggedIn = false;

    /**
     * Set in onDestroy and cleared by binding or starting; while it is set, no reconnect is
     * scheduled or run.
     */
    private boolean stopped = false;

    /**
     * Set by a 200 reply to ActivateAction and cleared when that project is deactivated; sensor
     * readings go to this project.
     */
    private int activeProjectId = -1;

    /**
     * Phone sensors and GPS; told when a project is activated and deactivated.
     */
    private ProjectListener[] projectListeners;

    private WidgetHandlerManager widgetHandlers;

    /**
     * connect may still do nothing if there is neither a login nor a queued reset to send.
     */
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            if (!stopped && !connection.isOpen()) {
                connect();
            }
        }
    };

    /**
     * Reschedules itself only while signed in with a socket, so it stops by itself after a drop;
     * onLoggedIn starts it again.
     */
    private final Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            if (loggedIn && connection.isOpen()) {
                write(new PingAction());
                handler.postDelayed(this, PING_INTERVAL);
            }
        }
    };

    /**
     * Callbacks of the service, always called on the main thread.
     */
    public interface CommunicationListener {

        void onConnectionChanged(boolean isConnected);

        void onWidgetUpdate(int projectId, int widgetId, int value);

        void onServerResponse(ServerResponse serverResponse);
    }

    /**
     * What bound screens get from onBind; its calls run on the caller's thread.
     */
    public final class ServiceBinder extends Binder {

        public void sendAction(ServerAction action) {
            handleServerAction(action);
        }

        public void registerListener(CommunicationListener listener) {
            // A listener registered twice is kept once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void unregisterListener(CommunicationListener listener) {
            listeners.remove(listener);
        }

        /**
         * One link per project id, kept for the life of the binder.
         */
        private final Map<Integer, ble.BleConnection> bleConnections = new ConcurrentHashMap<>();

        /** The project's Bluetooth LE link; made on first use and kept while the service lives. */
        public ble.BleConnection getBleConnection(Project project) {
            ble.BleConnection connection = bleConnections.get(project.getId());
            if (connection == null) {
                connection = new ble.BleGattConnection(CommunicationService.this);
                ((ble.BleGattConnection) connection).addListener(
                        new ble.BleStatusForwarder((ble.BleGattConnection) connection, handler, listeners));
                bleConnections.put(project.getId(), connection);
            }
            return connection;
        }

        /** The project's handler of a device linked to the app over Bluetooth; made on first use. */
        public BaseActionHandler getActionHandler(Project project) {
            BaseActionHandler actionHandler = actionHandlers.get(project.getId());
            if (actionHandler == null) {
                // Stored in actionHandlers, where handleServerAction and onResponse look it up to
                // pass on pin writes and activations.
                actionHandler = new BluetoothActionHandler(project, CommunicationService.this, listeners);
                actionHandlers.put(project.getId(), actionHandler);
            }
            return actionHandler;
        }
    }

    public ActionCallback getActionCallback() {
        return actionCallback;
    }

    // STATIC INTENT BUILDERS

    /**
     * Sends an action from a place that is not bound to the service.
     */
    public static void sendAction(Context context, ServerAction action) {
        // Queued before the start request, so the ACTION_SEND it triggers finds it; one start may
        // drain several actions, in the order they were added.
        outbox.add(action);
        context.startService(new Intent(ACTION_SEND, null, context, CommunicationService.class));
    }

    public static Intent getSendResetEmailIntent(Context context, String email) {
        Intent intent = new Intent(ACTION_RESET, null, context, CommunicationService.class);
        intent.putExtra("email", email);
        return intent;
    }

    public static Intent getResetPasswordIntent(Context context, String email, String token, String password) {
        // The same intent plus token and password; onStartCommand then sends the reset itself
        // instead of the email request.
        Intent intent = getSendResetEmailIntent(context, email);
        intent.putExtra("token", token);
        intent.putExtra("password", password);
        return intent;
    }

    /**
     * Local broadcast with a widget value written outside the connection (GPS over HTTP).
     */
    public static Intent createWidgetValueIntent(Context context, int projectId, int widgetId, String value) {
        Intent intent = new Intent(ACTION_WIDGET_VALUE);
        // setPackage keeps the broadcast inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", projectId);
        intent.putExtra("widgetId", widgetId);
        intent.putExtra("value", value);
        return intent;
    }

    // SERVICE

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new CommunicationHandler(this);
        ProjectListener[] appListeners = getApp().createProjectListeners(handler);
        // The app's listeners come first, then SensorController and WidgetHandlerManager: with 2
        // app listeners the array has 4 entries, the sensors at index 2 and the widget handlers at
        // 3.
        projectListeners = new ProjectListener[appListeners.length + 2];
        System.arraycopy(appListeners, 0, projectListeners, 0, appListeners.length);
        projectListeners[appListeners.length] = new SensorController(this, handler);
        projectListeners[appListeners.length + 1] = widgetHandlers = new WidgetHandlerManager(this);
        billingManager = new BillingManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding undoes an earlier stop, so reconnects may run again.
        stopped = false;
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopped = false;
        // A null intent only clears stopped.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_DISCONNECT.equals(action)) {
            // loginAction is cleared first, so the socket closing below cannot lead to a
            // reconnect.
            loginAction = null;
            queue.clear();
            disconnect();
            // The next connection reads the (changed) server of the user again.
            serverUrl = null;
        } else if (ACTION_RESET.equals(action)) {
            String email = intent.getStringExtra("email");
            String password = intent.getStringExtra("password");
            // The new password is hashed with the email before it is sent; neither step needs a
            // login.
            handleServerAction(password == null
                    ? ResetPasswordAction.sendEmail(email)
                    : ResetPasswordAction.reset(email, intent.getStringExtra("token"), PasswordHasher.hash(password, email)));
        } else if (ACTION_SEND.equals(action)) {
            ServerAction serverAction;
            // poll empties outbox one action at a time; actions added while it drains go out in
            // the same loop.
            while ((serverAction = outbox.poll()) != null) {
                handleServerAction(serverAction);
            }
        }
        // Not sticky: if the system kills the service, it is not restarted without a new start
        // request.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // stopped is set first, so nothing triggered during shutdown schedules a reconnect;
        // pending pings, reconnects and delayed sends are dropped with the handler's callbacks.
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        // Each project listener and each linked device handler is stopped before the socket
        // closes.
        for (ProjectListener listener : projectListeners) {
            listener.stop();
        }
        for (BaseActionHandler actionHandler : actionHandlers.values()) {
            actionHandler.stop();
        }
        connection.close();
        billingManager.endConnection();
        super.onDestroy();
    }

    /**
     * The widget types' own hooks; replies about one widget are handed to them too.
     */
    public WidgetHandlerManager getWidgetHandlers() {
        return widgetHandlers;
    }

    private ZenbefenApplication getApp() {
        return (ZenbefenApplication) getApplication();
    }

    // ACTIONS

    void handleServerAction(ServerAction action) {
        // Deactivation is applied locally before anything else, even if the send below is then
        // held back.
        if (action instanceof DeactivateAction) {
            onProjectDeactivated(((DeactivateAction) action).getProjectId());
        }
        // Local effects of the action (pin writes, selector changes) before it goes out.
        ResponseHandlers.BaseHandler actionHandler = ResponseHandlers.get(action.getActionId());
        // A handler that returns false keeps the action from being sent or queued.
        if (actionHandler != null && !actionHandler.handleAction(action, this)) {
            return;
        }
        if (action instanceof WriteValueAction) {
            // A device linked to the app gets the write over its link too.
            BaseActionHandler link = actionHandlers.get(((WriteValueAction) action).getProjectId());
            // Only a link whose running flag is set gets the write.
            if (link != null && link.running) {
                link.send(action);
            }
        }
        if (action instanceof LoginAction || action instanceof RegisterAction) {
            // Credentials always go out first on a fresh connection.
            loginAction = action;
            // A new login starts from scratch: not signed in, no pending replies, and a new
            // socket. Queued actions stay in the queue and go out after the login reply.
            loggedIn = false;
            sent.clear();
            connection.close();
            connect();
        } else if (action instanceof ResetPasswordAction) {
            // Needs no login.
            if (connection.isConnected()) {
                // isConnected, not isOpen: while the socket is still connecting the reset is
                // queued, and onConnectionChange sends it once the socket is connected.
                write(action);
            } else {
                queue.add(action);
                // connect opens a socket now, since a reset is queued; if a socket already exists
                // this does nothing.
                connect();
            }
        } else if (loggedIn && connection.isOpen()) {
            // Signed in, so the action goes out at once with a new message id.
            write(action);
        } else {
            // Kept until onLoggedIn; a socket is opened only if none exists, and connect opens one
            // only for a known login or a queued reset.
            queue.add(action);
            if (!connection.isOpen()) {
                connect();
            }
        }
    }

    /**
     * Follow-up actions produced while handling a reply.
     */
    public void sendActions(Collection<ServerAction> actions) {
        for (ServerAction action : actions) {
            handleServerAction(action);
        }
    }

    public void sendActionsDelayed(final Collection<ServerAction> actions, long delay) {
        // Posted to handler, so the actions are sent on the main thread after delay milliseconds;
        // onDestroy drops any still waiting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendActions(actions);
            }
        }, delay);
    }

    private void write(ServerAction action) {
        // Ids run from 1 to 65535: 0 becomes 1, 65534 becomes 65535, and 65535 wraps to 1 because
        // 65535 % 65535 is 0.
        lastMessageId = lastMessageId % 0xFFFF + 1;
        action.setId(lastMessageId);
        // Stored before sending, so the reader can find the action when a status reply arrives for
        // this id.
        sent.put(lastMessageId, action);
        connection.send(action);
    }

    /**
     * Opens the connection when there is something to send on it: a login, or a request that
     * needs none.
     */
    private void connect() {
        User user = getApp().getAccount();
        // An account that is signed in with a stored hash gets a login rebuilt from it.
        if (loginAction == null && !user.isNotLogged() && user.password != null) {
            // Signed in before the service was (re)created: the stored hash signs in again.
            loginAction = new LoginAction(user.login, user.password);
        }
        // A socket is opened only for a login or a queued reset: with no login and only a
        // WriteValueAction queued, nothing happens.
        boolean needed = loginAction != null;
        for (ServerAction action : queue) {
            needed |= action instanceof ResetPasswordAction;
        }
        if (!needed) {
            return;
        }
        // serverUrl is kept between connects, so a changed account server is read only after
        // ACTION_DISCONNECT clears it.
        if (serverUrl == null) {
            serverUrl = user.server + ':' + user.port;
        }
        int split = serverUrl.lastIndexOf(':');
        // open returns at once if a socket already exists.
        connection.open(serverUrl.substring(0, split), Integer.parseInt(serverUrl.substring(split + 1)));
    }

    private void disconnect() {
        // Listeners hear false only if they heard true before.
        if (loggedIn) {
            loggedIn = false;
            notifyConnection(false);
        }
        connection.close();
    }

    void handleDelay(int delay) {
        // Any earlier pending reconnect is removed, so at most one is waiting.
        handler.removeCallbacks(reconnectTask);
        handler.postDelayed(reconnectTask, delay);
    }

    void onServerUrlChanged() {
        // Without a socket nothing happens; the next connect uses serverUrl as it stands then.
        if (connection.isOpen()) {
            disconnect();
            connect();
        }
    }

    /**
     * A phone sensor reading goes to the pins of the active project's widgets of that sensor.
     */
    void onSensorValue(WidgetType type, String value) {
        Project project = UserProfile.INSTANCE.getProjectById(activeProjectId);
        // Readings that arrive with no active project are dropped.
        if (project == null) {
            return;
        }
        for (Widget widget : project.getWidgetsByType(type)) {
            // Only one-pin widgets with a pin set take the reading; each stores it and writes it
            // to the server.
            if (widget instanceof OnePinWidget && ((OnePinWidget) widget).isPinNotEmpty()) {
                widget.setValue(value);
                handleServerAction(WriteValueAction.obtain((OnePinWidget) widget, activeProjectId));
            }
        }
    }

    private void onProjectDeactivated(int projectId) {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            // Every project listener, sensors and widget handlers included, hears of the change.
            for (ProjectListener listener : projectListeners) {
                listener.onProjectChange(project);
            }
        }
        // Deactivating another project leaves the active one as it was.
        if (activeProjectId == projectId) {
            activeProjectId = -1;
        }
    }

    /**
     * Code 1002: the server could not be reached. Requests that need no login are answered with
     * that code instead of waiting for the next attempt.
     */
    void onTransportEvent(int kind, int code, int quitReason) {
        AppLog.d("CommunicationService", "transport " + kind + " code=" + code + " reason=" + quitReason);
        // Queued resets are answered at once with the failure code and message id 0, since they
        // were never written.
        for (Iterator<ServerAction> it = queue.iterator(); it.hasNext(); ) {
            ServerAction action = it.next();
            if (action instanceof ResetPasswordAction) {
                it.remove();
                onServerResponse(new ResetPasswordResponse(0, (short) code, ((ResetPasswordAction) action).getType()));
            }
        }
        // A general response with action id 0 carries the code to every listener.
        onServerResponse(ServerResponse.obtain(0, (short) code, (short) 0));
    }

    // REPLIES (main thread)

    void onConnectionChange(boolean isConnected) {
        if (isConnected) {
            if (loginAction != null) {
                // The login goes first on the new socket; other queued actions wait for its reply.
                write(loginAction);
            }
            // Actions that need no login go out at once.
            for (Iterator<ServerAction> it = queue.iterator(); it.hasNext(); ) {
                ServerAction action = it.next();
                if (action instanceof ResetPasswordAction) {
                    it.remove();
                    write(action);
                }
            }
        } else {
            // The old state is read before it is reset, so listeners hear false only after a true.
            boolean wasLoggedIn = loggedIn;
            loggedIn = false;
            // Replies to these message ids cannot arrive on another socket, so they are forgotten.
            sent.clear();
            handler.removeCallbacks(pingTask);
            if (wasLoggedIn) {
                notifyConnection(false);
            }
            // Only a known login is retried; a connection opened for a reset alone is not
            // reopened.
            if (!stopped && loginAction != null) {
                handler.sendDelay(RECONNECT_DELAY);
            }
        }
    }

    void onResponse(int messageId, Response response) {
        // Each id is answered once. An id no longer in sent, after a drop or for a push, gives a
        // null action, which takes the last branch by the reply's action id.
        ServerAction action = sent.remove(messageId);
        short code = response.getResponseCode();

        ServerResponse serverResponse;
        if (action instanceof LoginAction) {
            serverResponse = new LoginResponse(messageId, code);
            // 200 is success.
            if (code == 200) {
                onLoggedIn((LoginAction) action);
            } else {
                // A refused login is not replayed: queued actions are dropped and the socket is
                // closed.
                loginAction = null;
                queue.clear();
                disconnect();
            }
        } else if (action instanceof RegisterAction) {
            RegisterAction register = (RegisterAction) action;
            serverResponse = ServerResponse.obtain(messageId, code, response.getActionId());
            if (code == 200) {
                // The registration becomes a login, so reconnects sign in instead of registering
                // again.
                onLoggedIn(new LoginAction(register.getLogin(), register.getPasswordHash()));
            } else if (code == 4) {
                // Already registered: signs in with the same credentials, as the old client did.
                handleServerAction(new LoginAction(register.getLogin(), register.getPasswordHash()));
            } else {
                loginAction = null;
                queue.clear();
                disconnect();
            }
        } else if (action instanceof ResetPasswordAction) {
            serverResponse = new ResetPasswordResponse(messageId, code, ((ResetPasswordAction) action).getType());
        } else if (action instanceof SendEmailAction) {
            serverResponse = new SendEmailResponse(messageId, code, ((SendEmailAction) action).isDeviceTokenAction());
        } else if (action instanceof com.zenbefen.android.model.protocol.action.project.GetProjectByCloneCodeAction) {
            serverResponse = new com.zenbefen.android.model.protocol.response.GetProjectByCloneCodeResponse(messageId, code, null);
        } else if (action instanceof com.zenbefen.android.model.protocol.action.project.GetProjectByTokenAction) {
            serverResponse = new com.zenbefen.android.model.protocol.response.GetProjectByTokenResponse(messageId, code,
                    response.getActionId(), null);
        } else if (action instanceof com.zenbefen.android.model.protocol.action.project.GetProjectCloneCodeAction) {
            serverResponse = new com.zenbefen.android.model.protocol.response.ProjectCloneCodeResponse(messageId, code,
                    ((ProjectServerAction) action).getProjectId(), null);
        } else if (action instanceof com.zenbefen.android.model.protocol.action.app.CreateAppAction) {
            serverResponse = new com.zenbefen.android.model.protocol.response.AppResponse(messageId, code, null);
        } else if (action instanceof GetEnergyAction) {
            serverResponse = new GetEnergyResponse(messageId, code, 0);
        } else if (action instanceof LoadProfileAction) {
            serverResponse = new LoadProfileResponse(messageId, code, null);
        } else if (action instanceof PingAction) {
            // Ping replies reach no listener.
            return;
        } else if (action instanceof ActivateAction) {
            int projectId = ((ActivateAction) action).getProjectId();
            serverResponse = new ProjectActivatedResponse(messageId, code, projectId);
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (code == 200) {
                // On success activeProjectId is set even when the project is not in the profile;
                // the listeners only hear of one that is.
                activeProjectId = projectId;
                if (project != null) {
                    project.setActive(true);
                    for (ProjectListener listener : projectListeners) {
                        listener.onProjectLoad(project);
                    }
                }
                // A linked device gets the activation only after the server accepted it.
                BaseActionHandler link = actionHandlers.get(projectId);
                if (link != null && link.running) {
                    // A device linked to the app is read from once its project is active.
                    link.send(action);
                }
            }
        } else if (action instanceof DeactivateAction) {
            serverResponse = new ProjectDectivatedResponse(messageId, code, ((DeactivateAction) action).getProjectId());
        } else {
            // Other replies go to the handler of their action id, or else become a plain response
            // with the code.
            ResponseHandlers.BaseHandler responseHandler = ResponseHandlers.get(response.getActionId());
            serverResponse = responseHandler == null
                    ? ServerResponse.obtain(messageId, code, response.getActionId())
                    : responseHandler.handleResponse(response, action, this);
        }
        if (action instanceof ProjectServerAction) {
            // Project actions tag their response with the project id.
            serverResponse.setProjectId(((ProjectServerAction) action).getProjectId());
        }
        onServerResponse(serverResponse);
    }

    void onResponseWithBody(int messageId, ResponseWithBody response) {
        // Pushes carry message id 0 and match no action, since write never hands out 0.
        ServerAction action = messageId == 0 ? null : sent.remove(messageId);
        String body = response.getBodyAsString();
        short actionId = response.getActionId();

        ServerResponse serverResponse;
        if (action instanceof LoadProfileAction) {
            // The profile from the body replaces the stored one before listeners hear of it.
            Profile profile = GsonFactory.getGson().fromJson(body, Profile.class);
            UserProfile.INSTANCE.load(profile);
            getApp().onProfileRefreshed();
            serverResponse = new LoadProfileResponse(messageId, (short) 200, profile);
        } else if (action instanceof GetEnergyAction) {
            // The body is the balance as decimal text; white space around it is trimmed.
            int energy = Integer.parseInt(body.trim());
            getApp().setEnergy(energy);
            serverResponse = new GetEnergyResponse(messageId, (short) 200, energy);
        } else if (action instanceof com.zenbefen.android.model.protocol.action.project.GetProjectByCloneCodeAction) {
            // The shared project; the scan screen makes its own copy of it (command 21).
            Project clone = GsonFactory.getGson().fromJson(body, Project.class);
            serverResponse = new com.zenbefen.android.model.protocol.response.GetProjectByCloneCodeResponse(messageId,
                    (short) 200, clone);
        } else if (action instanceof com.zenbefen.android.model.protocol.action.project.GetProjectByTokenAction) {
            serverResponse = new com.zenbefen.android.model.protocol.response.GetProjectByTokenResponse(messageId,
                    (short) 200, actionId, GsonFactory.getGson().fromJson(body, Project.class));
        } else if (action instanceof com.zenbefen.android.model.protocol.action.project.GetProjectCloneCodeAction) {
            serverResponse = new com.zenbefen.android.model.protocol.response.ProjectCloneCodeResponse(messageId,
                    (short) 200, ((ProjectServerAction) action).getProjectId(), body.trim());
        } else if (action instanceof com.zenbefen.android.model.protocol.action.app.CreateAppAction) {
            // The created app, with the id the server gave it, joins the profile.
            com.zenbefen.android.model.App app = GsonFactory.getGson().fromJson(body, com.zenbefen.android.model.App.class);
            if (app != null) {
                // A null parse result adds nothing to the profile but still reaches listeners.
                UserProfile.INSTANCE.add(app);
            }
            serverResponse = new com.zenbefen.android.model.protocol.response.AppResponse(messageId, (short) 200, app);
        } else if (action == null && actionId == 55) {
            // Limit -1 keeps empty fields. The first field is the project id and the last is the
            // message; a middle field is the title only when there are three or more. Fields 7, Hi
            // and Door give project 7, title Hi and message Door, while 7 and Door give no title.
            String[] parts = body.split(String.valueOf(HardwareMessage.SEPARATOR), -1);
            NotificationResponse push = new NotificationResponse(messageId, Integer.parseInt(parts[0]),
                    parts.length > 2 ? parts[1] : null, parts[parts.length - 1]);
            if (listeners.isEmpty()) {
                // No screen listens: the helper posts it to the tray.
                NotificationHelper.showNotification(this, getApp().getNotificationSettings(),
                        push.getTitle(), push.getMessage(), push.getProjectId());
            }
            serverResponse = push;
        } else {
            // Pin values (20), widgets (35), devices (45) and the rest by their handler.
            ResponseHandlers.BaseHandler responseHandler = ResponseHandlers.get(actionId);
            // A body reply with no handler still reaches listeners, with code 200 and its action
            // id.
            serverResponse = responseHandler == null
                    ? ServerResponse.obtain(messageId, (short) 200, actionId)
                    : responseHandler.handleBody(response, action, this);
        }
        if (action instanceof ProjectServerAction) {
            serverResponse.setProjectId(((ProjectServerAction) action).getProjectId());
        }
        // Listeners get the raw text as the body unless the handler set one.
        if (serverResponse.getBody() == null) {
            serverResponse.setBody(body);
        }
        onServerResponse(serverResponse);
    }

    void onServerResponse(ServerResponse serverResponse) {
        // Combined responses are taken apart recursively, so listeners never get a
        // CombinedResponse itself.
        if (serverResponse instanceof CombinedResponse) {
            // One response per changed widget, each as the screens expect it.
            for (ServerResponse part : ((CombinedResponse) serverResponse).getResponses()) {
                onServerResponse(part);
            }
            return;
        }
        for (CommunicationListener listener : listeners) {
            listener.onServerResponse(serverResponse);
        }
    }

    private void onLoggedIn(LoginAction action) {
        // loggedIn is set before the writes below and before the queue drains.
        loggedIn = true;
        // Replayed as a login from now on, also after "already registered".
        loginAction = action;
        User user = getApp().getAccount();
        // The stored account changes only when none is signed in or the login differs; it keeps
        // the account's server and port.
        if (user.isNotLogged() || !action.getLogin().equals(user.login)) {
            getApp().onUserReceived(new User(action.getLogin(), action.getPasswordHash(), true, user.server, user.port));
        }
        notifyConnection(true);
        // Profile and energy are asked for before any queued action is written.
        write(new LoadProfileAction());
        // The widget store and the energy screens read the balance from the app.
        write(new GetEnergyAction());
        // Queued actions go out oldest first.
        while (!queue.isEmpty() && loggedIn) {
            write(queue.poll());
        }
        // Any earlier ping chain is removed, so only one runs.
        handler.removeCallbacks(pingTask);
        handler.postDelayed(pingTask, PING_INTERVAL);
    }

    private void notifyConnection(boolean connected) {
        // The app hears first, then each listener.
        getApp().onConnectionChanged(connected);
        for (CommunicationListener listener : listeners) {
            listener.onConnectionChanged(connected);
        }
    }

    /**
     * The socket: one reader thread per connection, writes on a single writer thread.
     */
    public final class Connection {

        /**
         * One writer thread keeps frames in the order send was called.
         */
        private final ExecutorService writer = Executors.newSingleThreadExecutor();

        /**
         * Read by the reader, writer and main threads, hence volatile; null means closed.
         */
        private volatile Socket socket;

        /**
         * Set by the reader once its connect succeeds, and only while its socket is still the
         * current one.
         */
        private volatile boolean connected;

        /**
         * Connected or connecting.
         */
        boolean isOpen() {
            return socket != null;
        }

        boolean isConnected() {
            return socket != null && connected;
        }

        synchronized void open(final String host, final int port) {
            // While a socket exists open does nothing, so each socket has exactly one reader.
            if (socket != null) {
                return;
            }
            final Socket newSocket = new Socket();
            // socket is set before the thread starts, so isOpen is true at once and a second open
            // is ignored.
            socket = newSocket;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    read(newSocket, host, port);
                }
            }, "zb-connection").start();
        }

        /**
         * Drops the current socket; its reader reports the disconnect.
         */
        synchronized void close() {
            Socket old = socket;
            // Nulling socket first makes the reader's finally see that its socket is no longer
            // current, so a close by the service reports no disconnect. Closing the old socket
            // ends the reader's blocked read.
            socket = null;
            connected = false;
            if (old != null) {
                try {
                    old.close();
                } catch (IOException ignored) {
                }
            }
        }

        /**
         * Reconnects: the service logs in again when the new socket is up.
         */
        public void refresh() {
            // close drops the socket without a report, so refresh asks the handler for a reconnect
            // with no delay.
            close();
            handler.sendDelay(0);
        }

        void send(ServerAction action) {
            // A frame is 5 header bytes plus the UTF-8 body: action 20 with id 7 and body "ab"
            // gives 7 bytes, namely 20, then 0 7, then 0 2, then a and b.
            byte[] body = action.getBody() == null ? new byte[0] : action.getBody().getBytes(StandardCharsets.UTF_8);
            final ByteBuffer frame = ByteBuffer.allocate(5 + body.length);
            ByteBufferUtils.writeByte(frame, action.getActionId());
            ByteBufferUtils.writeUnsignedShort(frame, action.getId());
            ByteBufferUtils.writeUnsignedShort(frame, body.length);
            frame.put(body);
            // The socket is taken now, so a frame queued before a reconnect is written to the old
            // socket, never the new one.
            final Socket target = socket;
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        OutputStream out = target.getOutputStream();
                        out.write(frame.array());
                        out.flush();
                    } catch (IOException | RuntimeException e) {
                        AppLog.error("CommunicationService", "write", e);
                        // A failed write closes the socket only if it is still the current one.
                        closeIfCurrent(target);
                    }
                }
            });
        }

        /**
         * Returns whether this call closed the current socket; the reader reports a disconnect
         * only in that case.
         */
        private synchronized boolean closeIfCurrent(Socket target) {
            if (socket != target) {
                return false;
            }
            close();
            return true;
        }

        private void read(Socket target, String host, int port) {
            boolean wasConnected = false;
            try {
                // The connect waits at most 10 seconds.
                target.connect(new InetSocketAddress(host, port), 10_000);
                wasConnected = true;
                // connected stays false if the service replaced the socket while it was
                // connecting.
                connected = socket == target;
                handler.sendConnectionState(true);
                DataInputStream in = new DataInputStream(target.getInputStream());
                byte[] header = new byte[5];
                while (true) {
                    in.readFully(header);
                    ByteBuffer buffer = ByteBuffer.wrap(header);
                    short command = ByteBufferUtils.readUnsignedByte(buffer);
                    int messageId = ByteBufferUtils.readUnsignedShort(buffer);
                    int value = ByteBufferUtils.readUnsignedShort(buffer);
                    // Status reply: the last field is the code, and the action id comes from sent.
                    // get, not remove, leaves the entry for onResponse.
                    if (command == 0) {
                        ServerAction action = sent.get(messageId);
                        short actionId = action == null ? 0 : action.getActionId();
                        handler.sendResponse(messageId, new Response(messageId, actionId, (short) value));
                    } else {
                        // For other commands the last field is the body length.
                        byte[] body = new byte[value];
                        in.readFully(body);
                        handler.sendResponseWithBody(messageId,
                                new ResponseWithBody(messageId, command, new String(body, StandardCharsets.UTF_8)));
                    }
                }
            } catch (IOException e) {
                AppLog.d("CommunicationService", "connection closed: " + e.getMessage());
            } finally {
                // A socket the service replaced itself reports nothing.
                boolean current = closeIfCurrent(target);
                try {
                    target.close();
                } catch (IOException ignored) {
                }
                // If the socket had connected, the drop is reported. If it never connected, a 1002
                // transport event is sent and a retry follows after RECONNECT_DELAY. A socket the
                // service replaced reports neither.
                if (current && wasConnected) {
                    handler.sendConnectionState(false);
                } else if (current) {
                    handler.sendTransportEvent(0, 1002, 0);
                    handler.sendDelay(RECONNECT_DELAY);
                }
            }
        }
    }
}
