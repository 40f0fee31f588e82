/*
 * Shows one dashboard and switches it between two modes: an edit mode, where widgets are added
 * from a side drawer menu and the profile is saved after each change, and a run mode, where the
 * drawer is locked and control values are written out and read back. onCreate loads the dashboard
 * from App by the id in the intent or saved state. toggleRun and onPageSelected start or stop the
 * dashboard by handing action objects to c_2.a(), and onPrepareOptionsMenu swaps the toolbar items
 * to match the mode. Control settings and dashboard settings open in other activities under
 * request codes 100 and 101, whose results onActivityResult applies. The onEventMainThread methods
 * turn value and joystick events into write actions and apply read responses, ignoring input
 * events while editing, and report server errors.
 */
package com.zenbefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.zenbefen.R;

import com.zenbefen.android.App;
import com.zenbefen.android.event.AdditionalPinChangeEvent;
import com.zenbefen.android.event.ValueChangeEvent;
import com.zenbefen.android.exception.ControlException;
import com.zenbefen.android.exception.ValidationException;
import com.zenbefen.android.task.NotificationTask;
import com.zenbefen.android.menu.MenuItemProvider;
import com.zenbefen.android.menu.WidgetMenuItem;
import com.zenbefen.android.fragment.ControlListener;
import com.zenbefen.android.fragment.StopDialogFragment;
import com.zenbefen.android.helper.ControlIntentFactory;
import com.zenbefen.android.helper.DashboardTimer;
import com.zenbefen.android.helper.JoystickEvent;
import com.zenbefen.android.logic.control.JoystickLogic;
import com.zenbefen.android.model.Control;
import com.zenbefen.android.model.Dashboard;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.ServerResponse;
import com.zenbefen.android.model.action.ActivateAction;
import com.zenbefen.android.model.action.DeactivateAction;
import com.zenbefen.android.model.action.InitDashboardAction;
import com.zenbefen.android.model.action.PingAction;
import com.zenbefen.android.model.action.SaveProfileAction;
import com.zenbefen.android.model.action.WriteValueAction;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.response.ReadValueResponse;
import com.zenbefen.android.widget.adapter.MenuAdapter;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.zenbefen.android.widget.dashboard.DashboardListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import b.a.a.c_2;

import com.a.a.n;
import com.a.a.x;

/**
 * Activity for a dashboard.
 */
public final class DashboardActivity extends BaseActivity implements
        View.OnClickListener, ControlListener, DashboardListener {

    private static final Logger logger = LoggerFactory.getLogger(DashboardActivity.class);

    @InjectView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @InjectView(R.id.layout_dashboard)
    DashboardLayout dashboardLayout;

    @InjectView(R.id.menu_layout)
    View menuLayout;

    @InjectView(R.id.content_frame)
    View contentLayout;

    /**
     * Fetched lazily by hideKeyboard on first use and reused afterwards.
     */
    private InputMethodManager inputManager;

    private Dashboard dashboard;
    /**
     * Key into App's dashboards; read in onCreate from the 'dashboard' value and written back
     * under the same key in onSaveInstanceState, so a recreated activity reloads the same
     * dashboard.
     */
    int dashboardId; //saved id

    /**
     * Enabled in onResume and disabled in onPause; its current joystick event seeds the joystick
     * widget when a run starts.
     */
    private DashboardTimer updateHelper;

    /**
     * Holds the last server error message shown, so onEventMainThread(ServerResponse) can compare
     * its text before showing another one.
     */
    private n snackbar;

    /**
     * Created while the activity is constructed, so work posted from onResume runs later on that
     * same thread, after onResume has returned.
     */
    private Handler handler = new Handler();

    //start/stop button
    ImageView startIcon;

    /**
     * Server error codes already reported during the current run; toggleRun clears it each time
     * the dashboard is switched to run mode.
     */
    private Set<Character> shownErrorCodes = new HashSet<>();

    private void showStopDialog(Dashboard dash) {
        StopDialogFragment newFragment = StopDialogFragment.newInstance(dash);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.a();
        // A fragment already registered under 'stop_dialog' is looked up and passed to the
        // transaction before the new dialog is shown under that same tag.
        Fragment prev = fm.a("stop_dialog");
        if (prev != null) {
            ft.a(prev);
        }
        newFragment.show(ft, "stop_dialog");
    }

    /**
     * Activates dashboard, pings the server and requests widget initialization.
     */
    private void startDashboard() {
        Dashboard newDashboard = dashboardLayout.getDashboard();
        c_2 bus = c_2.a();
        // The three actions are handed over in this order: activate by id, ping, then initialise
        // widgets with the full dashboard object.
        bus.c(new ActivateAction(newDashboard.getId()));
        bus.c(new PingAction());
        bus.c(new InitDashboardAction(newDashboard));

        // Leaving edit mode and locking the drawer closed keeps the widget menu out of reach while
        // the board runs; stopDashboard undoes both steps.
        dashboardLayout.setEditMode(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void stopDashboard() {
        c_2.a().c(new DeactivateAction());

        dashboardLayout.setEditMode(true);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * In case of edit - request to save profile.
     */
    private void saveProfileIfEditing() {
        if (dashboardLayout.isEditMode()) {
            saveProfile();
        }
    }

    /**
     * Sends request to save profile.
     */
    private void saveProfile() {
        c_2.a().c(new SaveProfileAction());
    }

    /**
     * Builds item of menu for adding widgets to dashboard.
     *
     * @return built menu's layout
     */
    private View buildMenu() {
        // Each section from MenuItemProvider is added to the adapter, then every adapter row is
        // inflated and added straight into the LinearLayout, rather than being shown through a
        // list view.
        MenuAdapter menuAdapter = new MenuAdapter(getBaseContext());
        SparseArray<List<WidgetMenuItem>> menuItems = MenuItemProvider.getItems();

        int sectionsCount = menuItems.size();
        for (int i = 0; i < sectionsCount; i++) {
            int titleResId = menuItems.keyAt(i);
            List<WidgetMenuItem> items = menuItems.valueAt(i);

            menuAdapter.addSection(titleResId, items);
        }

        int itemCount = menuAdapter.getCount();
        LinearLayout menuListLayout = (LinearLayout) menuLayout.findViewById(R.id.layout_menu);
        for (int position = 0; position < itemCount; position++) {
            // A null convertView is passed because no row view is recycled here; every row stays
            // in the layout.
            View view = menuAdapter.getView(position, null, menuListLayout);

            Object item = menuAdapter.getItem(position);
            // Only WidgetMenuItem rows get a tag and click listener, and onClick relies on that
            // tag to know which widget to add; rows of any other type stay unclickable.
            if (item instanceof WidgetMenuItem) {
                view.setTag(item);
                view.setOnClickListener(this);
            }

            menuListLayout.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return menuLayout;
    }

    protected void rotateStartIcon(int rotate) {
        // Rotates about the icon centre from the last stored angle to the new one. With zero
        // duration and fill-after, the icon jumps straight to the new angle and stays there. For
        // example, with rotation at 0, a call with 180 animates from 0 to 180 and stores 180, so a
        // later call with 0 goes from 180 back to 0.
        RotateAnimation anim = new RotateAnimation(rotation, rotate, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setStartOffset(0);
        anim.setDuration(0);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);

        startIcon.startAnimation(anim);

        rotation = rotate;
    }

    /**
     * Angle in degrees at which rotateStartIcon last left the start icon; starts at 0.
     */
    private int rotation = 0;

    /**
     * Open control settings.
     *
     * @param control to open settings for
     */
    @Override
    public void openControlSettings(Control control) {
        // The factory picks the logic for the control's type; when it returns no intent, nothing
        // is started.
        Intent intent = ControlIntentFactory.getInstance().forControl(control).createIntent(this, control);
        if (intent != null) {
            intent.putExtra("id", control.getId());
            intent.putExtra("dashboardId", dashboardLayout.getDashboard().getId());

            // Request code 100 routes the result to the first branch of onActivityResult, where
            // the returned 'id' extra selects the control.
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Toggles run/edit mode.
     */
    protected void toggleRun() {
        Dashboard dash = dashboardLayout.getDashboard();
        App app = ((App) getApplication());

        if (dashboardLayout.isEditMode()) { //if switching to run
            // If App's active dashboard is a different one, the user is asked to stop it first,
            // and this dashboard stays in edit mode.
            Dashboard activated = app.getActiveDashboard();
            //another dashboard is running - ask to stop it first
            if (activated != null && activated.getId() != dash.getId()) {
                showStopDialog(activated);
                return;
            }
            shownErrorCodes.clear();

            //refresh joystick widget
            JoystickLogic logic = (JoystickLogic) ControlIntentFactory.getInstance().forType(WidgetType.TWO_AXIS_JOYSTICK);
            // The joystick widget is primed with the timer's current joystick event before the run
            // starts; onEventMainThread(JoystickEvent) repeats the same steps for later events.
            logic.handleEvent(updateHelper.getJoystickEvent());
            dashboardLayout.addWidget(WidgetType.TWO_AXIS_JOYSTICK);

            startDashboard();
        } else {
            // Stopping also clears widget state and saves the profile unconditionally, unlike the
            // callbacks that go through saveProfileIfEditing.
            stopDashboard();
            dashboardLayout.resetWidgets();
            saveProfile();
        }
        // Rebuilding the options menu runs onPrepareOptionsMenu, which swaps the start and stop
        // items for the new mode.
        supportInvalidateOptionsMenu();
    }

    //---------------- DASHBOARD EVENTS

    /**
     * Starts the dashboard again and refreshes the options menu.
     */
    @Override
    public void onPageSelected(int pageIndex) {
        startDashboard();

        supportInvalidateOptionsMenu();
    }

    @Override
    public void onControlEdit(Control updatedControl) {
        // Saves when editing, then makes the same drawerLayout.i call on the menu that closeMenu
        // makes.
        saveProfileIfEditing();
        drawerLayout.i(menuLayout);
    }

    @Override
    public void closeMenu() {
        drawerLayout.i(menuLayout);
    }

    @Override
    public void onControlUpdated(Control updatedControl) {
        saveProfileIfEditing();
    }

    @Override
    public void onLayoutChanged() {
        saveProfileIfEditing();
    }

    @Override
    public void hideKeyboard() {
        if (inputManager == null) {
            inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // The keyboard is asked to hide only when an input is currently accepting text.
        if (inputManager.isAcceptingText()) {
            inputManager.hideSoftInputFromWindow(
                    dashboardLayout.getWindowToken(), 0);
        }
    }

    //---------------- ACTIVITY related

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 comes from openControlSettings, and 101 comes from the settings item in
        // onOptionsItemSelected.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // A missing 'id' extra reads as -1 and is ignored, so a result without an id
                    // changes nothing; in both outcomes the profile is saved only in edit mode.
                    int id = data.getIntExtra("id", -1);
                    if (id >= 0) {
                        dashboardLayout.onControlSettingsApplied(id);
                        saveProfileIfEditing();
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    int id = data.getIntExtra("id", -1);
                    if (id >= 0) {
                        dashboardLayout.onControlSettingsCanceled(id);
                        saveProfileIfEditing();
                    }
                }
            }
        } else if (requestCode == 101) {
            // DashboardEditActivity returns this action with RESULT_CANCELED after deleting the
            // dashboard; the profile is saved and the same intent is passed on to this activity's
            // caller.
            if (data != null && "com.zenbefen.android.REMOVE_DASHBOARD".equals(data.getAction())) {
                c_2.a().c(new SaveProfileAction());
                setResult(RESULT_CANCELED, data);
                finish();
            } else {
                // Any other result, including a plain back press from settings, reloads the
                // dashboard by id so that changed settings take effect; a dashboard without a
                // board type closes this screen.
                Dashboard dashboard = ((App) getApplication()).getDashboard(dashboardId);
                if (dashboard.getBoardType() == null) {
                    finish();
                } else {
                    if (TextUtils.isEmpty(dashboard.getName())) {
                        // An empty name falls back to the default dashboard title.
                        setToolbarTitle(toolbar, getString(R.string.title_dashboard));
                    } else {
                        setToolbarTitle(toolbar, dashboard.getName());
                    }

                    if (dashboardLayout != null) {
                        dashboardLayout.setDashboard(dashboard);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The caller receives the shown dashboard's id under 'dashboard', the same key onCreate
        // reads; the zero transition arguments suppress the exit animation.
        if (dashboardLayout.getDashboard() != null) {
            intent.putExtra("dashboard", dashboardLayout.getDashboard().getId());
        }
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof WidgetMenuItem) {
            // While the dashboard runs, adding is refused with an informational message and no
            // control is created.
            if (!dashboardLayout.isEditMode()) {
                n.a((Context) this)
                        .a(R.string.inform_active_dashboard)
                        .a(this);
                return;
            }

            WidgetMenuItem item = (WidgetMenuItem) tag;
            WidgetType widgetType = item.getWidgetType();
            // The control is created for the current dashboard by the logic registered for the
            // item's widget type.
            Control control = ControlIntentFactory.getInstance().forType(widgetType).createControl(dashboardLayout.getDashboard());

            //HACK for large buttons
            switch (item.getTitleResId()) {
                // For the large button and large slider titles, the created width is doubled, so a
                // width of 2 becomes 4, and the height keeps its created value.
                case R.string.item_large_button_title:
                case R.string.item_large_slider_title:
                    control.setWidth(control.getWidth() * 2);
                    control.setHeight(control.getHeight());
            }

            try {
                dashboardLayout.addControl(control);
                // A notification control also gets a NotificationTask on the app's task executor,
                // but only after addControl has succeeded.
                if (control.getType() == WidgetType.NOTIFICATION) {
                    ((App) getApplication()).getTaskExecutor().execute(new NotificationTask(control, getBaseContext()));
                }
            } catch (ControlException | ValidationException | IllegalArgumentException e) {
                // A rejected control does not end the activity; the exception message is passed to
                // a materialdialogs builder with an OK label and shown.
                new com.afollestad.materialdialogs.k(this)
                        .b(e.getMessage())
                        .d(android.R.string.ok)
                        .e()
                        .show();
            }
        }
    }

    //---------------- ACTIVITY LIFECYCLE

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("onCreate");

        setContentView(R.layout.act_dashboard);

        // Binds the four annotated fields through the generated injector, so they can be used from
        // here on.
        ButterKnife.inject(this);


        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lParams = menuLayout.getLayoutParams();
        // The drawer menu takes the full screen width minus one toolbar height; for example, a
        // 1080 px wide screen with a 168 px toolbar gives a 912 px menu.
        lParams.width = dm.widthPixels - toolbar.getLayoutParams().height;
        menuLayout.forceLayout();

        toolbar.setNavigationIcon(R.drawable.icn_navbar_home);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerLayout.a(R.drawable.menu_shadow, Gravity.END);
        drawerLayout.setDrawerListener(new DrawerListener(this));

        dashboardLayout.setDashboardListener(this);

        buildMenu();

        // Saved state wins over the launching intent; both carry the id under 'dashboard'.
        Bundle data = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        dashboardId = data.getInt("dashboard");
        App app = (App) getApplication();
        dashboard = app.getDashboard(dashboardId);

        // An unknown id closes the screen and skips the rest of the setup.
        if (dashboard == null) {
            finish();
            return;
        }

        if (TextUtils.isEmpty(dashboard.getName())) {
            setTitle(getString(R.string.title_dashboard));
        } else {
            setTitle(dashboard.getName());
        }

        dashboardLayout.setDashboard(dashboard);
        // The layout opens in run mode only when App marks this dashboard as active, so returning
        // to a running board keeps it running.
        if (app.getActiveDashboard() != null && app.getActiveDashboard().getId() == dashboard.getId()) {
            dashboardLayout.setEditMode(false);
        } else {
            dashboardLayout.setEditMode(true);
        }

        supportInvalidateOptionsMenu();

        updateHelper = new DashboardTimer(this, 3);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        c_2.a().a(this);
        ((App) getApplication()).setInBackground(false);

        // The App background flag and the timer are switched here and switched back in onPause.
        updateHelper.enable();
        logger.debug("onResume");

        // A dashboard without a model gets PostLoadTask posted to the handler instead of running
        // it inside onResume.
        if (dashboard != null && dashboard.getModel() == null) {
            handler.post(new PostLoadTask(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        c_2.a().b(this);
        ((App) getApplication()).setInBackground(true);

        updateHelper.disable();
        logger.debug("onPause");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        logger.debug("onSaveInstanceState");
        super.onSaveInstanceState(outState);
        outState.putInt("dashboard", dashboardId);
        outState.putBoolean("run", dashboardLayout.isEditMode());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.dashboard, menu);

        MenuItem item = menu.findItem(R.id.action_start);
        // The start item uses a custom view whose ImageView is kept in startIcon and given its own
        // click listener, because clicks on a custom action view do not reach
        // onOptionsItemSelected.
        View actionView = getLayoutInflater().inflate(R.layout.l_action_run, null);
        startIcon = (ImageView) actionView.findViewById(R.id.action_start);
        startIcon.setImageResource(R.drawable.icn_navbar_play);
        startIcon.setOnClickListener(new StartClickListener(this));
        MenuItemCompat.setActionView(item, actionView);
        MenuItemCompat.b(item);

        return true;
    }

    //---- REQUESTS

    public void onEventMainThread(ValueChangeEvent event) {
        // Value events are acted on only in run mode and only when they carry a control.
        if (!dashboardLayout.isEditMode()) {
            if (event.getControl() != null) {
                Dashboard dash = dashboardLayout.getDashboard();
                Control control = event.getControl();
                String value = event.getValue();

                // An additional pin event stores the value on that pin and writes it only if the
                // control has that pin; other events update the main value only when isUpdateValue
                // is set, and write only when the control has a main pin.
                if (event instanceof AdditionalPinChangeEvent) {
                    AdditionalPinChangeEvent pcEvent = (AdditionalPinChangeEvent) event;

                    control.setAdditionalPinValue(pcEvent.getPinId(), value);
                    Pin pin = control.getAdditionalPin(pcEvent.getPinId());
                    if (pin != null) {
                        WriteValueAction action = new WriteValueAction(control, value, pin, dash.getId());
                        // The event's immediate flag is copied to the write action in both
                        // branches.
                        action.setImmediate(event.isImmediate());
                        c_2.a().c(action);
                    }
                } else {
                    if (event.isUpdateValue()) {
                        control.setValue(value);
                    }

                    if (control.getPin() != null) {
                        WriteValueAction action = new WriteValueAction(control, dash.getId());
                        action.setImmediate(event.isImmediate());
                        c_2.a().c(action);
                    }
                }
            }
        }
    }

    public void onEventMainThread(JoystickEvent event) {
        if (!dashboardLayout.isEditMode()) {
            JoystickLogic logic = (JoystickLogic) ControlIntentFactory.getInstance().forType(WidgetType.TWO_AXIS_JOYSTICK);
            logic.handleEvent(event);
            dashboardLayout.addWidget(WidgetType.TWO_AXIS_JOYSTICK);
        }
    }


    public void onEventMainThread(ServerResponse response) {
        // A read value is applied only if it targets this dashboard, this dashboard is App's
        // active one and the response succeeded; a failed read returns here, so it never reaches
        // the error reporting below.
        if (response instanceof ReadValueResponse) {
            ReadValueResponse rEvent = (ReadValueResponse) response;
            int dashboardId = rEvent.getDashboardId();
            Dashboard dash = dashboardLayout.getDashboard();

            App app = (App) getApplication();
            boolean isActive = app.getActiveDashboard() != null && app.getActiveDashboard().getId() == dash.getId();
            if (dash.getId() != dashboardId || !isActive || !response.isSuccess()) {
                return;
            }
            int controlId = rEvent.getControlId();
            String newValue = rEvent.getControlValue();
            dashboardLayout.setControlValue(controlId, newValue);
        }
        if (!response.isSuccess()) {

            //error 7 is shown only once until the dashboard is started again
            if (response.getCode() == 7
                    && shownErrorCodes.contains(response.getCode())) {
                return;
            } else if (response.getCode() == 7) {
                shownErrorCodes.add(response.getCode());
            }

            // Code 1003 never produces a message; any other code maps to a string resource that is
            // formatted with the board type.
            if (response.getCode() != 1003) {
                String message = getString(ServerResponse.getErrorMessageResourceId(response.getCode()),
                        dashboardLayout.getDashboard().getBoardType());

                //dont show error if similar snackbar is shown
                if (snackbar == null || !snackbar.c() || !snackbar.getText().equals(message)) {
                    snackbar = n.a((Context) this)
                            .a(message)
                            .a(x.LENGTH_LONG);
                    snackbar.a(this);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes through onBackPressed, so the caller still receives the dashboard id.
                onBackPressed();
                result = super.onOptionsItemSelected(item);
                break;
            case R.id.action_start:
            case R.id.action_stop:
                // Start and stop share toggleRun, which reads the current mode to decide the
                // direction.
                toggleRun();
                break;
            case R.id.action_settings:
                Intent intent = new Intent(this, DashboardEditActivity.class);
                intent.putExtra("dashboardId", dashboardId);
                // Request code 101 makes onActivityResult reload or remove the dashboard when the
                // settings screen closes.
                startActivityForResult(intent, 101);
                break;
            case R.id.action_add:
                drawerLayout.h(menuLayout);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (dashboardLayout != null) {
            // Edit mode shows settings, add and start; run mode shows only stop.
            if (dashboardLayout.isEditMode()) {
                menu.findItem(R.id.action_settings).setVisible(true);
                menu.findItem(R.id.action_add).setVisible(true);
                menu.findItem(R.id.action_start).setVisible(true);
                menu.findItem(R.id.action_stop).setVisible(false);
            } else {
                menu.findItem(R.id.action_settings).setVisible(false);
                menu.findItem(R.id.action_add).setVisible(false);
                menu.findItem(R.id.action_start).setVisible(false);
                menu.findItem(R.id.action_stop).setVisible(true);
            }
        }

        return true;
    }
}
