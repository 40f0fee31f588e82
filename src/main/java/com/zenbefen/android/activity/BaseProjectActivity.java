/*
 * Base screen that shows one project's dashboard of widgets and connects that dashboard to server
 * actions, dialogs and child screens. Subclasses hand over the DashboardLayout and
 * CoordinatorLayout through the setters, and setDashboardLayout routes widget clicks, widget
 * actions and outgoing server actions back into this class. The current Project always comes from
 * UserProfile.INSTANCE by projectId. setProject, syncProject and reloadProject swap it in and push
 * it to the layout. Server responses and broadcast intents for the same project id then refresh
 * single widgets or reload the project. Whether the project is active decides edit mode, the
 * keep-screen-on flag, the orientation sensor, location permission prompts and pausing or resuming
 * of widgets across the lifecycle.
 */
package com.zenbefen.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.resources.ZenbefenApplication;
import app.resources.PrimaryResourceIds;
import app.resources.ResourceIds;

import app.util.ActivityHelper;
import app.util.BleErrorMessages;
import app.util.NumberParser;
import app.util.OrientationListener;

import app.base.ConfirmRemoveDialog;
import app.widget.handlers.SuperGraphHandler;

import handlers.ActionSender;
import handlers.WidgetHandlerFactory;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.project.ActivateAction;
import com.zenbefen.android.model.protocol.action.project.DeactivateAction;
import com.zenbefen.android.model.protocol.action.widget.DeviceSelectorUpdateAction;
import com.zenbefen.android.model.protocol.action.widget.GetWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.protocol.response.DeviceStatusChangedResponse;
import com.zenbefen.android.model.protocol.response.GetDevicesResponse;
import com.zenbefen.android.model.protocol.response.GetSuperGraphDataResponse;
import com.zenbefen.android.model.protocol.response.GetWidgetResponse;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.ProjectActivatedResponse;
import com.zenbefen.android.model.protocol.response.ProjectDectivatedResponse;
import com.zenbefen.android.model.protocol.response.SetWidgetPropertyResponse;
import com.zenbefen.android.model.protocol.response.SyncValueResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Timer;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.model.widget.interfaces.Menu;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.SortType;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.zenbefen.android.widget.dashboard.WidgetActionEvent;
import com.google.android.material.snackbar.Snackbar;

import export.dialogs.DeviceSelectDialog;
import export.dialogs.MenuDialog;
import export.dialogs.SortTypeDialog;

import java.util.List;

/**
 * Implements the confirm, menu, device-select and sort dialog listeners so the dialogs this class
 * opens report their results straight back here. Several methods use dashboardLayout and
 * coordinatorLayout directly, so a subclass must call setDashboardLayout and setCoordinatorLayout
 * before a project is shown or server responses arrive.
 */
public abstract class BaseProjectActivity extends BaseActivity implements ConfirmRemoveDialog.ResultListener,
        ConfirmRemoveDialog.CancelListener, MenuDialog.MenuDialogListener, DeviceSelectDialog.DeviceSelectListener,
        SortTypeDialog.SortTypeListener {

    /**
     * Stays -1 until setProject copies the id from a Project. It is matched against the project
     * ids carried by server responses and broadcast intents, and it is sent with every project or
     * widget action built here.
     */
    protected int projectId = -1;
    /**
     * Current project shown on the dashboard. It is replaced by setProject, syncProject and
     * reloadProject, re-read on GetWidgetResponse and cleared in onDestroy. Most handlers return
     * early while it is null.
     */
    protected Project project;

    private CoordinatorLayout coordinatorLayout;
    private DashboardLayout dashboardLayout;
    /**
     * Snackbar currently or last shown. showSnackbar checks it together with lastSnackbarMessage
     * to avoid stacking identical messages.
     */
    private Snackbar snackbar;
    private String lastSnackbarMessage;

    /**
     * Created lazily by startOrientationListener and kept afterwards, so onResume and onStart only
     * re-enable it when a project has already needed it.
     */
    private OrientationListener orientationListener;

    /**
     * Earliest wall-clock time in milliseconds after which a tile tap may open a tile screen
     * again. Each opening sets it to now plus 500. Example: a tile opened at time 1000 stores
     * 1500, so a second tap at 1300 is ignored and a tap at 1501 opens again.
     */
    private long lastTileOpenTime;

    /**
     * Makes onVisible prompt for location at most once per activity instance. It is protected so a
     * subclass can reset it and allow another check.
     */
    protected boolean locationChecked = false;

    /**
     * Single click handler registered for six built-in widget types and for every type from
     * getExtraWidgetTypes. Every built-in case only acts on an active project. Any other type
     * falls through to the abstract onWidgetClicked.
     */
    private final DashboardLayout.WidgetListener widgetClickListener = new DashboardLayout.WidgetListener() {
        @Override
        public void onWidgetClicked(Widget widget) {
            Project project = BaseProjectActivity.this.project;
            if (project == null) {
                return;
            }

            WidgetType type = widget.getType();
            switch (type) {
                case DEVICE_SELECTOR: {
                    // With zero or one device there is nothing to choose, so the selector dialog
                    // opens only for two or more devices.
                    if (project.isActive() && project.getDevices().size() > 1) {
                        showDeviceSelector((DeviceSelector) widget);
                    }
                    break;
                }
                case MENU: {
                    if (project.isActive()) {
                        Menu menu = (Menu) widget;
                        String[] labels = menu.getLabels();
                        // A menu with a null label array or fewer than two labels offers no
                        // choice, so no dialog is shown.
                        if (labels == null || labels.length < 2) {
                            return;
                        }

                        // Any existing "menu" dialog is removed in the same transaction that shows
                        // the new one, so at most one menu dialog exists at a time.
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment dialog = fragmentManager.findFragmentByTag("menu");
                        FragmentTransaction ft = fragmentManager.beginTransaction();

                        // Create and show the dialog.
                        if (dialog != null) {
                            // Cancel old dialogs
                            ft.remove(dialog);
                        }
                        MenuDialog.newInstance(menu)
                                .show(ft, "menu");
                    }
                    break;
                }
                case TIME_INPUT: {
                    if (project.isActive()) {
                        Intent intent = new Intent(BaseProjectActivity.this, TimeInputSetTimeActivity.class);
                        intent.putExtra("projId", projectId);
                        intent.putExtra("id", widget.getId());
                        // Every result code comes back through onActivityResult, which reloads the
                        // project. Only 1003 and 1004 get extra handling there.
                        startActivityForResult(intent, 1001);
                    }
                    break;
                }
                case REPORT: {
                    // Asks the server for a fresh copy of the report widget before opening the
                    // reports list. The GetWidgetResponse then replaces the widget on the
                    // dashboard, and request code 1005 only triggers the general reload in
                    // onActivityResult.
                    if (project.isActive() && getApp().getFeatures().isReportsEnabled()) {
                        sendServerAction(new GetWidgetAction(projectId, widget.getId()));

                        startActivityForResult(ReportsListActivity.createIntent(BaseProjectActivity.this, projectId),
                                1005);
                    }
                    break;
                }
                case TIMER: {
                    if (project.isActive()) {
                        // The timer screen returns with request code 1006, which gets no special
                        // handling beyond the project reload in onActivityResult.
                        startActivityForResult(TimerActivity
                                        .createIntent(BaseProjectActivity.this, projectId, (Timer) widget),
                                1006);
                    }
                    break;
                }
                case LINK_BUTTON: {
                    if (project.isActive()) {
                        LinkButton button = (LinkButton) widget;
                        // A link button with a null or empty URL does nothing when tapped.
                        if (!TextUtils.isEmpty(button.getUrl())) {
                            WebViewActivity.start(BaseProjectActivity.this, button, getAppTheme2());
                        }
                    }
                    break;
                }
                default: {
                    BaseProjectActivity.this.onWidgetClicked(widget);
                    break;
                }
            }
        }
    };

    /**
     * Server actions held back under an integer id until a confirm dialog whose tag is that id
     * answers. onDialogResult sends and removes them when confirmed, and onDialogCancelled drops
     * them.
     */
    private final SparseArray<List<ServerAction>> pendingActions = new SparseArray<>();

    /**
     * Creates the listener once, and enables it on every call. Each orientation reading is handed
     * to the dashboard and only the TWO_AXIS_JOYSTICK widgets are redrawn with it.
     */
    private void startOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationListener(this, SensorManager.SENSOR_DELAY_NORMAL);
            orientationListener.setCallback(new OrientationListener.Callback() {
                @Override
                public void onOrientationChanged(OrientationListener.OrientationData data) {
                    if (dashboardLayout != null) {
                        dashboardLayout.setJoystickListener(data);
                        dashboardLayout.refreshWidgetsOfType(WidgetType.TWO_AXIS_JOYSTICK);
                    }
                }
            });
        }
        orientationListener.enable();
    }

    /**
     * Only disables the sensor and keeps the instance, so later enable calls in onResume or
     * onStart can restart it without rebuilding the callback.
     */
    private void stopOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * The dialog key is turned into an id with NumberParser.parseId, and any queued actions under
     * that id are discarded. A result of -1 is skipped.
     */
    @Override
    public void onDialogCancelled(String key) {
        int resId = NumberParser.parseId(key);
        if (resId != -1) {
            pendingActions.remove(resId);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        // Widgets are resumed only for an active project. An inactive project is in edit mode and
        // has nothing live to resume.
        if (project != null && project.isActive()) {
            dashboardLayout.resumeAllWidgets();

            if (!locationChecked) {
                // GPS widgets take precedence: when any are enabled the map check is not run, and
                // when shouldRequestLocation returns false there is no prompt at all, so at most
                // one permission flow starts.
                if (project.containsEnabledGPSWidgets()) {
                    if (shouldRequestLocation()) {
                        checkGpsPermissions(true);
                    }
                } else if (project.containsEnabledMapWidgets()) {
                    checkMapPermissions(true);
                }
                // The flag is set even when no prompt was needed, so later visibility changes
                // never re-check location for this activity.
                locationChecked = true;
            }
        }
    }

    /**
     * Switches the screen out of live mode. The local state, keyboard, edit mode and sensor are
     * updated first, and the server is told only when sendRequest is true; false updates the
     * screen alone.
     */
    protected void deactivateProject(boolean sendRequest) {
        if (project != null) {
            project.setActive(false);
            // The keep-screen-on flag is cleared only for projects that set it, mirroring the
            // addFlags calls in setProject and activateProject.
            if (project.isKeepScreenOn()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        hideKeyboard();

        if (dashboardLayout != null) {
            // Passing true puts the layout into edit mode. isTabsEnabled tells it whether to keep
            // tab handling while editing.
            dashboardLayout.applyEditMode(true, isTabsEnabled());
            dashboardLayout.refreshAllWidgets();
        }
        stopOrientationListener();

        if (sendRequest) {
            sendServerAction(new DeactivateAction(projectId));
        }
    }

    /**
     * Looks the project up again in UserProfile by projectId. When it is missing, the current
     * project is kept unchanged. Otherwise it goes through setProject, the options menu is rebuilt
     * for the new state, and the subclass hook runs last so it sees the final project.
     */
    protected void reloadProject() {
        UserProfile userProfile = UserProfile.INSTANCE;
        Project project = userProfile.getProjectById(projectId);
        if (project != null) {
            setProject(project);
            this.project = project;
            invalidateOptionsMenu();
            onProjectChanged(project);
        }
    }

    protected CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    protected DashboardLayout getDashboardLayout() {
        return dashboardLayout;
    }

    /**
     * Builds the tile screen intent. The project id goes under "id", and the given device id is
     * passed as "tile_id" next to "widget_id". onActivityResult reads "widget_id" back from the
     * result under request code 1004.
     */
    public Intent createWelteRaIntent(Context context, int projectId, int widgetId, int deviceId) {
        Intent intent = new Intent(context, WelteRaTileActivity.class);
        intent.putExtra("id", projectId);
        intent.putExtra("widget_id", widgetId);
        intent.putExtra("tile_id", deviceId);
        return intent;
    }

    /**
     * Does nothing unless the input method is currently accepting text. The window token comes
     * from the focused view, or from the dashboard when nothing has focus.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (imm != null) {
            if (imm.isAcceptingText()) {
                View focusedView = getCurrentFocus();
                if (focusedView == null) {
                    imm.hideSoftInputFromWindow(dashboardLayout.getWindowToken(), 0);
                } else {
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Applies the chosen sort type, re-sorts the tiles inside the project, redraws the widget and
     * sends the updated widget to the server. An id that does not resolve to a WelteRa, including
     * a missing widget, is ignored.
     */
    @Override
    public void onSortTypeSelected(int widgetId, SortType sortType) {
        if (project == null) {
            return;
        }

        Widget widget = project.getWidget(widgetId);
        if (widget instanceof WelteRa) {
            WelteRa welteRa = (WelteRa) widget;

            welteRa.setSortType(sortType);
            WelteRa.sortTiles(project, welteRa);
            if (dashboardLayout != null) {
                dashboardLayout.refreshWidgetById(widgetId);
            }
            sendServerAction(new UpdateWidgetAction(projectId, welteRa));
        }
    }

    /**
     * The selector is always redrawn, but the server is told only when the choice changed.
     * Example: previously 5 and picked 5 gives a redraw only; previously 5 and picked 7 also sends
     * a DeviceSelectorUpdateAction with 7.
     */
    @Override
    public void onDeviceSelected(int deviceSelectorId, int deviceId) {
        if (project == null) {
            return;
        }

        Widget widget = project.getWidget(deviceSelectorId);
        if (widget instanceof DeviceSelector) {
            DeviceSelector selector = (DeviceSelector) widget;

            int prevDeviceId = selector.getSelectedDeviceId();
            selector.setSelectedDeviceId(deviceId);
            if (dashboardLayout != null) {
                dashboardLayout.refreshWidgetById(deviceSelectorId);
            }

            if (prevDeviceId != deviceId) {
                sendServerAction(new DeviceSelectorUpdateAction(projectId, deviceSelectorId, deviceId));
            }
        }
    }

    /**
     * The preselected device comes from the widget's string value, with 0 as the fallback given to
     * NumberParser. An existing "devices" dialog is removed in the same transaction, so only one
     * is shown.
     */
    protected void showDeviceSelector(DeviceSelector widget) {
        if (project == null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment dialog = fragmentManager.findFragmentByTag("devices");
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Create and show the dialog.
        if (dialog != null) {
            // Cancel old dialogs
            ft.remove(dialog);
        }

        int selectedDeviceId = NumberParser.parseInt(widget.getValue(), 0);
        DeviceSelectDialog.newInstance(project, widget.getId(), selectedDeviceId).show(ft, "devices");
    }

    /**
     * Shows an online or offline snackbar for a device of this project. It is skipped when project
     * notifications are off or the device id is not in the project. An empty device name is
     * replaced by the default name string, and the tile widget is refreshed because tiles can
     * depend on device status.
     */
    protected void showDeviceStatus(int deviceId, boolean isOnline) {
        if (project == null || project.isNotificationsOff()) {
            return;
        }
        if (!project.containsDevice(deviceId)) {
            return;
        }

        String deviceName = project.getDevice(deviceId).getName();
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = getString(ResourceIds.deviceNameDefault);
        }

        String reason = getString(isOnline ? ResourceIds.deviceOnline : ResourceIds.deviceOffline, deviceName);
        showSnackbar(reason, Snackbar.LENGTH_LONG);
        refreshWelteRa();
    }

    /**
     * Overridable hook used after project swaps, device status changes and device list responses.
     * By default it only refreshes the tile widget.
     */
    protected void refreshWelteRa() {
        refreshWelteRaWidget();
    }

    /**
     * Passed to applyEditMode whenever the project is activated or deactivated.
     */
    protected abstract boolean isTabsEnabled();

    /**
     * Each returned type also gets widgetClickListener, and clicks on those types reach
     * onWidgetClicked through the default branch. The list is iterated, so it must not be null.
     */
    protected abstract List<WidgetType> getExtraWidgetTypes();

    /**
     * Receives clicks for widget types not handled by the built-in switch in widgetClickListener.
     */
    protected abstract void onWidgetClicked(Widget widget);

    /**
     * Called at the end of reloadProject and syncProject, after the new project is already stored
     * and pushed to the layout.
     */
    protected abstract void onProjectChanged(Project project);

    /**
     * Called on a ProjectActivatedResponse, before the orientation listener is started.
     */
    protected abstract void onProjectActivated(Project project);

    /**
     * Called on a ProjectDectivatedResponse, before the orientation listener is stopped.
     */
    protected abstract void onProjectDeactivated(Project project);

    /**
     * Optional per-screen handler listener. Null means none, and a non-null one is registered
     * after the application-wide listener in setDashboardLayout.
     */
    protected WidgetHandlerFactory.Listener createExtraListener() {
        return null;
    }

    /**
     * Handles two kinds of widget action data. A WidgetActionEvent carries an action id for a
     * SuperGraph (actions screen under 1003, fullscreen under 1002) or a WelteRa (sort dialog). A
     * Tile means a tile was tapped and opens the tile screen under 1004. Any other data is
     * ignored.
     */
    protected void onWidgetAction(int widgetId, Object actionData) {
        if (project == null) {
            return;
        }

        if (actionData instanceof WidgetActionEvent) {
            int actionId = ((WidgetActionEvent) actionData).getActionId();
            Widget widget = project.getWidget(widgetId);
            if (widget instanceof SuperGraph) {
                if (actionId == PrimaryResourceIds.superGraphActions) {
                    startActivityForResult(SuperGraphActionsActivity
                                    .createIntent(getBaseContext(), project, widget),
                            1003);
                } else if (actionId == PrimaryResourceIds.superGraphFullscreen) {
                    startActivityForResult(SuperGraphFullscreenActivity
                                    .createIntent(getBaseContext(), project, widget, dashboardLayout.getTextSizeMax()),
                            1002);
                }
            } else if (widget instanceof WelteRa) {
                WelteRa welteRa = (WelteRa) widget;
                if (actionId == PrimaryResourceIds.welteRaSort) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment dialog = fragmentManager.findFragmentByTag("sort");
                    FragmentTransaction ft = fragmentManager.beginTransaction();

                    if (dialog != null) {
                        // Cancel old dialogs
                        ft.remove(dialog);
                    }
                    // Create and show the dialog
                    SortTypeDialog.newInstance(welteRa).show(ft, "sort");
                }
            }
        } else if (actionData instanceof Tile) {
            Tile tile = (Tile) actionData;
            WelteRa widget = (WelteRa) project.getWidget(widgetId);
            int tileId = tile.getDeviceId();

            if (widget != null) {
                TileTemplate tileTemplate = widget.getTemplateById(tile.getTemplateId());
                // A tile whose template is missing or has no widgets has nothing to show, so no
                // screen is opened.
                if (tileTemplate == null || tileTemplate.getWidgets().isEmpty()) {
                    return;
                }

                // The online check applies only when disable-when-offline is set and the device is
                // known to the project. In every other case, including an unknown device id, the
                // tile opens through the else branch subject only to the double-tap window.
                if (widget.isDisableWhenOffline() && project.containsDevice(tileId)) {
                    if (project.getDevice(tileId).getStatus() == Status.ONLINE
                            && System.currentTimeMillis() > lastTileOpenTime) {

                        startActivityForResult(createWelteRaIntent(this, projectId, widgetId, tileId),
                                1004);
                        lastTileOpenTime = System.currentTimeMillis() + 500L; //500 to protect from double tap
                    }
                } else {
                    if (System.currentTimeMillis() > lastTileOpenTime) {
                        startActivityForResult(createWelteRaIntent(this, projectId, widgetId, tileId),
                                1004);
                        lastTileOpenTime = System.currentTimeMillis() + 500L; //500 to protect from double tap
                    }
                }
            }
        }
    }

    /**
     * Re-applies the current theme to the dashboard after the base class changes it.
     */
    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        if (dashboardLayout != null) {
            dashboardLayout.applyTheme(getAppTheme2());
        }
    }

    /**
     * The toolbar shadow is shown only when the dashboard has no tabs, presumably so it does not
     * sit on top of the tab row.
     */
    protected void applyShadow(Project project) {
        toolbar.setShadowEnabled(!dashboardLayout.hasTabs());
    }

    /**
     * Keeps the device tiles widget in step with UserProfile. If the profile now holds a different
     * widget object under the same id, for example after the project was reloaded, that new
     * instance is placed on the dashboard. Otherwise, or when the project cannot be found, the
     * existing widget is just redrawn.
     */
    protected void refreshWelteRaWidget() {
        Widget widget = dashboardLayout.getWidgetByType(WidgetType.DEVICE_TILES);
        if (widget != null) {
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null) {
                Widget widget2 = project.getWidget(widget.getId());
                if (widget2 != widget) {
                    dashboardLayout.bringWidgetToFront(widget2);
                } else {
                    dashboardLayout.refreshWidgetById(widget.getId());
                }
            } else {
                dashboardLayout.refreshWidgetById(widget.getId());
            }
        }
    }

    /**
     * Run from onResume. A project object in UserProfile that differs by reference from the
     * current one is swapped in, and the previously selected tab is restored. If nothing changed,
     * all widgets and the tile widget are redrawn instead. The options menu is rebuilt whenever a
     * project is present.
     */
    protected void syncProject() {
        Project newProject = UserProfile.INSTANCE.getProjectById(projectId);
        boolean reloadDashboard = false;
        if (newProject != null && (project == null || project != newProject)) {
            reloadDashboard = true;

            // The tab id is read before setProject so the user's tab can be reselected once the
            // layout holds the new project.
            int selectedTabId = dashboardLayout.getTabId();

            setProject(newProject);
            this.project = newProject;
            if (dashboardLayout != null) {
                dashboardLayout.selectTab(selectedTabId, false);
            }
            onProjectChanged(newProject);
        }

        if (!reloadDashboard && dashboardLayout != null) {
            dashboardLayout.refreshAllWidgets();
            refreshWelteRaWidget();
        }

        if (project != null) {
            invalidateOptionsMenu();
        }
    }

    public void setCoordinatorLayout(CoordinatorLayout coordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout;
    }

    /**
     * The three app broadcasts and location provider changes registered here are all handled in
     * onOtherIntent.
     */
    @Override
    protected void configureReceiverFilter(IntentFilter filter) {
        filter.addAction("com.zenbefen.android.UPDATE_WIDGETS_BY_TYPE");
        filter.addAction("com.zenbefen.android.UPDATE_WIDGETS_BY_TARGET");
        filter.addAction("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
        filter.addAction("android.location.PROVIDERS_CHANGED");
    }

    /**
     * Wires a new dashboard into this activity. It sets the initial multi-window state on API 24+,
     * registers the application-wide listener then the screen's own, and attaches the shared click
     * listener to the built-in and extra widget types. It finally routes the layout's outgoing
     * actions through a proxy.
     */
    public void setDashboardLayout(DashboardLayout dashboardLayout) {
        this.dashboardLayout = dashboardLayout;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dashboardLayout.setInMultiWindowOrLandscape(isInMultiWindowMode());
        }

        WidgetHandlerFactory.Listener extraMessageListener = ((ZenbefenApplication) getApplication()).getHandlerListener();
        if (extraMessageListener != null) {
            dashboardLayout.registerHandlerListener(extraMessageListener);
        }

        extraMessageListener = createExtraListener();
        if (extraMessageListener != null) {
            dashboardLayout.registerHandlerListener(extraMessageListener);
        }

        dashboardLayout.setWidgetListener(WidgetType.TIME_INPUT, widgetClickListener);
        dashboardLayout.setWidgetListener(WidgetType.MENU, widgetClickListener);
        dashboardLayout.setWidgetListener(WidgetType.DEVICE_SELECTOR, widgetClickListener);
        dashboardLayout.setWidgetListener(WidgetType.REPORT, widgetClickListener);
        dashboardLayout.setWidgetListener(WidgetType.TIMER, widgetClickListener);
        dashboardLayout.setWidgetListener(WidgetType.LINK_BUTTON, widgetClickListener);

        for (WidgetType widgetType : getExtraWidgetTypes()) {
            dashboardLayout.setWidgetListener(widgetType, widgetClickListener);
        }

        // Lets widgets send server actions and report widget actions without holding a reference
        // to the activity type; both calls forward straight to this class.
        dashboardLayout.setActionSenderProxy(new ActionSender() {
            @Override
            public void sendAction(ServerAction serverAction) {
                sendServerAction(serverAction);
            }

            @Override
            public void onWidgetAction(int widgetId, Object actionData) {
                BaseProjectActivity.this.onWidgetAction(widgetId, actionData);
            }
        });
    }

    /**
     * Requires a non-null project. The orientation sensor starts only for an active project that
     * contains a TWO_AXIS_JOYSTICK and stops for an inactive one. The layout, toolbar shadow and
     * tile widget are then updated. Keep-screen-on is only ever added here; clearing it is left to
     * deactivateProject.
     */
    public void setProject(Project project) {
        this.project = project;
        this.projectId = project.getId();

        if (project.isActive()) {
            if (project.containsWidgetType(WidgetType.TWO_AXIS_JOYSTICK)) {
                startOrientationListener();
            }
        } else {
            stopOrientationListener();
        }
        updateDashboardProject(project);
        applyShadow(project);

        refreshWelteRa();

        if (project.isActive()) {
            if (project.isKeepScreenOn()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Identical text is not shown again while the same snackbar is still visible. Example: "Device
     * offline" shown twice in a row shows once. A different text, or the same text after the first
     * one is gone, replaces the snackbar.
     */
    protected void showSnackbar(String text, int duration) {
        if (snackbar != null && snackbar.isShown()) {
            // if the message similar and is displayed do not create another one
            if (text.equals(lastSnackbarMessage)) {
                return;
            }
        }

        lastSnackbarMessage = text;
        snackbar = Snackbar.make(coordinatorLayout, text, duration);
        ThemeUtils.applySnackbarStyle(snackbar);
        snackbar.show();
    }

    /**
     * Does nothing until setDashboardLayout has run.
     */
    protected void updateDashboardProject(Project project) {
        if (dashboardLayout != null) {
            dashboardLayout.setProject(project);
        }
    }

    /**
     * The dialog's selected index is zero-based while the stored menu value is one-based, so index
     * 0 becomes "1". The value goes to the server only when the menu has a non-empty pin;
     * otherwise it stays local.
     */
    @Override
    public void onMenuSelected(int menuWidgetId, int selectedId, String value) {
        if (project == null) {
            return;
        }

        Widget widget = project.getWidget(menuWidgetId);
        if (widget instanceof Menu) {
            Menu menu = (Menu) widget;
            if (selectedId <= menu.getLabels().length) {
                menu.setValue(String.valueOf(selectedId + 1));
                if (dashboardLayout != null) {
                    dashboardLayout.refreshWidgetById(menu.getId());
                }

                //if datastream is pinned
                if (menu.isPinNotEmpty()) {
                    sendServerAction(WriteValueAction.obtain(menu, projectId));
                }
            }
        }
    }

    /**
     * Each app broadcast carries the project id under "id" and is ignored for other projects. A
     * missing extra reads as -1, which matches only while no project has been set.
     */
    @Override
    protected void onOtherIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.zenbefen.android.UPDATE_WIDGETS_BY_TYPE".equals(action)) {
            int projectId = intent.getIntExtra("id", -1);
            if (this.projectId != projectId) {
                return;
            }

            WidgetType widgetType = (WidgetType) intent.getSerializableExtra("widgetType");
            if (widgetType != null && dashboardLayout != null) {
                dashboardLayout.refreshWidgetsOfType(widgetType);
            }
        } else if ("com.zenbefen.android.UPDATE_WIDGETS_BY_TARGET".equals(action)) {
            int projectId = intent.getIntExtra("id", -1);
            if (this.projectId != projectId) {
                return;
            }

            int targetId = intent.getIntExtra("widgetTarget", -1);
            // A negative or missing target id refreshes nothing. Otherwise every widget pointing
            // at that target is redrawn.
            if (targetId >= 0 && dashboardLayout != null && project != null) {
                Widget[] widgets = project.getWidgetsByTargetId(targetId);
                for (Widget widget : widgets) {
                    dashboardLayout.refreshWidgetById(widget.getId());
                }
            }
        } else if ("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS".equals(action)) {
            int projectId = intent.getIntExtra("id", -1);
            if (this.projectId != projectId) {
                return;
            }

            int[] widgetsIds = intent.getIntArrayExtra("widgetsIds");
            if (widgetsIds != null) {
                for (int widgetId : widgetsIds) {
                    dashboardLayout.refreshWidgetById(widgetId);
                }
            }
        } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
            // Turning location providers on or off can change what map and GPS widgets display, so
            // they are redrawn, but only when the project has enabled GPS widgets.
            if (project != null) {
                if (project.containsEnabledGPSWidgets()) {
                    dashboardLayout.refreshWidgetsOfType(WidgetType.MAP);
                    dashboardLayout.refreshWidgetsOfType(WidgetType.GPS_STREAMING);
                    dashboardLayout.refreshWidgetsOfType(WidgetType.GPS_TRIGGER);
                }
            }
        }
    }

    /**
     * Responses whose project id is -1 are processed as global. Any other id must match this
     * screen's project. After the type-specific handling, failed responses may be shown as a
     * snackbar.
     */
    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        super.onServerResponse(serverResponse);

        if (serverResponse.getProjectId() != -1 && projectId != serverResponse.getProjectId()) {
            return;
        }

        if (serverResponse instanceof LoadProfileResponse) {
            if (serverResponse.isSuccess()) {
                reloadProject();
            }
        } else if (serverResponse instanceof SyncValueResponse) {
            if (project != null && project.isActive()) {
                SyncValueResponse syncResponse = (SyncValueResponse) serverResponse;
                Widget widget = project.getWidget(syncResponse.getWidgetId());
                if (widget != null && dashboardLayout != null) {
                    dashboardLayout.refreshWidgetById(syncResponse.getWidgetId());
                }
            }
        } else if (serverResponse instanceof GetWidgetResponse) {
            // The project is re-read from UserProfile because the response may have replaced it.
            // If the widget is not in that project, the whole project is reloaded; otherwise the
            // new widget instance is placed on the dashboard.
            this.project = UserProfile.INSTANCE.getProjectById(projectId);
            if (this.project != null) {
                GetWidgetResponse widgetResponse = (GetWidgetResponse) serverResponse;
                Widget widget = this.project.getWidget(widgetResponse.getWidgetId());
                if (widget == null) {
                    reloadProject();
                } else {
                    dashboardLayout.bringWidgetToFront(widget);
                }
            }
        } else if (serverResponse instanceof SetWidgetPropertyResponse) {
            SetWidgetPropertyResponse setResponse = (SetWidgetPropertyResponse) serverResponse;
            if (dashboardLayout != null && project != null && project.isActive()) {
                dashboardLayout.refreshWidgetById(setResponse.getWidgetId());
            }
        } else if (serverResponse instanceof GetSuperGraphDataResponse) {
            if (project != null && project.isActive()) {
                GetSuperGraphDataResponse getGraphResponse = (GetSuperGraphDataResponse) serverResponse;
                dashboardLayout.refreshWidgetById(getGraphResponse.getWidgetId());
            }
        } else if (serverResponse instanceof ProjectActivatedResponse) {
            if (project != null) {
                onProjectActivated(project);
                startOrientationListener();
            }
        } else if (serverResponse instanceof ProjectDectivatedResponse) {
            if (project != null) {
                onProjectDeactivated(project);
                stopOrientationListener();
            }
        } else if (serverResponse instanceof GetDevicesResponse) {
            if (project != null) {
                refreshWelteRa();
            }
        } else if (serverResponse instanceof DeviceStatusChangedResponse) {
            DeviceStatusChangedResponse deviceStatusChangedResponse = (DeviceStatusChangedResponse) serverResponse;
            showDeviceStatus(deviceStatusChangedResponse.getDeviceId(), deviceStatusChangedResponse.isOnline());
        }

        // Failure code 1003 is ignored entirely. Codes 7 and 18 are never shown. Any other code is
        // shown only while the coordinator layout is visible, and code 2003 stays on screen until
        // dismissed while the others use the long duration.
        if (!serverResponse.isSuccess()) {
            short error = serverResponse.getCode();
            if (error == 1003) {
                return;
            }

            if (coordinatorLayout.getVisibility() == View.VISIBLE) {
                if (error == 7 || error == 18) {
                    //do nothing, do not show message on Snackbar
                } else {
                    String message = BleErrorMessages.getMessage((ZenbefenApplication) getApplication(), serverResponse);
                    showSnackbar(message, error == 2003 ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * Dispatches confirm-dialog results by tag. The GPS confirm asks for fine and coarse location
     * from API 30 on, adds background location on API 29 and uses ActivityCompat below that. The
     * map confirm asks for fine and coarse only. Both use request code 200, which
     * onRequestPermissionsResult handles.
     */
    @Override
    public void onDialogResult(String tag) {
        if ("gps_permission_confirm".equals(tag)) {
            if (Build.VERSION.SDK_INT >= 30) {
                requestPermissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                }, 200);
            } else if (Build.VERSION.SDK_INT >= 29) {
                requestPermissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                }, 200);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                }, 200);
            }
        } else if ("map_permission_confirm".equals(tag)) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            }, 200);
        } else if ("location_enable".equals(tag)) {
            // Confirming the location-disabled dialog opens the system location settings; nothing
            // is refreshed until providers change or the screen is shown again.
            startActivity(ActivityHelper.getLocationSettingsIntent());
        } else {
            // Any other tag is treated as a pending-action id. A tag that does not parse gives -1
            // and is skipped. Queued actions are sent in order and then removed so they cannot be
            // sent twice.
            int resId = NumberParser.parseInt(tag, -1);
            if (resId != -1) {
                List<ServerAction> actions = pendingActions.get(resId);
                if (actions != null) {
                    for (ServerAction action : actions) {
                        sendServerAction(action);
                    }
                    pendingActions.remove(resId);
                }
            }
        }
    }

    /**
     * Every returning child screen causes a project reload, whatever its request or result code,
     * so edits made there show up on the dashboard. After that, request codes 1003 and 1004 get
     * extra handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        reloadProject();

        // A period picked on the SuperGraph's actions screen is loaded from its first page.
        if (requestCode == 1003 && resultCode == RESULT_OK && project != null) {
            // Only a result of RESULT_OK under 1003 gets here, and the graph id is read from the
            // returned intent's "id" extra.
            Widget graph = project.getWidget(data.getIntExtra("id", -1));
            if (graph != null) {
                new SuperGraphHandler().onLoad(getApplicationContext(), project, graph);
            }
        }

        // For tile screens (1004), result code 2 asks the server for the device list again. Any
        // other result switches to the tab holding the widget. When a widget id came back, the
        // project cache entry is dropped and that widget is fetched fresh.
        if (requestCode == 1004 && data != null) {
            int widgetId = data.getIntExtra("widget_id", -1);
            if (resultCode == 2) {
                sendServerAction(new GetDevicesAction(projectId));
            } else if (widgetId >= 0 && project != null) {
                Widget welteRa = project.getWidget(widgetId);
                if (welteRa != null) {
                    dashboardLayout.selectTab(welteRa.getTabId(), true);
                }
            }

            if (widgetId >= 0) {
                getApp().projectCache.invalidate(projectId);
                sendServerAction(new GetWidgetAction(projectId, widgetId));
            }
        }
    }

    /**
     * Any orientation other than portrait counts as landscape for the layout. In portrait the flag
     * follows multi-window mode on API 24+ and is false before it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //check is landscape orientation applicable
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (dashboardLayout != null) {
                dashboardLayout.setInMultiWindowOrLandscape(true);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (dashboardLayout != null) {
                    dashboardLayout.setInMultiWindowOrLandscape(isInMultiWindowMode());
                }
            } else {
                if (dashboardLayout != null) {
                    dashboardLayout.setInMultiWindowOrLandscape(false);
                }
            }
        }
    }

    /**
     * The callback is cleared so the sensor listener no longer calls into this finished activity,
     * and the project reference is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (orientationListener != null) {
            orientationListener.setCallback(null);
        }

        project = null;
    }

    /**
     * Lets the dashboard drop its widget views when the system is low on memory.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (dashboardLayout != null) {
            dashboardLayout.releaseViews();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        if (dashboardLayout != null) {
            dashboardLayout.setInMultiWindowOrLandscape(isInMultiWindowMode);
        }
    }

    /**
     * From API 24, an activity in multi-window mode stays visible while paused, so the sensor and
     * widgets keep running here and are stopped in onStop instead. Before API 24, pausing always
     * stops them.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInMultiWindowMode()) {
                stopOrientationListener();
                if (project != null && project.isActive()) {
                    dashboardLayout.pauseAllWidgets();
                }
            }
        } else {
            stopOrientationListener();
            if (project != null && project.isActive()) {
                dashboardLayout.pauseAllWidgets();
            }
        }
    }

    /**
     * Sets the initial landscape state once the views exist. Portrait is left to
     * setDashboardLayout and onConfigurationChanged.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Configuration newConfig = getResources().getConfiguration();
        //check is landscape orientation applicable
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (dashboardLayout != null) {
                dashboardLayout.setInMultiWindowOrLandscape(true);
            }
        }
    }

    /**
     * For request code 200, one granted permission is enough. Example: fine denied and coarse
     * granted still refreshes the GPS and map widgets, which can now use location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 200) {
            boolean granted = false;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                    break;
                }
            }

            if (granted && project != null) {
                //refresh all widget that required permission
                Widget[] widgets = project.getWidgetsByTypes(WidgetType.GPS_STREAMING,
                        WidgetType.GPS_TRIGGER,
                        WidgetType.MAP);

                DashboardLayout dashboard = getDashboardLayout();
                for (Widget widget : widgets) {
                    dashboard.refreshWidgetById(widget.getId());
                }
            }
        }
    }

    /**
     * Re-syncs the project first so the dashboard reflects any profile change made while away. The
     * sensor is re-enabled only if it was created before; in multi-window mode on API 24+ that is
     * done in onStart instead.
     */
    @Override
    protected void onResume() {
        super.onResume();

        syncProject();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInMultiWindowMode()) {
                if (orientationListener != null) {
                    orientationListener.enable();
                }
            }
        } else {
            if (orientationListener != null) {
                orientationListener.enable();
            }
        }
    }

    /**
     * Counterpart of onStop for multi-window mode: the sensor is re-enabled on start because
     * onResume skips that case.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode()) {
                if (orientationListener != null) {
                    orientationListener.enable();
                }
            }
        }
    }

    /**
     * Counterpart of onPause: in multi-window mode on API 24+ the sensor and widgets are stopped
     * only once the activity is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode()) {
                stopOrientationListener();
                if (project != null && project.isActive()) {
                    dashboardLayout.pauseAllWidgets();
                }
            }
        }
    }

    /**
     * The connection progress is suppressed until a project has been loaded.
     */
    @Override
    protected void showConnectProgress() {
        if (project != null) {
            super.showConnectProgress();
        }
    }

    /**
     * After the base notification dialog, the device list is requested again so device state on
     * the dashboard matches the notification.
     */
    @Override
    protected void showNotificationDialog(String title, String message, int reason) {
        super.showNotificationDialog(title, message, reason);
        //do sync of devices
        sendServerAction(new GetDevicesAction(projectId));
    }

    /**
     * Switches the project to live mode locally and leaves edit mode. The orientation sensor
     * starts for orientation widgets and location permissions are checked. The server is told only
     * when activate is true. The project must already be set; otherwise nothing happens.
     */
    protected void activateProject(boolean activate) {
        if (project == null) {
            return;
        }

        project.setActive(true);

        if (project.containsOrientationWidgets()) {
            startOrientationListener();
        }

        if (project.containsEnabledGPSWidgets()) {
            if (shouldRequestLocation()) {
                checkGpsPermissions(true);
            }
        } else if (project.containsEnabledMapWidgets()) {
            checkMapPermissions(true);
        }
        if (activate) {
            sendServerAction(new ActivateAction(projectId));
        }
        if (dashboardLayout != null) {
            dashboardLayout.applyEditMode(false, isTabsEnabled());
            dashboardLayout.refreshAllWidgets();
        }

        if (project.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Hook consulted before the GPS permission check in onVisible and activateProject. Returning
     * false also skips the map check, because that check only runs when no GPS widgets are
     * enabled.
     */
    protected boolean shouldRequestLocation() {
        return true;
    }

    protected boolean checkGpsPermissions(boolean showRequest) {
        // hasFine and hasCoarse are true when the permission is NOT granted. hasBackground is true
        // when it IS granted, and always below API 29 (Q).
        boolean hasFine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;
        boolean hasCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;
        boolean hasBackground =
                Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                == PackageManager.PERMISSION_GRANTED;

        // A prompt is needed when both fine and coarse are missing, or when background location is
        // missing on API 29+. Example: on API 29 with fine granted but background denied, the
        // request path is still taken.
        if ((hasFine && hasCoarse) || !hasBackground) {
            boolean shouldShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                shouldShowRequest |= ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }

            // When the system says a rationale should be shown, an explanatory confirm dialog
            // comes first and its confirm leads to onDialogResult. Otherwise permissions are
            // requested directly. The message is specific only when exactly one of GPS trigger or
            // GPS stream widgets is enabled; with both or neither, the general message is used.
            if (showRequest && shouldShowRequest) {
                String message = getString(ResourceIds.gpsPermissionMessage);
                if (project != null) {
                    boolean gpsTrigger = project.containsEnabledGPSTriggerWidgets();
                    boolean gpsStream = project.containsEnabledGPSStreamWidgets();
                    if (gpsTrigger != gpsStream) {
                        if (gpsStream) {
                            message = getString(ResourceIds.gpsStreamPermissionMessage);
                        } else {
                            message = getString(ResourceIds.gpsTriggerPermissionMessage);
                        }
                    }
                }

                ConfirmRemoveDialog
                        .newInstance("gps_permission_confirm",
                                getString(ResourceIds.permissionTitle), message,
                                ResourceIds.permissionConfirm, ResourceIds.permissionCancel)
                        .show(getSupportFragmentManager(), "gps_permission_confirm");
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    }, 200);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    }, 200);
                }
            }
            // Returns false while permissions are being asked for. The result arrives later
            // through onRequestPermissionsResult.
            return false;
        }

        // Permissions are fine but location is switched off. The info dialog's "location_enable"
        // tag makes onDialogResult open the location settings.
        if (!ActivityHelper.isLocationEnabled(this)) {
            ConfirmRemoveDialog
                    .newInfoInstance("location_enable",
                            getString(ResourceIds.locationDisabledMessage),
                            ResourceIds.locationConfirm, ResourceIds.locationCancel)
                    .show(getSupportFragmentManager(), "location_enable");
            return false;
        }

        // Only reached with permissions granted and location enabled; the final readiness comes
        // from ActivityHelper.
        return ActivityHelper.isLocationReady(this);
    }

    /**
     * Like checkGpsPermissions, but only fine and coarse location matter and nothing is returned.
     * A rationale dialog or a direct request is used when both are missing, and the
     * location-disabled dialog is shown when location services are off.
     */
    protected void checkMapPermissions(boolean showRequest) {
        boolean hasFine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;
        boolean hasCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;

        if (hasFine && hasCoarse) {
            if (showRequest && (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))){
                ConfirmRemoveDialog
                        .newInstance("map_permission_confirm",
                                getString(ResourceIds.permissionTitle),
                                getString(ResourceIds.mapPermissionMessage),
                                ResourceIds.permissionConfirm, ResourceIds.permissionCancel)
                        .show(getSupportFragmentManager(), "map_permission_confirm");
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                }, 200);
            }

            return;
        }

        if (!ActivityHelper.isLocationEnabled(this)) {
            ConfirmRemoveDialog
                    .newInfoInstance("location_enable",
                            getString(ResourceIds.locationDisabledMessage),
                            ResourceIds.locationConfirm, ResourceIds.locationCancel)
                    .show(getSupportFragmentManager(), "location_enable");
            return;
        }

        ActivityHelper.isLocationReady(this);
    }

}
