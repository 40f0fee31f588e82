/*
 * Gives every screen that extends this base a bound CommunicationService, a themed toolbar, status
 * and navigation bars, and shared dialogs. Binding follows onStart/onStop and the notification
 * receiver follows onResume/onPause. Server actions sent before the binder arrives wait in a queue
 * and are sent once onServiceConnected runs. Each server event is first passed to the listeners
 * that child screens or fragments registered, then handled here. Load-profile and get-widget
 * responses are matched against registered WidgetCallbacks, and notification responses become
 * system notifications.
 */
package com.zenbefen.android.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import appbar.AppBar;

import base.CompatActivity;

import app.graphics.ColorAlphaUtils;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.GetWidgetResponse;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.NotificationResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.notifications.NotificationHelper;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.ThemedToolbar;

import dialogs.ConnectProgressDialog;
import dialogs.MessageDialog;
import dialogs.NotificationDialog;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import app.resources.ZenbefenApplication;
import app.resources.PrimaryResourceIds;
import app.resources.SecondaryResourceIds;
import app.resources.AppLog;

import app.util.ZenbefenModelUtils;
import app.util.DisplayUtils;
import app.util.GradientBitmaps;

/**
 * Base activity that binds to {@link CommunicationService} and applies the app theme
 */
public abstract class BaseActivity extends CompatActivity implements CommunicationService.CommunicationListener {

    //receiver for custom notification
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        // Runs only while the activity is resumed, because the receiver is registered in onResume
        // and unregistered in onPause.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the notification action is handled here; any other action reaches this receiver
            // only if a subclass added it in configureReceiverFilter, and it goes to
            // onOtherIntent.
            if ("com.zenbefen.android.NOTIFICATION".equals(intent.getAction())) {
                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("message");
                // A missing projectId gives -1, which later makes showNotificationDialog fall back
                // to an empty title when no title extra was sent either.
                int projectId = intent.getIntExtra("projectId", -1);

                // An empty or missing message shows no dialog, but the result code is still set
                // below.
                if (!TextUtils.isEmpty(message)) {
                    showNotificationDialog(message, title, projectId);
                }
                // A result code of 0 is the value a later receiver of an ordered broadcast reads;
                // the filter priority of 100 puts this receiver ahead of lower-priority ones.
                setResultCode(0);
            } else {
                onOtherIntent(intent);
            }
        }
    };

    /**
     * Listeners added by child screens or fragments; the queue's weakly consistent iterator lets a
     * listener add or remove itself during dispatch without a ConcurrentModificationException.
     */
    private final LinkedBlockingQueue<CommunicationService.CommunicationListener> listeners = new LinkedBlockingQueue<>();
    protected ThemedToolbar toolbar;
    private TextStyle headerTextStyle;
    /**
     * Integer.MIN_VALUE marks "no icon colour yet", and onPrepareOptionsMenu skips tinting while
     * it holds this value.
     */
    protected int iconColor = Integer.MIN_VALUE;

    private View contentView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * True between onVisible and onPause; connect progress is shown only while the screen is
     * visible.
     */
    protected boolean visible = false;

    /**
     * Keeps what bindService returned so that onStop unbinds only a binding that actually
     * succeeded.
     */
    private boolean serviceBound = false;
    protected CommunicationService.ServiceBinder service;
    /**
     * Remembers a showBackButton call made before the toolbar existed, so initToolbar can apply it
     * once setContentView has run.
     */
    private boolean backButtonEnabled = false;
    /**
     * Actions sent while no binder is held are kept here in order and flushed by
     * onServiceConnected.
     */
    private final LinkedList<ServerAction> pendingActions = new LinkedList<>();
    //service connection
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        // Order matters: the activity registers as a listener before the queued actions are sent,
        // so responses to those actions reach it.
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder iService) {
            // cast the IBinder to the service binder and register this activity as listener
            service = (CommunicationService.ServiceBinder) iService;
            service.registerListener(BaseActivity.this);

            onServiceBound(service);

            //send queued actions if they are present
            for (ServerAction pendingAction : pendingActions) {
                service.sendAction(pendingAction);
            }
            // The queue is cleared only after every queued action has been sent; the loop does not
            // remove items while it runs.
            pendingActions.clear();

            //showing if not connected
            ZenbefenApplication app = (ZenbefenApplication) getApplication();
            // Covers the case where the binder arrives after onVisible already ran, when onVisible
            // could not show progress because service was still null.
            if (shouldConnectService() && !app.isConnected()) {
                if (service != null && visible) {
                    showConnectProgress();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // With service null, sendServerAction queues actions again until the next bind.
            service = null;
        }
    };

    /**
     * Created lazily on the first addWidgetCallback; while it is null, widget matching in
     * onServerResponse is skipped.
     */
    private LinkedList<WidgetCallback> widgetCallbacks;

    /**
     * The first child of android.R.id.content is the root view that setContentView just set, so
     * the listener watches the screen's own layout.
     */
    private void attachLayoutListener() {
        View view = findViewById(android.R.id.content);
        // If the content frame has no ViewGroup, contentView keeps its earlier value, and a
        // listener is attached only when that value is non-null.
        if (view instanceof ViewGroup) {
            contentView = ((ViewGroup) view).getChildAt(0);
        }
        if (contentView != null) {
            layoutListener = DisplayUtils.createLayoutListener(this, contentView);
            ViewTreeObserver vto = contentView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void applyTheme() {
        applyToolbarTheme();
        applyStatusBarColor();
    }

    /**
     * Send action to {@link BaseActivity} from {@link androidx.fragment.app.Fragment}
     *
     * @param action   action to send
     * @param fragment parent fragment
     */
    public static void sendActionToActivity(ServerAction action, Fragment fragment) {
        // A fragment that is detached (null activity) or hosted by another activity type makes
        // this a no-op, and the action is dropped.
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof BaseActivity) {
            //send action to activity
            ((BaseActivity) activity).sendServerAction(action);
        }
    }

    public void addCommunicationListener(CommunicationService.CommunicationListener listener) {
        listeners.add(listener);
    }

    public void removeCommunicationListener(CommunicationService.CommunicationListener listener) {
        listeners.remove(listener);
    }

    public void addWidgetCallback(WidgetCallback callback) {
        // Callbacks are only added, never removed, so each one is checked against every later
        // matching response.
        if (widgetCallbacks == null) {
            widgetCallbacks = new LinkedList<>();
        }
        widgetCallbacks.add(callback);
    }

    /**
     * Sends at once when bound; otherwise the action waits in pendingActions and goes out in order
     * when onServiceConnected next runs.
     */
    protected void sendServerAction(ServerAction action) {
        if (service != null) {
            service.sendAction(action);
        } else {
            pendingActions.add(action);
        }
    }

    protected int getIconColor() {
        return iconColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that views created by the framework and
        // by setContentView use it.
        setTheme(ThemeManager.getInstance().getThemeResId());
        super.onCreate(savedInstanceState);
    }

    public AppTheme getAppTheme2() {
        return ThemeManager.getInstance().getCurrentAppTheme();
    }

    protected void applyStatusBarColor() {
        AppTheme appTheme = getAppTheme2();
        if (appTheme == null) {
            return;
        }

        // The header background colour also drives the status bar colour.
        applyStatusBarTheme(appTheme.parseColor(appTheme.header.getBackgroundColor()), appTheme);
    }

    protected void applyToolbarTheme() {
        AppTheme appTheme = getAppTheme2();
        if (appTheme == null) {
            return;
        }

        if (toolbar != null) {
            toolbar.applyTheme(appTheme);
        }

        // Kept so that onPrepareOptionsMenu can style text-only menu items with the header text
        // style.
        headerTextStyle = new TextStyle(appTheme.getTextStyle(appTheme.header.getTextStyle()));

        //applying default icon color
        setIconColor(appTheme.parseColor(appTheme.header.getIconColor()));

        // Makes onPrepareOptionsMenu run again so menu icons pick up the new iconColor and text
        // items pick up headerTextStyle.
        invalidateOptionsMenu();
    }

    protected void applyStatusBarTheme(int color, AppTheme appTheme) {
        // Window status-bar colouring needs API 21 or newer; older devices keep their default
        // bars.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // The value is used as it stands: when isStatusBarLight() is true, no light-status-bar
        // flag is set below, and when it is false the flag is set.
        boolean isHeaderDark = appTheme.isStatusBarLight();
        boolean isScreenLight = appTheme.isLight();

        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        //set status bar color
        window.setStatusBarColor(GradientBitmaps.getStatusBarColor(ColorAlphaUtils.withAlpha(color, 0xFF)));

        //apply system bar icon colors on Android 6+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set, so each branch writes every flag
            // it needs in one call. For example, with isStatusBarLight false, isLight true and API
            // 28, the flags are LIGHT_STATUS_BAR plus LIGHT_NAVIGATION_BAR and the navigation bar
            // takes getLightColor.
            View decorView = getWindow().getDecorView();
            if (isHeaderDark) {
                // The check is strictly greater than O, so API 26 itself takes the branch that
                // leaves the navigation bar colour alone.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    if (isScreenLight) {
                        window.setNavigationBarColor(appTheme.getLightColor());
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    } else {
                        decorView.setSystemUiVisibility(0);
                        window.setNavigationBarColor(appTheme.getDarkColor());
                    }
                } else {
                    // On API 23 to 26 only the status bar is touched, and all flags are cleared.
                    decorView.setSystemUiVisibility(0);
                }
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    if (isScreenLight) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        window.setNavigationBarColor(appTheme.getLightColor());
                    } else {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        window.setNavigationBarColor(appTheme.getDarkColor());
                    }
                } else {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }

    /*
     * Connection status changed
     */
    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Listeners are told first, then the connect progress dialog is dismissed once the
        // connection is up; a lost connection does not show it again here.
        for (CommunicationService.CommunicationListener listener : listeners) {
            listener.onConnectionChanged(isConnected);
        }
        if (isConnected) {
            dismissConnectProgress();
        }
    }

    /**
     * Left empty so that subclasses can override it; this base does not forward widget updates to
     * the added listeners.
     */
    @Override
    public void onWidgetUpdate(int projectId, int widgetId, int value) {
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        // Every response reaches the added listeners, whether or not it succeeded, before this
        // class does its own handling.
        for (CommunicationService.CommunicationListener listener : listeners) {
            listener.onServerResponse(serverResponse);
        }

        if (serverResponse instanceof LoadProfileResponse) {
            if (serverResponse.isSuccess()) {
                LoadProfileResponse response = (LoadProfileResponse) serverResponse;
                //test callbacks
                if (widgetCallbacks != null) {
                    // A callback with widgetId 0 or more targets that one widget, and its type, if
                    // set, must also match. A negative widgetId with a type set means every widget
                    // of that type in the project. For example, a callback of (5, -1, T) gets
                    // onWidgetFound once for each T widget in project 5.
                    List<Project> projects = response.getProjects();
                    if (projects != null) {
                        for (WidgetCallback callback : widgetCallbacks) {
                            Project project = ZenbefenModelUtils.findProjectById(projects, callback.projectId);
                            if (project != null) {
                                Widget widget;
                                // A callback with a negative widgetId and a null type matches
                                // nothing in this branch.
                                if (callback.widgetId >= 0) {
                                    widget = project.getWidget(callback.widgetId);
                                    if (widget != null) {
                                        if (callback.widgetType == null || widget.getType() == callback.widgetType) {
                                            callback.onWidgetFound(callback.projectId, widget);
                                        }
                                    }
                                } else if (callback.widgetType != null) {
                                    Widget[] widgets = project.getWidgetsByType(callback.widgetType);
                                    for (Widget foundWidget : widgets) {
                                        callback.onWidgetFound(callback.projectId, foundWidget);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (serverResponse instanceof GetWidgetResponse) {
            if (serverResponse.isSuccess()) {
                //test callbacks
                if (widgetCallbacks != null) {
                    GetWidgetResponse response = (GetWidgetResponse) serverResponse;
                    // A single-widget response is matched by project first. In project 5, a
                    // callback for widget 7 fires for widget 7 if its type is null or matches; a
                    // callback with widgetId -1 fires only when the widget's type equals its
                    // non-null type.
                    int projectId = response.getProjectId();
                    int widgetId = response.getWidgetId();
                    Widget widget;

                    for (WidgetCallback callback : widgetCallbacks) {
                        if (callback.projectId == projectId) {
                            //if widget id specified
                            if (callback.widgetId >= 0 && callback.widgetId == widgetId) {
                                widget = response.getWidget();
                                if (widget != null) {
                                    if (callback.widgetType == null || widget.getType() == callback.widgetType) {
                                        callback.onWidgetFound(projectId, widget);
                                    }
                                }
                                //else testing only type
                            } else if (callback.widgetId < 0 && callback.widgetType != null) {
                                widget = response.getWidget();
                                if (widget != null && widget.getType() == callback.widgetType) {
                                    callback.onWidgetFound(projectId, widget);
                                }
                            }
                        }
                    }
                }
            }
        } else if (serverResponse instanceof NotificationResponse) {
            // Server-pushed notifications go out through NotificationHelper with the app's
            // notification settings, not through the in-app dialog used by the broadcast receiver.
            NotificationResponse response = (NotificationResponse) serverResponse;
            NotificationHelper.showNotification(this,
                    getApp().getNotificationSettings(),
                    response.getTitle(), response.getMessage(), response.getProjectId());
        }
    }

    protected void showConnectProgress() {
        FragmentManager fragmentManager = getFragmentManagerCompat();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction. We also want to remove any currently showing dialog, so make
        // our own transaction and take care of that here.
        Fragment prev = fragmentManager.findFragmentByTag("connect_progress");
        if (prev != null) {
            transaction.remove(prev);
        }
        // Create and show the dialog.
        ConnectProgressDialog newFragment = new ConnectProgressDialog();
        newFragment.show(transaction, "connect_progress");
    }

    protected void dismissConnectProgress() {
        FragmentManager fragmentManager = getFragmentManagerCompat();
        // A progress that is still being added is found too.
        fragmentManager.executePendingTransactions();
        // show() commits its transaction without running it at once, so without the
        // executePendingTransactions call above, a dialog shown just before would not be found yet
        // and would stay up.
        final Fragment fragment = fragmentManager.findFragmentByTag("connect_progress");
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Applies the theme to the whole content tree and then runs onThemeApplied, so the toolbar and
     * bars are redone as well.
     */
    protected final void reapplyTheme() {
        ThemeUtils.applyThemeToContent(this, getAppTheme2());
        onThemeApplied();
    }

    protected void showNotificationDialog(String message, String title, int projectId) {
        FragmentManager fragmentManager = getFragmentManagerCompat();

        // Like showConnectProgress, this removes any dialog already shown under the same tag, so a
        // new notification replaces the old one.
        final Fragment fragment = fragmentManager.findFragmentByTag("notif_dialog");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment != null) {
            transaction.remove(fragment);
        }

        DisplayUtils.hideKeyboard(this);

        ZenbefenApplication app = (ZenbefenApplication) getApplication();
        // Only a null title is filled in: the project's name if the profile has that project,
        // otherwise an empty string; an empty title that was passed in is kept.
        if (title == null) {
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project == null) {
                title = "";
            } else {
                title = project.getName();
            }
        }

        // app.getNotificationTarget(projectId) decides where the dialog leads, so the projectId
        // must be passed even when a title was given.
        NotificationDialog newFragment = NotificationDialog.newInstance(title, message, app.getNotificationTarget(projectId));
        newFragment.show(transaction, "notif_dialog");
    }

    protected void showAlertDialog(String title, String message) {
        FragmentManager fragmentManager = getFragmentManagerCompat();

        // The alert dialog shares the "alert_dialog" tag with showAlertDialogById, so either
        // method replaces the dialog shown by the other.
        final Fragment fragment = fragmentManager.findFragmentByTag("alert_dialog");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment != null) {
            transaction.remove(fragment);
        }

        DisplayUtils.hideKeyboard(this);

        MessageDialog newFragment = MessageDialog.newInstance(title, message);
        newFragment.show(transaction, "alert_dialog");
    }

    protected void showAlertDialogById(int messageId) {
        FragmentManager fragmentManager = getFragmentManagerCompat();

        final Fragment fragment = fragmentManager.findFragmentByTag("alert_dialog");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment != null) {
            transaction.remove(fragment);
        }

        DisplayUtils.hideKeyboard(this);

        MessageDialog newFragment = MessageDialog.newInstance(messageId);
        newFragment.show(transaction, "alert_dialog");
    }

    /**
     * Hook for subclasses to add actions to the notification filter; any extra action that arrives
     * goes to onOtherIntent.
     */
    protected void configureReceiverFilter(IntentFilter filter) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        //reset visible flag
        visible = false;

        try {
            // IllegalArgumentException is thrown when the receiver is not registered, and it is
            // logged instead of crashing the pause.
            unregisterReceiver(notificationReceiver);
        } catch (IllegalArgumentException ex) {
            AppLog.error("AbstractActivity", "unregisterReceiver", ex);
        }

        // Unregistering the listener while paused means server events are not delivered while the
        // screen is in the background.
        if (shouldUseService() && service != null) {
            service.unregisterListener(this);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass's onCreate has called setContentView, so the
        // toolbar found by initToolbar exists when the theme is applied here.
        if (shouldRefreshThemeOnPostCreate()) {
            onThemeApplied();
        }
        invalidateOptionsMenu();
    }

    protected void onThemeApplied() {
        applyTheme();
    }

    protected boolean shouldRefreshThemeOnPostCreate() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The filter is rebuilt on each resume so that configureReceiverFilter can add actions
        // before priority 100 is set.
        IntentFilter intentFilter = new IntentFilter("com.zenbefen.android.NOTIFICATION");
        configureReceiverFilter(intentFilter);
        intentFilter.setPriority(100);

        // API 33 (Tiramisu) needs an exported flag; RECEIVER_NOT_EXPORTED keeps other apps'
        // broadcasts out.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(notificationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, intentFilter);
        }

        // Re-registers after onPause; on the first resume service is usually still null, and
        // onServiceConnected registers instead.
        if (shouldUseService() && service != null) {
            service.registerListener(this);
        }

        // The theme is applied again on every resume, so a theme change made in another screen
        // shows when the user returns.
        applyTheme();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (shouldUseService()) {
            final ZenbefenApplication app = (ZenbefenApplication) getApplication();
            // Progress appears only if the binder is already held; when it is not,
            // onServiceConnected shows it later because visible is set to true just below.
            if (shouldConnectService() && !app.isConnected() && service != null) {
                showConnectProgress();
            }
        }
        visible = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (shouldUseService()) {
            // Intent  to bind to Service
            Intent intent = new Intent(this, CommunicationService.class);
            //configure intent
            configureServiceIntent(intent);
            // BIND_AUTO_CREATE starts the service if needed. The result is kept because
            // unbindService must only follow a binding that succeeded.
            serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    protected void configureServiceIntent(Intent intent) {
    }

    protected boolean shouldConnectService() {
        return true;
    }

    protected boolean shouldUseService() {
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The listener is removed before unbinding so no callback reaches a stopped activity.
        if (service != null) {
            service.unregisterListener(this);
        }

        if (serviceBound) {
            // onServiceDisconnected is not called for an unbind made by the activity itself, so
            // service is cleared here, and later sends are queued again.
            unbindService(serviceConnection);
            //service is bound then disconnect
            service = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes only the listener from the most recent attachLayoutListener call, since each
        // setContentView stores a new one.
        if (contentView != null && layoutListener != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Called after the communication service is bound; override in the child class to use the binder
     */
    protected void onServiceBound(CommunicationService.ServiceBinder service) {
    }

    /**
     * Gets every broadcast whose action is not the notification action, as allowed by
     * configureReceiverFilter.
     */
    protected void onOtherIntent(Intent intent) {

    }

    protected void initToolbar() {
        // The toolbar is looked up by resource id and cast to ThemedToolbar; a layout without this
        // id leaves toolbar null, and all toolbar methods then do nothing.
        this.toolbar = ((ThemedToolbar) findViewById(PrimaryResourceIds.toolbar));
        if (toolbar != null) {
            toolbar.setTitle(getTitle());
            setToolbarAsAppBar(toolbar);
            AppBar actionBar = getAppBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpEnabled(true);
            }

            // Applies a back button requested before setContentView, because showBackButton could
            // not reach the toolbar then.
            if (backButtonEnabled) {
                showBackButton();
            }
        }
    }

    protected void setNavigationListener(View.OnClickListener onClickListener) {
        if (toolbar == null) {
            return;
        }

        // The icon must be set up before the listener is attached, so that a navigation icon
        // exists to click.
        toolbar.setupNavigationIcon();
        toolbar.setNavigationOnClickListener(onClickListener);
    }

    protected void showBackButton() {
        // The flag is set even when the toolbar is missing, so initToolbar can finish the job
        // later.
        backButtonEnabled = true;
        if (toolbar == null) {
            return;
        }

        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon acts the same as the system back key.
                onBackPressed();
            }
        });
    }

    protected void setIconColor(int color) {
        this.iconColor = color;
        if (toolbar != null) {
            Drawable d = toolbar.getNavigationIcon();
            if (d != null) {
                // mutate() stops the colour filter from changing a drawable state that other users
                // of the same icon resource share.
                d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (toolbar != null) {
            toolbar.setTitle(titleId);
        }
    }

    /**
     * Each setContentView variant runs initToolbar and attachLayoutListener after super, because
     * both look up views that exist only once the content is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
        attachLayoutListener();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initToolbar();
        attachLayoutListener();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
        attachLayoutListener();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        //apply icon color
        int menuItemCount = menu.size();
        for (int i = 0; i < menuItemCount; i++) {
            final MenuItem menuItem = menu.getItem(i);

            // Icons are tinted only after applyToolbarTheme or setIconColor has set a real colour.
            if (iconColor != Integer.MIN_VALUE) {
                Drawable drawable = menuItem.getIcon();
                if (drawable != null) {
                    // Below API 23 tinting needs a DrawableCompat wrapper; the WrappedDrawable
                    // check avoids wrapping again on later prepares, because the item already
                    // holds the wrapper.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            && !(drawable instanceof androidx.core.graphics.drawable.WrappedDrawable)) {
                        drawable = DrawableCompat.wrap(drawable);
                        menuItem.setIcon(drawable);
                    }

                    DrawableCompat.setTint(drawable, iconColor);
                }
            }

            if (headerTextStyle != null && !TextUtils.isEmpty(menuItem.getTitle())) {
                // Only text-only items get a themed TextView, and once the action view is set,
                // later prepares skip the item because getActionView is no longer null.
                if (menuItem.getIcon() == null && menuItem.getActionView() == null) {
                    ThemedTextView textView = (ThemedTextView) getLayoutInflater().inflate(SecondaryResourceIds.menu_item_text, null);
                    textView.applyTheme(getAppTheme2(), headerTextStyle);

                    textView.setText(menuItem.getTitle());
                    // An action view takes clicks away from the menu item, so the click is sent
                    // back to onOptionsItemSelected by hand.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onOptionsItemSelected(menuItem);
                        }
                    });

                    menuItem.setActionView(textView);
                }
            }
        }

        // Returning true always lets the menu show.
        return true;
    }

    /**
     * Describes which widgets a caller wants from server responses. A widgetId of 0 or more picks
     * that widget, and a type, if set, must also match. A negative widgetId picks widgets by type
     * alone.
     */
    public abstract static class WidgetCallback {
        private final int projectId;
        private final int widgetId;
        private final WidgetType widgetType;

        protected WidgetCallback(int projectId, int widgetId, WidgetType widgetType) {
            this.projectId = projectId;
            this.widgetId = widgetId;
            this.widgetType = widgetType;
        }

        public abstract void onWidgetFound(int projectId, Widget widget);
    }

    public ZenbefenApplication getApp() {
        return (ZenbefenApplication) getApplication();
    }
}
