/*
 * Application object that wires platform services at startup and keeps home-screen widgets, device
 * tiles and notification settings in step with the user's profile. onCreate sets up remote config,
 * social login and the tile manager. It then registers a profile listener whose onProfileLoaded
 * redraws home-screen widgets through updateAppWidgets and pushes parent projects to the
 * repository and the tile manager. A background CPU check feeds VideoPlayerFactory, which decides
 * whether VIDEO widgets get the native player or the fallback. The last host and port live in the
 * server preferences. The shared-project id lives in the "notification" preferences, which
 * NotificationWorker reads back.
 */
package cc.zenbefen;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.widget.factory.WidgetAnimations;
import app.widget.factory.WidgetFactory;

import cc.zenbefen.activity.ProjectsListActivity;
import cc.zenbefen.activity.app.ExportWiFiProvisioningActivity;
import cc.zenbefen.homescreenwidget.ButtonWidgetProvider;
import cc.zenbefen.homescreenwidget.LabeledDisplayWidgetProvider;
import cc.zenbefen.homescreenwidget.LedWidgetProvider;
import cc.zenbefen.homescreenwidget.StyledButtonWidgetProvider;
import cc.zenbefen.homescreenwidget.ValueDisplayWidgetProvider;

import com.zenbefen.android.communication.CommunicationHandler;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.model.widget.displays.ValueDisplay;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.notifications.BaseNotificationWorker;
import com.zenbefen.android.themes.ThemeManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.widget.display.FallbackVideoWidget;
import app.analytics.GoogleAnalyticsTracker;
import app.gps.GpsWorker;
import app.mapping.WidgetInfoStorage;
import app.module.ModuleManager;
import app.project.ProjectListener;
import app.providers.AssetsProvider;
import app.providers.ResourcesProvider;
import app.push.FirebaseMessagingProvider;
import app.res.AppAssetsProvider;
import app.res.AppResourcesProvider;
import app.resources.AppMode;
import app.resources.ZenbefenApplication;
import app.resources.ProjectRepository;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import app.tiles.TileManager;
import app.tiles.TileManagers;
import firebase.FirebaseModule;
import app.util.DisplayUtils;
import app.util.ServerHosts;
import app.util.UserUtils;
import app.widget.WidgetUpdateProvider;
import widget.video.VideoWidget;

import java.util.ArrayList;
import java.util.LinkedList;

import org.videolan.libvlc.util.VLCUtil;

public class App extends ZenbefenApplication {

    /**
     * Created in onCreate; syncWelteRa, onProjectChanged, onLogout and the profile listener
     * dereference it, so they must not run before onCreate.
     */
    private TileManager tileManager;

    /**
     * Holds whatever list setProjects was given, by reference; nothing in this class fills it.
     */
    private LinkedList<Project> projects;
    /**
     * Stays null when Firebase is not configured; every reader in this class checks for null
     * first.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Created on first use by getWidgetStore; read only through that getter.
     */
    private WidgetInfoStorage widgetStore;

    private Project currentProject;
    private String selectedHost;

    /**
     * Opened lazily under the name "notification", the same file NotificationWorker opens directly
     * to read the shared-project id.
     */
    private SharedPreferences notificationPrefs;

    /**
     * False until the background CPU check in onCreate finishes; createWidgetProvider copies
     * whatever value it holds at that moment.
     */
    private boolean hasCompatibleCpu;
    /**
     * Null until createWidgetProvider runs; the CPU check only updates it when it already exists,
     * so either order ends with the right flag.
     */
    private VideoPlayerFactory videoPlayerFactory;


    /**
     * Same tile refresh as onProjectChanged, but without applying the project theme.
     */
    public void syncWelteRa(Project project) {
        if (tileManager.isEnabled()) {
            tileManager.update(project);
        }
    }

    /**
     * Redraws every stored home-screen widget from the loaded profile and does nothing without a
     * loaded profile and a login. An entry is skipped when its project or widget is gone, when the
     * widget's type changed since it was placed, or when it belongs to another user hash.
     */
    public void updateAppWidgets() {
        if (!UserProfile.INSTANCE.isLoaded() || getAccount().login == null) {
            return;
        }

        final WidgetInfoStorage store = getWidgetStore();
        final ArrayList<WidgetInfoStorage.WidgetInfo> widgets = store.getAll();
        if (widgets.isEmpty()) {
            return;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        // The user hash ties each stored entry to the account that created it.
        final String shaKey = App.this.getUserHash();

        for (WidgetInfoStorage.WidgetInfo wi : widgets) {
            Project project = UserProfile.INSTANCE.getProjectById(wi.projectId);
            if (project == null) {
                continue;
            }

            Widget widget = project.getWidget(wi.widgetId);
            // sanity check
            if (widget == null || wi.widget == null || widget.getType() != wi.widget.getType()) {
                continue;
            }

            // An entry with no hash is claimed by the current user and saved below. An entry
            // carrying another user's hash is left untouched, so a widget placed under an earlier
            // account never shows this account's data.
            if (wi.hash == null) {
                wi.hash = shaKey;
            } else if (!TextUtils.equals(shaKey, wi.hash)) {
                continue;
            }

            // Widgets without a target look up the token for target 0.
            int targetId = 0;
            if (widget instanceof TargetWidget) {
                targetId = ((TargetWidget) widget).getTargetId();
            }

            WidgetType type = widget.getType();

            // The project's own token is preferred; LocalDevices is asked only when the project
            // has none for this target.
            String dash = project.getDeviceToken(targetId);
            if (dash == null) {
                dash = LocalDevices.getDeviceToken(project.getId(), targetId);
            }

            // Token and widget are stored in the entry and persisted before the provider redraws,
            // because the providers render from wi.
            WidgetInfoStorage.setWidgetWithToken(wi, widget, dash);
            store.save(wi.homeScreenWidgetId, wi);

            // Only these five types are redrawn; other types are still saved but their home-screen
            // view is left as is.
            if (type == WidgetType.BUTTON) {
                ButtonWidgetProvider.updateButtonWidget(appWidgetManager, this, wi.homeScreenWidgetId, wi);
            } else if (type == WidgetType.STYLED_BUTTON) {
                StyledButtonWidgetProvider.updateStyledButtonWidget(appWidgetManager, this, wi.homeScreenWidgetId, wi);
            } else if (type == WidgetType.DIGIT4_DISPLAY) {
                // Display widgets get their value range copied into the entry before drawing.
                WidgetInfoStorage.applyValueRange(wi, project, (ValueDisplay) widget);
                ValueDisplayWidgetProvider.updateValueDisplayWidget(appWidgetManager, this, wi.homeScreenWidgetId, wi);
            } else if (type == WidgetType.LABELED_VALUE_DISPLAY) {
                WidgetInfoStorage.applyLabeledRange(wi, project, (LabeledValueDisplay) widget);
                LabeledDisplayWidgetProvider.updateLabeledDisplayWidget(appWidgetManager, this, wi.homeScreenWidgetId, wi);
            } else if (type == WidgetType.LED) {
                LedWidgetProvider.updateLedWidget(appWidgetManager, this, wi.homeScreenWidgetId, wi);
            }
        }

    }

    @Override
    public AppMode getAppMode() {
        // The tablet check wins, so a tablet in local mode reports TABLET, not LOCAL.
        if (DisplayUtils.isTablet(this)) {
            return AppMode.TABLET;
        } else if (isLocalMode()) {
            return AppMode.LOCAL;
        }

        return AppMode.DEFAULT;
    }

    /**
     * apply() writes asynchronously; getLastUsedHost and getLastUsedPort read these keys back with
     * defaults "" and 9443.
     */
    public void saveLastUsedHost(String host, int port) {
        getServerPrefs()
                .edit()
                .putString("last_used_host", host)
                .putInt("last_used_port", port)
                .apply();
    }

    public void setProjects(LinkedList<Project> projects) {
        this.projects = projects;
    }

    public void setCurrentProject(Project currentProject) {
        this.currentProject = currentProject;
    }

    public void setSelectedHost(String selectedHost) {
        this.selectedHost = selectedHost;
    }

    /**
     * Null server gives false and a cloud host gives true. Otherwise the result is true only when
     * remote config exists and its "app_preview_start_up_subscription" string does not contain the
     * server. For example, with the list "a.io,b.io", server "b.io" gives false and "c.io" gives
     * true.
     */
    public boolean isPreviewStartUpSubscription() {
        String server = getAccount().server;
        if (server == null) {
            return false;
        }

        if (ServerHosts.isCloudHost(server)) {
            return true;
        }

        return remoteConfig != null && !remoteConfig.getString("app_preview_start_up_subscription").contains(server);
    }

    /**
     * Cloud and export servers always qualify. Any other server qualifies only if the
     * "app_preview_support" remote string contains it, and without remote config the answer is
     * false.
     */
    public boolean isPreviewSupport() {
        String server = getAccount().server;
        if (server == null) {
            return false;
        }

        if (ServerHosts.isCloudHost(server) || ServerHosts.isExportServer(server)) {
            return true;
        }

        return remoteConfig != null && remoteConfig.getString("app_preview_support").contains(server);
    }

    /**
     * Runs the port migration only when there was no previous server. A stored port of 8443
     * becomes 443 when the last host is the QA host and 9443 otherwise; any other stored port is
     * kept.
     */
    @Override
    protected void onServerChanged(String lastServer, String host) {
        super.onServerChanged(lastServer, host);

        if (TextUtils.isEmpty(lastServer)) {
            SharedPreferences prefs = getServerPrefs();
            if (prefs.getInt("last_used_port", -1) == 8443) {
                String server = getLastUsedHost();
                boolean isQA = "qa.host.example".equals(server);
                prefs.edit().putInt("last_used_port", isQA ? 443 : 9443).apply();
            }
        }
    }

    @Override
    protected ModuleManager createModuleManager() {
        // onConnectionChanged casts the analytics field to AppAnalytics, so this must stay an
        // AppAnalytics instance.
        ModuleManager manager = new AppAnalytics();

        manager.init(this, new GoogleAnalyticsTracker(R.xml.logger_tracker), new FirebaseModule(), new AppAnalytics.AnalyticsProxy());
        return manager;
    }

    @Override
    public ResourcesProvider createResourcesProvider() {
        return new AppResourcesProvider();
    }

    @Override
    public AssetsProvider createAssetsProvider() {
        return new AppAssetsProvider();
    }

    @Override
    public WidgetFactory.Provider createWidgetProvider() {
        // The factory is kept so the CPU check in onCreate can update it later; until then it
        // starts with the current flag, which is false if the check has not finished.
        videoPlayerFactory = new VideoPlayerFactory();
        videoPlayerFactory.setCompatibleCpu(hasCompatibleCpu);
        return videoPlayerFactory;
    }

    @Override
    public ProjectListener[] createProjectListeners(CommunicationHandler communicationHandler) {
        // Each call builds a new GPS listener; the communication handler argument is not used.
        return new ProjectListener[]{new GpsWorker(getBaseContext())};
    }

    @Override
    public void onTrackingDisabled() {
        super.onTrackingDisabled();

        // Crash collection follows the tracking switch after the base class has handled it.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
    }

    @Override
    public void onTrackingEnabled() {
        super.onTrackingEnabled();

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    public LinkedList<Project> getProjects() {
        return projects;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Messaging is set up only when push is enabled.
        if (isPushEnabled()) {
            FirebaseMessagingProvider.getApp(this);
        }

        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
        } catch (IllegalStateException ignored) {
            //there is no firebase configured
        }

        if (remoteConfig != null) {
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setFetchTimeoutInSeconds(3600 * 12) //12 hours
                    .setMinimumFetchIntervalInSeconds(3600) //1 hour
                    .build();

            remoteConfig.setConfigSettingsAsync(configSettings);
            // fetchAndActivate runs asynchronously, so early calls to isBlockedServer and the
            // preview checks read whatever values were active before this fetch.
            remoteConfig.fetchAndActivate();
        }

        // The Facebook SDK is fully initialised only for accounts linked to Facebook; onLogout
        // checks isInitialized before logging out of it.
        if (!TextUtils.isEmpty(getAccount().facebook)) {
            FacebookSdk.fullyInitialize();
        }

        // The tile manager is created before the listener that uses it is registered.
        tileManager = TileManagers.create(this);

        UserProfile.INSTANCE.setOnUserProfileChangedListener(new UserProfile.OnUserProfileChangedListener() {
            @Override
            public void onProfileLoaded(UserProfile userProfile) {
                // Widgets are refreshed first, then the repository and the tiles receive the
                // parent projects.
                updateAppWidgets();

                ProjectRepository.getInstance().updateProjects(userProfile.getParentProjects());
                tileManager.updateAll(UserProfile.INSTANCE.getParentProjects());
            }

            @Override
            public void onProjectAdded(UserProfile userProfile, Project project) {
                // Hardware models are reloaded for each project added.
                HardwareModelsManager.getInstance().reload(App.this, project);
            }

            @Override
            public void onProjectRemoved(UserProfile userProfile, Project project) {
                tileManager.remove(project);
            }

            @Override
            public void onAppAdded(UserProfile userProfile, com.zenbefen.android.model.App app) {

            }

            @Override
            public void onAppRemoved(UserProfile userProfile, com.zenbefen.android.model.App app) {
                // Drops the per-app start key, for example "ex_app_start_7" for an app with id 7.
                getPreferences().edit()
                        .remove(String.format("ex_app_start_%s", app.getId()))
                        .apply();
            }
        });

        // The CPU probe runs off the main thread; onPostExecute runs back on the main thread,
        // stores the result and passes it to the factory if it exists yet.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return VLCUtil.hasCompatibleCPU(App.this.getBaseContext());
            }

            @Override
            protected void onPostExecute(Boolean hasCompatibleCpu) {
                super.onPostExecute(hasCompatibleCpu);
                App.this.hasCompatibleCpu = hasCompatibleCpu;

                if (videoPlayerFactory != null) {
                    videoPlayerFactory.setCompatibleCpu(hasCompatibleCpu);
                }
            }
        }.execute();
    }

    public WidgetInfoStorage getWidgetStore() {
        // Built once with the base context and reused afterwards.
        if (widgetStore == null) {
            widgetStore = new WidgetInfoStorage(getBaseContext());
        }

        return widgetStore;
    }

    public String getLastUsedHost() {
        // Returns "" when no host has been saved.
        return getServerPrefs()
                .getString("last_used_host", "");
    }

    public int getLastUsedPort() {
        // Returns 9443 when no port has been saved.
        return getServerPrefs()
                .getInt("last_used_port", 9443);
    }

    public SharedPreferences getNotificationPrefs() {
        if (notificationPrefs == null) {
            notificationPrefs = getSharedPreferences("notification", MODE_PRIVATE);
        }
        return notificationPrefs;
    }

    public Project getCurrentProject() {
        return currentProject;
    }

    public String getSelectedHost() {
        return selectedHost;
    }

    public TileManager getTileManager() {
        return tileManager;
    }

    @Override
    public Intent getMainIntent() {
        // Starts a new task and clears the existing one, so the project list becomes the only
        // screen, with no transition animation.
        Intent intent = new Intent(this, ProjectsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public Intent getRegisteredIntent() {
        Intent intent = new Intent(this, ProjectsListActivity.class);
        // Same launch as getMainIntent, but with the REGISTERED action so the list screen can tell
        // it came from registration.
        intent.setAction("cc.zenbefen.activity.REGISTERED");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public Intent getWiFiProvisioningIntent(int projectId, int deviceId) {
        Intent intent = new Intent(this, ExportWiFiProvisioningActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("deviceId", deviceId);

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            intent.putExtra("addTile", false);
        } else {
            // The cast assumes the DEVICE_TILES widget is a WelteRa.
            WelteRa welteRa = (WelteRa) project.getWidgetByType(WidgetType.DEVICE_TILES);
            if (welteRa != null) {
                Tile tile = welteRa.getTileByDeviceId(deviceId);
                if (tile == null) {
                    intent.putExtra("addTile", false);
                } else {
                    intent.putExtra("addTile", true);
                    intent.putExtra("templateId", tile.getTemplateId());
                }
            } else {
                intent.putExtra("addTile", false);
            }
        }

        return intent;
    }

    public Intent createOpenProjectIntent(int projectId) {
        // Builds the same intent as the non-shared branch of
        // NotificationWorker.createProjectIntent.
        Intent intent = new Intent(this, ProjectsListActivity.class);
        intent.setAction("cc.zenbefen.activity.OPEN_PROJECT");
        intent.putExtra("projectId", projectId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public String getAppName() {
        return "Zenbefen";
    }

    @Override
    public String getVersionName() {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;

        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        if (info == null) {
            return "Unknown";
        }
        return info.versionName;
    }

    @Override
    public String[] getThemeAssets() {
        // A new array is built on each call, so callers may modify it.
        return new String[]{"themes/zenbefen-theme.json", "themes/zenbefenlight-theme.json", "themes/sparkfun-theme.json"};
    }

    public String[] getAppLabels() {
        return new String[]{"Zenbefen", "ZenbefenLight", "SparkFun"};
    }

    @Override
    public Class<? extends BaseNotificationWorker> getNotificationWorkerClass() {
        return NotificationWorker.class;
    }

    /**
     * Without remote config, or with an empty "blocked_list", the decision falls back to
     * ServerHosts.isKnownServer. Otherwise it is a substring test against the list: list
     * "x.io,y.io" with host "y.io" gives true.
     */
    public boolean isBlockedServer(String host) {
        if (remoteConfig == null) {
            return ServerHosts.isKnownServer(host);
        }

        String hosts = remoteConfig.getString("blocked_list");
        if (TextUtils.isEmpty(hosts)) {
            return ServerHosts.isKnownServer(host);
        }

        return hosts.contains(host);
    }

    /**
     * Widget provider that only handles VIDEO, choosing the native player when the CPU check
     * passed and the fallback otherwise.
     */
    private static final class VideoPlayerFactory implements WidgetFactory.Provider {

        private boolean compatibleCpu;

        VideoPlayerFactory() {
        }

        @Override
        public boolean isSupported(WidgetType widgetType) {
            return widgetType == WidgetType.VIDEO;
        }

        @Override
        public WidgetAnimations create(Context context, WidgetType widgetType) {
            if (widgetType == WidgetType.VIDEO) {
                if (compatibleCpu) {
                    return new VideoWidget();
                } else {
                    return new FallbackVideoWidget();
                }
            }

            // Other types return null; isSupported reports false for them.
            return null;
        }

        /**
         * Set by createWidgetProvider and again by the CPU check result.
         */
        void setCompatibleCpu(boolean compatibleCpu) {
            this.compatibleCpu = compatibleCpu;
        }
    }

    /**
     * The theme is applied every time; tiles update only when enabled.
     */
    public void onProjectChanged(Project project) {
        ThemeManager.getInstance().setProjectTheme(project);

        if (tileManager.isEnabled()) {
            tileManager.update(project);
        }
    }

    /**
     * Refreshes one home-screen widget after its project changed. Unlike updateAppWidgets, an
     * entry whose hash differs from the user hash is skipped and is not claimed. The token comes
     * only from the project, with no LocalDevices fallback.
     */
    public void updateWidgetForProject(Project project, TargetWidget widget) {
        WidgetInfoStorage store = getWidgetStore();
        WidgetInfoStorage.WidgetInfo wi = store.findByProjectAndWidgetId(project.getId(), widget.getId());
        WidgetType type = widget.getType();
        // Returns when no home-screen entry exists for this project and widget.
        if (wi == null) {
            return;
        }

        final String shaKey = getUserHash();
        if (!TextUtils.equals(shaKey, wi.hash)) {
            return;
        }

        if (wi.widget == null || wi.widget.getType() != type) {
            return;
        }

        // Entry is updated and persisted before the redraw, as in updateAppWidgets.
        WidgetInfoStorage.setWidgetWithToken(wi, widget, project.getDeviceToken(widget.getTargetId()));
        store.save(wi.homeScreenWidgetId, wi);

        AppWidgetManager appWidgetManager;
        // Only these five types are redrawn; other types end after the save.
        switch (type) {
            case BUTTON:
                appWidgetManager = AppWidgetManager.getInstance(this);
                ButtonWidgetProvider.updateButtonWidget(appWidgetManager, this, wi.homeScreenWidgetId, wi);
                break;
            case STYLED_BUTTON:
                appWidgetManager = AppWidgetManager.getInstance(this);
                StyledButtonWidgetProvider.updateStyledButtonWidget(appWidgetManager, this, wi.homeScreenWidgetId, wi);
                break;
            case LED:
                appWidgetManager = AppWidgetManager.getInstance(this);
                LedWidgetProvider.updateLedWidget(appWidgetManager, this, wi.homeScreenWidgetId, wi);
                break;
            case DIGIT4_DISPLAY:
                WidgetInfoStorage.applyValueRange(wi, project, (ValueDisplay) widget);
                appWidgetManager = AppWidgetManager.getInstance(this);
                ValueDisplayWidgetProvider.updateValueDisplayWidget(appWidgetManager, this, wi.homeScreenWidgetId, wi);
                break;
            case LABELED_VALUE_DISPLAY:
                WidgetInfoStorage.applyLabeledRange(wi, project, (LabeledValueDisplay) widget);
                appWidgetManager = AppWidgetManager.getInstance(this);
                LabeledDisplayWidgetProvider.updateLabeledDisplayWidget(appWidgetManager, this, wi.homeScreenWidgetId, wi);
                break;
        }
    }

    @Override
    public void onLogout() {
        // isLocalMode is read before super.onLogout runs, and LocalDevices is reset only in local
        // mode.
        if (isLocalMode()) {
            LocalDevices.reset();
        }

        super.onLogout();

        // Facebook logout runs only when social login is supported and the SDK was initialised.
        if (DisplayUtils.isSocialLoginSupported(this) && FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }

        tileManager.clear();

        // Clearing these preferences removes the shared-project id, so NotificationWorker reads -1
        // and falls back to the project list.
        getNotificationPrefs().edit().clear().apply();
    }

    @Override
    public void onUserReceived(User user) {
        super.onUserReceived(user);
        // Stores the shared-project id under the key NotificationWorker reads.
        getNotificationPrefs()
                .edit()
                .putInt(NotificationWorker.sharedProjectKey, user.sharedProjectId)
                .apply();
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        super.onConnectionChanged(connected);
        // The cast relies on analytics being the AppAnalytics built in createModuleManager.
        AppAnalytics analytics = (AppAnalytics) this.analytics;
        // The server is logged only when known; the connection state is logged every time.
        String server = getAccount().server;
        if (server != null) {
            analytics.logServer(server);
        }
        analytics.logConnection(this);
    }

    @Override
    protected void onUserChanged() {
        super.onUserChanged();

        User user = getAccount();
        // The crash reporter's user id is set only for a logged-in user.
        if (!user.isNotLogged()) {
            FirebaseCrashlytics.getInstance().setUserId(UserUtils.getUserId(user));
        }
    }

    @Override
    public void scheduleWidgetUpdates() {
        // Schedules updates for every stored entry, without the user-hash check used by the
        // refresh methods.
        final ArrayList<WidgetInfoStorage.WidgetInfo> widgetInfos = getWidgetStore().getAll();
        if (widgetInfos.isEmpty()) {
            return;
        }

        for (WidgetInfoStorage.WidgetInfo wi : widgetInfos) {
            WidgetUpdateProvider.scheduleWidgetUpdate(this, wi.homeScreenWidgetId, wi);
        }
    }

    @Override
    public void onProfileRefreshed() {
        // Widgets are refreshed before the base class handles the refresh.
        updateAppWidgets();

        super.onProfileRefreshed();
    }

}
