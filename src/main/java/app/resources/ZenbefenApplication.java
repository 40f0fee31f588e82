package app.resources;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zenbefen.android.communication.CommunicationHandler;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.notifications.BaseNotificationWorker;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.themes.ThemeManager;

import app.module.ModuleManager;
import app.project.ProjectListener;
import app.providers.AssetsProvider;
import app.providers.ResourcesProvider;
import app.util.HashUtils;
import app.util.ServerHosts;
import app.util.UserUtils;
import app.widget.factory.WidgetFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the Application: keeps the signed-in user, the connection state, the energy balance,
 * the privacy switches and the per-project stores that screens and background services share.
 * The flavour (cc.zenbefen.App) supplies the screens to open, the themes and the factories.
 */
public abstract class ZenbefenApplication extends Application {

    public static final String DEFAULT_HOST = "server.example";
    public static final int DEFAULT_PORT = 443;

    private static final String ANALYTICS_KEY = "analytics_enabled";
    private static final String CRASHLYTICS_KEY = "crashlytics_enabled";

    /** Analytics fan-out built by {@link #createModuleManager()}. */
    public ModuleManager analytics;
    public Preferences preferences;

    /** Background copies of the projects: GPS streams and triggers, tokens, selected tabs. */
    public final ProjectRepository gpsStorage = ProjectRepository.getInstance();
    public final ProjectRepository projects = gpsStorage;
    public final ProjectRepository projectCache = gpsStorage;
    public final TokenProvider tokenProvider = new TokenProvider() {
        @Override
        public String getToken(int projectId, int targetId) {
            return projects.getDeviceToken(projectId, targetId);
        }
    };

    /** Share tokens fetched this session, per project and kind (public or private). */
    public final ShareTokenStore shareTokenStore = new ShareTokenStore();

    /** Optional parts of the app; the flavour may switch them off. */
    protected final Features features = new Features();

    private User user;
    private volatile boolean connected;
    private int energy;
    private BaseNotificationWorker notificationWorker;
    private final ProvisioningHelper provisioningHelper = new ProvisioningHelper();
    private ResourcesProvider resourcesProvider;
    private AssetsProvider assetsProvider;

    public abstract AppMode getAppMode();

    protected abstract ModuleManager createModuleManager();

    public abstract ResourcesProvider createResourcesProvider();

    public abstract AssetsProvider createAssetsProvider();

    public abstract WidgetFactory.Provider createWidgetProvider();

    /** Listeners told by the communication service about project load and change. */
    public abstract ProjectListener[] createProjectListeners(CommunicationHandler communicationHandler);

    public abstract Intent getMainIntent();

    public abstract Intent getRegisteredIntent();

    public abstract Intent getWiFiProvisioningIntent(int projectId, int deviceId);

    public abstract String getAppName();

    public abstract String getVersionName();

    public abstract String[] getThemeAssets();

    public abstract Class<? extends BaseNotificationWorker> getNotificationWorkerClass();

    /** An app-wide hook into every widget drawing a project screen creates; none by default. */
    public handlers.WidgetHandlerFactory.Listener getHandlerListener() {
        return null;
    }

    /** An app-wide callback added to every projects-list dashboard; none by default. */
    public dashboard.DashboardExtension.Callback getDashboardCallback() {
        return null;
    }

    public Features getFeatures() {
        return features;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        preferences = new Preferences(getSharedPreferences("privacy", MODE_PRIVATE));
        user = loadUser();
        checkServer();
        if (preferences.isLogsEnabled()) {
            AppLog.enableLogs(this, new AppLog.FileLogListener());
        }

        ThemeManager.getInstance().loadThemes(this, getThemeAssets());
        HardwareModelsManager.getInstance().reload(this, null);
        resourcesProvider = createResourcesProvider();
        assetsProvider = createAssetsProvider();
        WidgetFactory.setProvider(createWidgetProvider());

        analytics = createModuleManager();
        analytics.onApplicationCreate(preferences.isAnalyticsEnabled(getAnalyticsKey()), this);
        if (!user.isNotLogged()) {
            analytics.dispatchCommand(UserUtils.getUserId(user));
        }
        if (preferences.isCrashlyticsEnabled(getCrashlyticsKey())) {
            onTrackingEnabled();
        } else {
            onTrackingDisabled();
        }

        scheduleWidgetUpdates();
    }

    /**
     * The signed-in account (login, server, port). Named so because ContextWrapper already has a
     * getUser() returning the Android UserHandle.
     */
    public User getAccount() {
        return user;
    }

    /** Hash of the account (login and server) that home-screen widgets are stamped with. */
    public String getUserHash() {
        return HashUtils.hash(user);
    }

    public SharedPreferences getServerPrefs() {
        return getSharedPreferences("server", MODE_PRIVATE);
    }

    /** App-wide flags: tips shown once, exported-app start flags, custom colours. */
    public SharedPreferences getPreferences() {
        return getSharedPreferences("app", MODE_PRIVATE);
    }

    /** Keeps the sound last chosen for the project's notifications. */
    public void saveSoundUri(int projectId, String uri) {
        getPreferences().edit().putString("sound_uri_" + projectId, uri).apply();
    }

    public ResourcesProvider getResourcesProvider() {
        return resourcesProvider;
    }

    public AssetsProvider getAssetsProvider() {
        return assetsProvider;
    }

    /** A server in the user's own network rather than the cloud or an export server. */
    public boolean isLocalMode() {
        return ServerHosts.isLocalServer(user.server);
    }

    public boolean isCustomServer() {
        return !TextUtils.isEmpty(user.server) && !DEFAULT_HOST.equals(user.server)
                && !ServerHosts.isCloudHost(user.server);
    }

    /** Push goes through the cloud, which a local server cannot reach. */
    public boolean isPushEnabled() {
        return !isLocalMode();
    }

    /** Tweets are sent by the server, and only servers outside the local network can do that. */
    public boolean isTwitterEnabled() {
        return !isLocalMode();
    }

    /** Plain HTTP is used only for a local server, so only there a secure retry differs. */
    public boolean isSslFallbackEnabled() {
        return isLocalMode();
    }

    /** Home-screen widgets show their stored values instead of asking the server. */
    public boolean isOfflineAllowed() {
        return getPreferences().getBoolean("offline_allowed", false);
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isDataLoaded() {
        return UserProfile.INSTANCE.isLoaded();
    }

    /** Signed in over a live connection with the profile loaded. */
    public boolean isReady() {
        return connected && !user.isNotLogged() && isDataLoaded();
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    /**
     * Largest action body, in bytes, the server takes: a frame gives the body length 2 bytes.
     */
    public int getStorageLimit() {
        return 0xFFFF;
    }

    public ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = getConnectivityManager();
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Builds the notification intents; created once from {@link #getNotificationWorkerClass()}. */
    public BaseNotificationWorker getNotificationSettings() {
        if (notificationWorker == null) {
            try {
                notificationWorker = getNotificationWorkerClass().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return notificationWorker;
    }

    /** The main screen, asked to open the project. */
    public Intent createOpenProjectIntent(int projectId) {
        Intent intent = getMainIntent();
        intent.setAction("cc.zenbefen.activity.OPEN_PROJECT");
        intent.putExtra("projectId", projectId);
        return intent;
    }

    /** The screen a tap on an in-app notification of the project opens. */
    public Intent getNotificationTarget(int projectId) {
        return createOpenProjectIntent(projectId);
    }

    public String getAnalyticsKey() {
        return ANALYTICS_KEY;
    }

    public String getCrashlyticsKey() {
        return CRASHLYTICS_KEY;
    }

    /** The trackers made anew get the signed-in user's id before their first hit. */
    public void enableAnalytics() {
        preferences.setEnabled(getAnalyticsKey(), true);
        analytics.onApplicationCreate(true, this);
        analytics.dispatchCommand(user.isNotLogged() ? null : UserUtils.getUserId(user));
        analytics.start();
    }

    /** Switching off sends nothing, so the trackers' stop(), which sends a hit, is not called. */
    public void disableAnalytics() {
        preferences.setEnabled(getAnalyticsKey(), false);
        analytics.onApplicationCreate(false, this);
    }

    public void enableCrashlytics() {
        preferences.setEnabled(getCrashlyticsKey(), true);
        onTrackingEnabled();
    }

    public void disableCrashlytics() {
        preferences.setEnabled(getCrashlyticsKey(), false);
        onTrackingDisabled();
    }

    public void onTrackingEnabled() {
    }

    public void onTrackingDisabled() {
    }

    /** Called by the communication service when the link to the server goes up or down. */
    public void onConnectionChanged(boolean connected) {
        this.connected = connected;
        if (connected) {
            saveUser();
        }
    }

    /** Called with the account the server accepted at login or sign-up. */
    public void onUserReceived(User user) {
        boolean wasLogged = !this.user.isNotLogged();
        this.user = user;
        saveUser();
        checkServer();
        if (!wasLogged && !user.isNotLogged()) {
            analytics.start();
        }
        onUserChanged();
    }

    protected void onUserChanged() {
        analytics.dispatchCommand(user.isNotLogged() ? null : UserUtils.getUserId(user));
    }

    /** Called once the profile has been (re)loaded from the server. */
    public void onProfileRefreshed() {
        projects.updateProjects(UserProfile.INSTANCE.getParentProjects());
    }

    /** Forgets the account and what was loaded for it; the server choice stays. */
    public void onLogout() {
        user = new User(null, null, false, user.server, user.port);
        saveUser();
        energy = 0;
        projects.clear();
        shareTokenStore.clear();
        onUserChanged();
    }

    /** Home-screen widgets refresh themselves; the flavour schedules them. */
    public void scheduleWidgetUpdates() {
    }

    /**
     * Called when the user's server differs from the one stored; the stored projects belong to
     * the old server and are dropped.
     */
    protected void onServerChanged(String lastServer, String host) {
        projects.clear();
        shareTokenStore.clear();
        getServerPrefs().edit().putString("server", host).apply();
    }

    private void checkServer() {
        String lastServer = getServerPrefs().getString("server", null);
        if (!TextUtils.equals(lastServer, user.server)) {
            onServerChanged(lastServer, user.server);
        }
    }

    private User loadUser() {
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        User stored = new User(prefs.getString("login", null), prefs.getString("password", null),
                prefs.getBoolean("logged", false), prefs.getString("server", DEFAULT_HOST),
                prefs.getInt("port", DEFAULT_PORT));
        stored.facebook = prefs.getString("facebook", null);
        return stored;
    }

    private void saveUser() {
        getSharedPreferences("user", MODE_PRIVATE).edit()
                .putString("login", user.login)
                .putString("password", user.password)
                .putBoolean("logged", user.logged)
                .putString("server", user.server)
                .putInt("port", user.port)
                .putString("facebook", user.facebook)
                .apply();
    }

    /** The configured server as "host:port". */
    public String getServerAddress() {
        return TextUtils.isEmpty(user.server) ? null : user.server + ":" + user.port;
    }

    public ProvisioningHelper getProvisioningHelper() {
        return provisioningHelper;
    }

    /** Scans for Wi-Fi networks; getScanResults lists what the last scan found. */
    public WifiManager getWifiScanner() {
        return (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The server choice of the server settings screen. */
    public final ServerChoice communication = new ServerChoice();

    /**
     * Sets the account's server and port, which CommunicationService reads when it (re)connects.
     */
    public final class ServerChoice {

        /** Points the account at host:port, or at the built-in server when isDefault. */
        public void connect(boolean isDefault, String host, int port) {
            user.server = isDefault ? DEFAULT_HOST : host;
            user.port = isDefault ? DEFAULT_PORT : port;
            saveUser();
        }

        /** Back to the built-in server. */
        public void disconnect() {
            connect(true, null, 0);
        }

        public com.zenbefen.android.model.ServerHolder getServerHolder() {
            return new com.zenbefen.android.model.ServerHolder(user.server, user.port,
                    TextUtils.isEmpty(user.server) || DEFAULT_HOST.equals(user.server));
        }
    }

    /** Finds the device token of a project's target for the background services. */
    public interface TokenProvider {
        String getToken(int projectId, int targetId);
    }

    public static final class Features {
        private boolean reportsEnabled = true;

        public boolean isReportsEnabled() {
            return reportsEnabled;
        }

        public void setReportsEnabled(boolean reportsEnabled) {
            this.reportsEnabled = reportsEnabled;
        }
    }

    public static final class ShareTokenStore {

        private final Map<String, String> tokens = new HashMap<>();

        public synchronized String getShareToken(int projectId, boolean isPublic) {
            return tokens.get(projectId + (isPublic ? "/public" : "/private"));
        }

        public synchronized void putShareToken(int projectId, boolean isPublic, String token) {
            tokens.put(projectId + (isPublic ? "/public" : "/private"), token);
        }

        synchronized void clear() {
            tokens.clear();
        }
    }

    /** Which boards can be given the Wi-Fi credentials from the phone (their own access point). */
    public static final class ProvisioningHelper {

        public boolean isSupported(String boardType) {
            if (boardType == null) {
                return false;
            }
            String board = boardType.toUpperCase(Locale.ROOT);
            return board.contains("ESP8266") || board.contains("ESP32")
                    || HardwareModel.isSparkfunHardware(boardType);
        }
    }

    /** The analytics and crash-report switches of the About screen. */
    public static final class Preferences {

        private final SharedPreferences prefs;

        Preferences(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public boolean isAnalyticsEnabled(String key) {
            return prefs.getBoolean(key, true);
        }

        public boolean isCrashlyticsEnabled(String key) {
            return prefs.getBoolean(key, true);
        }

        public void setAnalyticsEnabled(boolean enabled) {
            setEnabled(ANALYTICS_KEY, enabled);
        }

        public void setCrashlyticsEnabled(boolean enabled) {
            setEnabled(CRASHLYTICS_KEY, enabled);
        }

        public void setLogsEnabled(boolean enabled) {
            setEnabled("logs_enabled", enabled);
        }

        boolean isLogsEnabled() {
            return prefs.getBoolean("logs_enabled", false);
        }

        void setEnabled(String key, boolean enabled) {
            prefs.edit().putBoolean(key, enabled).apply();
        }
    }
}
