/*
 * Runs the client side of the server connection as a sticky background service, driven almost
 * entirely by main-thread EventBus events. Outgoing ServerAction events are pre-processed (profile
 * serialisation, dashboard activation, wake lock), then either appended to actionQueue for the
 * worker threads or, when the connection is down or the action is a login or register, trigger a
 * full thread restart with a relogin queued first. Incoming Packet and Response events are matched
 * to the action they answer through actionsByMessageId and turned into ServerResponse events
 * posted back on the bus. Coalesced slider-style writes live in pendingActions until flushRunnable
 * sends them, with flushScheduled guarding against double posting.
 */
package com.zenbefen.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import cc.zenbefen.R;

import com.zenbefen.android.utils.BoardsLoader;
import com.zenbefen.android.utils.JsonFactory;
import com.zenbefen.android.utils.PasswordHasher;
import com.zenbefen.android.utils.ProfileInitializer;
import com.zenbefen.android.events.ConnectionStateEvent;
import com.zenbefen.android.notifications.NotificationTask;
import com.zenbefen.android.network.client.ServerConnectionTask;
import com.zenbefen.android.logic.ActionLoopTask;
import com.zenbefen.android.logic.boards.BoardInfo;
import com.zenbefen.android.model.Action;
import com.zenbefen.android.model.Control;
import com.zenbefen.android.model.Dashboard;
import com.zenbefen.android.model.DashboardServerAction;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.ServerResponse;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.action.ActivateAction;
import com.zenbefen.android.model.action.DeactivateAction;
import com.zenbefen.android.model.action.InitDashboardAction;
import com.zenbefen.android.model.action.LoginAction;
import com.zenbefen.android.model.action.PingAction;
import com.zenbefen.android.model.action.RegisterAction;
import com.zenbefen.android.model.action.SaveProfileAction;
import com.zenbefen.android.model.action.WriteValueAction;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.control.NotificationControl;
import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.message.HardwareMessage;
import com.zenbefen.android.model.protocol.Packet;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.response.LoadProfileResponse;
import com.zenbefen.android.model.response.LoginResponse;
import com.zenbefen.android.model.response.ReadValueResponse;
import com.zenbefen.android.model.response.RegisterResponse;
import com.zenbefen.android.model.response.TokenResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import de.greenrobot.event.EventBus;

public final class ServerService extends Service {

    private static final Logger logger = LoggerFactory.getLogger(ServerService.class);
    /**
     * Membership in this set decides which non-immediate WriteValueAction instances are coalesced
     * in pendingActions instead of being queued at once.
     */
    private static final HashSet<WidgetType> delayedWidgetTypes = new WidgetTypeSet();

    /**
     * Shared with the worker threads; every add in this class is followed by notify on the queue's
     * own monitor so a thread waiting on it wakes up.
     */
    public final BlockingQueue<ServerAction> actionQueue = new LinkedBlockingQueue<>();
    /**
     * Both reply handlers remove the entry for the incoming message id, so each reply consumes its
     * action at most once and later replies with the same id see null.
     */
    public final ConcurrentHashMap<Character, ServerAction> actionsByMessageId = new ConcurrentHashMap<>();

    /**
     * Keyed by control id, pin index and pin type, so a newer write to the same pin replaces the
     * older one; two writes of 10 then 12 to one pin before a flush leave only 12 to send.
     */
    final ConcurrentHashMap<PendingActionKey, ServerAction> pendingActions = new ConcurrentHashMap<>();
    /**
     * Created when the service is constructed, so posted runnables run on the main thread; it
     * carries flushRunnable and graph timers that use their Control as the token.
     */
    final Handler handler = new Handler();

    /**
     * Volatile because worker threads read it; false makes the next non-login action restart the
     * threads behind a relogin.
     */
    public volatile boolean running = false;
    private Gson gson;
    private App app;
    private PowerManager.WakeLock wakeLock;
    private Random random = new Random();
    private ExecutorService executor;

    /**
     * True while flushRunnable is posted, so a burst of coalesced writes posts it only once.
     */
    boolean flushScheduled = false;
    private final Runnable flushRunnable = new FlushTask(this);

    /**
     * Cancels the flush and drops coalesced writes before unsetting the dashboard so no stale pin
     * values are sent afterwards; with no active dashboard it does nothing.
     */
    protected void clearDashboard() {
        final Dashboard dashboard = app.getActiveDashboard();

        if (dashboard != null) {
            handler.removeCallbacks(flushRunnable);
            flushScheduled = false;
            pendingActions.clear();
            app.setActiveDashboard(null);

            for (Control control : dashboard.getControls()) {
                // Graph timers are posted with the control as token, so
                // removeCallbacksAndMessages(control) cancels exactly that control's timers.
                if (WidgetType.GRAPH == control.getType()) {
                    //clearing graph timers
                    handler.removeCallbacksAndMessages(control);
                }
            }
        }
    }

    /**
     * An unknown id leaves the current active dashboard unchanged.
     */
    protected void loadDashboard(int dashboardId) {
        final Dashboard dashboard = app.getDashboard(dashboardId);
        if (dashboard != null) {
            app.setActiveDashboard(dashboard);
            random.setSeed(System.currentTimeMillis());
        }
    }

    /**
     * Called only from the restart path of the ServerAction handler; pendingActions is cleared
     * here, so coalesced writes made before a reconnect are discarded.
     */
    protected void startThreads(App app) {
        running = true;
        pendingActions.clear();

        // Three threads: the connection task and action loop take two, and runnables passed to
        // execute() share the pool with them.
        executor = Executors.newFixedThreadPool(3);

        User user = app.getUser();
        executor.execute(new ServerConnectionTask(this, user.server, user.port));
        executor.execute(new ActionLoopTask(this, app));
    }

    /**
     * Needs startThreads to have created the executor first; when not running the runnable is
     * dropped without notice.
     */
    public void execute(Runnable runnable) {
        if (!executor.isTerminated() && running) {
            executor.execute(runnable);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers reach the service through start intents and EventBus
        // events.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        app = (App) getApplication();
        gson = JsonFactory.create();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while a dashboard is active; it is taken on
        // ActivateAction and released on DeactivateAction or destroy.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getString(R.string.app_name));

        // Registration enables the onEventMainThread handlers, which this EventBus delivers on the
        // main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        logger.debug("onDestroy");
        // Unregistering before stopping means no incoming event can restart the threads during
        // teardown.
        EventBus.getDefault().unregister(this);

        running = false;
        if (executor != null) {
            executor.shutdown();
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        actionQueue.clear();
        actionsByMessageId.clear();
        handler.removeCallbacks(flushRunnable);
    }

    public void onEventMainThread(ConnectionStateEvent event) {
        logger.debug("ConnectionStateEvent: state={} isRunning={}", event.getState(), running);
        // -100 is the default onStartCommand reads when the extra has no int value; a relogin
        // happens only when threads are stopped and credentials are stored with the logged flag
        // set, the same test CheckLoginIntentService applies.
        if (event.getState() != -100 && !running) {
            User user = ((App) getApplication()).getUser();
            if (!TextUtils.isEmpty(user.password) && !TextUtils.isEmpty(user.login) && user.logged) {
                logger.debug("ConnectionStateEvent: relogin");
                String hashedPassword = PasswordHasher.hash(user.password, user.login);
                // Passing a LoginAction through the ServerAction handler takes its login branch,
                // which shuts down and restarts the worker threads.
                onEventMainThread(new LoginAction(user.login, hashedPassword));
                EventBus.getDefault().post(new ServerResponse((char) 0, '\u03ec'));
            }
        }
    }

    /**
     * Every outgoing action passes here: first type-specific side effects, then either the normal
     * queue path or the restart path.
     */
    public void onEventMainThread(ServerAction action) {
        logger.debug("onEventMainThread action={}", action.toString());
        App app = (App) getApplication();

        if (action instanceof SaveProfileAction) {
            SaveProfileAction saveProfileAction = (SaveProfileAction) action;
            ArrayList<Dashboard> dashes = app.getDashboards();
            UserProfile profile = new UserProfile(dashes);
            String profileJson = gson.toJson(profile);
            // The whole dashboard list is serialised so the action carries the full profile and
            // the app keeps the same JSON.
            saveProfileAction.setActionString(profileJson);
            app.setProfileJson(profileJson);
            logger.debug("onEventMainThread SaveProfileAction profileJson={}", profileJson);
        } else if (action instanceof ActivateAction) {
            loadDashboard(((ActivateAction) action).getDashboardId());

            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (action instanceof DeactivateAction) {
            clearDashboard();

            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        User user = app.getUser();
        // Stamped on every action so it targets the currently stored server and port even if those
        // changed since it was built.
        action.updateServerId(user.server, user.port);

        // Login and register always force a fresh connection, even while running.
        boolean authenticated = action instanceof LoginAction || action instanceof RegisterAction;

        if (running && !authenticated) {

            if (action instanceof WriteValueAction) {
                //non-immediate writes of these widget types are collected and sent later by flushRunnable
                WriteValueAction wvAction = (WriteValueAction) action;
                WidgetType widgetType = wvAction.getWidgetType();
                // Only writes for the delayed widget types are coalesced; other writes go straight
                // to the queue.
                if (delayedWidgetTypes.contains(widgetType)) {
                    if (!wvAction.isImmediate()) {
                        PendingActionKey key = new PendingActionKey(this, wvAction.getControlId(), wvAction.getPinIndex(), wvAction.getPinType());
                        pendingActions.put(key, wvAction);
                        if (!flushScheduled) {
                            flushScheduled = true;
                            handler.post(flushRunnable);
                        }
                        // Returning here keeps the write out of actionQueue until flushRunnable
                        // sends it.
                        return;
                    } else {
                        PendingActionKey key = new PendingActionKey(this, wvAction.getControlId(), wvAction.getPinIndex(), wvAction.getPinType());
                        // An immediate write supersedes a pending one for the same pin: pending 10
                        // then immediate 12 removes 10 and queues 12 directly, so 10 is never
                        // sent; the flush is cancelled once nothing remains.
                        pendingActions.remove(key);
                        if (pendingActions.size() == 0) {
                            flushScheduled = false;
                            handler.removeCallbacks(flushRunnable);
                        }
                    }
                }
            }

            actionQueue.add(action);
            synchronized (actionQueue) {
                actionQueue.notify();
            }
        } else {
            // Clearing the queue, dropping running and notifying lets a waiting worker see the
            // stop before the executor shuts down.
            actionQueue.clear();
            running = false;
            synchronized (actionQueue) {
                actionQueue.notify();
            }

            if (executor != null) {
                executor.shutdown();
                try {
                    // Waits at most 500 ms for the old threads; an interrupt during the wait falls
                    // back to shutdownNow.
                    executor.awaitTermination(500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    logger.debug("shutdownNow");
                    executor.shutdownNow();
                }
            }

            // For an ordinary action arriving while stopped, a relogin is queued ahead of it, so
            // the queue becomes relogin then the action.
            if (!authenticated) {
                User userAction = app.getUser();
                String hashedPassword = PasswordHasher.hash(userAction.password, userAction.login);

                LoginAction reLogin = new LoginAction(userAction.login, hashedPassword);
                reLogin.updateServerId(userAction.server, userAction.port);

                actionQueue.add(reLogin);
                EventBus.getDefault().post(new ServerResponse((char) 0, '\u03ec'));
            }

            actionQueue.add(action);
            // startThreads sets running again, so following actions take the normal queue path.
            startThreads(app);
        }
    }

    public void onEventMainThread(ServerResponse serverResponse) {
        // Only a message-id-0 response with this exact code triggers a relogin, and only while a
        // dashboard is active.
        if (serverResponse.getMessageId() == 0 && serverResponse.getCode() == '\u03eb') {
            App app = (App) getApplication();
            if (app.getActiveDashboard() != null) {
                //active
                User user = app.getUser();
                String hashedPassword = PasswordHasher.hash(user.password, user.login);

                LoginAction reLogin = new LoginAction(user.login, hashedPassword);
                // Routed through the ServerAction handler so the login branch restarts the
                // connection threads.
                onEventMainThread(reLogin);
                EventBus.getDefault().post(new ServerResponse((char) 0, '\u03ec'));
            }
        }
    }

    public void onEventMainThread(Packet packet) {
        char messageId = packet.getMessageId();
        byte actionId = packet.getActionId();
        String actionBody = packet.getBody();

        logger.debug("onPacketReceived messageId = {}, actionId = {}, value = {}", messageId, actionId, actionBody);
        // The matching action is removed whatever the action id, so its map entry is gone even
        // when no typed event results.
        ServerAction action = actionsByMessageId.remove(messageId);

        ServerResponse event = null;
        switch (actionId) {
            // Updates the matched control only when its pin mode is IN; otherwise event stays null
            // and the generic response is posted.
            case 20: {
                final Dashboard dashboard = app.getActiveDashboard();
                if (dashboard != null) {
                    final HardwareMessage msg = new HardwareMessage(actionBody);
                    Control control = dashboard.findControlByPin(msg.pinType, msg.pinIndex);
                    if (control != null) {
                        if (control.getPinMode() == PinMode.IN) {
                            control.setPinValue(msg.pinType, msg.pinIndex, msg.pinValue);
                            event = new ReadValueResponse(messageId, dashboard.getId(), control.getId(), msg.pinValue);
                            logger.debug("(ReadValueAction) dashboardId={}, controlId={} value={}", dashboard.getId(), control.getId(), msg.pinValue);
                        }
                    }
                }
            }
            break;
            case 4: {
                // The raw JSON is stored before parsing, and the board list is loaded from assets
                // only on first use and then cached in the app.
                app.setProfileJson(actionBody);

                final UserProfile profile = gson.fromJson(actionBody, UserProfile.class);

                ArrayList<BoardInfo> bi = app.getBoards();
                if (bi == null) {
                    bi = BoardsLoader.load(app.getAssets());
                    app.setBoards(bi);
                }
                ProfileInitializer.initialize(profile, bi);
                app.setDashboards(profile.getDashboards());

                //Starting listening
                if (profile.getDashboards() != null) {
                    // The inner break starts at most one NotificationTask per dashboard, for the
                    // first notification control whose token passes the check.
                    for (Dashboard dashboard : profile.getDashboards()) {
                        for (Control control : dashboard.getControls()) {
                            if (control.getType() == WidgetType.NOTIFICATION) {
                                final NotificationControl notificationControl = (NotificationControl) control;
                                if (org.apache.a.a.a_2.a(notificationControl.getToken())) {
                                    NotificationTask notificationTask = new NotificationTask(control, getBaseContext());
                                    app.getNotificationExecutor().execute(notificationTask);
                                    break;
                                }
                            }
                        }
                    }
                }

                event = new LoadProfileResponse(messageId, '\u00c8', profile.getDashboards());
            }
            break;
            // Falls through to the generic response below.
            case 11:
                break;
            case 2:
                event = new LoginResponse(messageId, '\u00c8');
                break;
            case 1:
                event = new RegisterResponse(messageId, '\u00c8');
                break;
            case 5:
            case 9: {
                // The dashboard id comes from the sent action matched by message id, not from the
                // packet; the token is stored on the loaded dashboard when present and always
                // through the app.
                int dashboardId = ((DashboardServerAction) action).getDashboardId();

                event = new TokenResponse(messageId, '\u00c8');
                final Dashboard dashboard = app.getDashboard(dashboardId);
                if (dashboard != null) {
                    dashboard.setToken(actionBody);
                }
                app.setDashboardToken(dashboardId, actionBody);
            }
            break;
        }

        // Action ids without a typed event still produce a response with the same message id.
        if (event == null) {
            event = new ServerResponse(messageId, '\u00c8');
        }

        // Every event, typed or generic, carries the raw packet body.
        event.setBody(actionBody);
        EventBus.getDefault().post(event);
    }

    public void onEventMainThread(Response response) {
        final char messageId = response.getMessageId();
        char responseCode = response.getResponseCode();

        logger.debug("onPacketResponse messageId={} responseCode={}", messageId, responseCode);
        final ServerAction responseAction = actionsByMessageId.remove(messageId);

        // For this response code with an active dashboard, activation, ping and dashboard init are
        // queued unless an equal ActivateAction is already waiting, then the failed action is
        // retried; no event is posted.
        if (responseCode == '\b') {
            //re-activate the dashboard and then do the action again
            Dashboard dashboard = app.getActiveDashboard();
            if (dashboard != null) {
                if (!actionQueue.contains(new ActivateAction(dashboard.getId()))) {
                    actionQueue.offer(new ActivateAction(dashboard.getId()));
                    actionQueue.offer(new PingAction());
                    actionQueue.offer(new InitDashboardAction(dashboard));
                }
                if (responseAction != null) {
                    actionQueue.offer(responseAction);
                }
                return;
            }
        }

        ServerResponse event;
        if (responseAction == null) {
            event = new ServerResponse(messageId, responseCode);
        } else {
            // The typed response class is chosen from the original action's id.
            event = Action.getServerResponse(responseAction.getActionId(), messageId, responseCode);

            if (responseAction instanceof DeactivateAction) {
                // A DeactivateAction tagged exit stops the service once its reply arrives, which
                // runs onDestroy.
                if ("exit".equals(((DeactivateAction) responseAction).getTag())) {
                    stopSelf();
                }
            }
        }

        EventBus.getDefault().post(event);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // START_STICKY lets the system restart the service with a null intent, which this check
        // tolerates by doing nothing.
        if (intent != null && intent.hasExtra("connectionState")) {
            int state = intent.getIntExtra("connectionState", -100);
            logger.debug("onStartCommand: state={}", state);
            onEventMainThread(new ConnectionStateEvent(state));
        }
        return START_STICKY;
    }

}
