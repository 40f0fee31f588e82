/*
 * Dashboard for one project of an exported app. restoreState reads the project id and the parceled
 * App from saved state or, on first start, from the launch extras. When App is null, the activity
 * uses the current theme, treats the app as multi-face with Wi-Fi provisioning enabled, and never
 * touches the per-app preferences. For a multi-face app, the chosen project id is kept in shared
 * preferences under "ex_app_prj_<appId>". ExportProjectScanActivity writes that key, loadProject
 * and loadProjectId read it, and logout removes it. Back and logout both return the current
 * project id with RESULT_OK, and every onResume sends a SyncAction for that id.
 */
package cc.zenbefen.activity.app;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.R;

import com.zenbefen.android.model.App;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.action.project.SyncAction;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.resources.ZenbefenApplication;

import dashboard.ProjectBaseActivity;

import app.base.ConfirmRemoveDialog;

import handlers.HandlerListener;

import compat.PermissionChecker;

import compat.PermissionRequester;

import java.util.ArrayList;

public final class ExportProjectActivity extends ProjectBaseActivity {

    /**
     * Request code for the runtime camera permission prompt. onRequestPermissionsResult checks it.
     */
    private static final int REQ_CAMERA_PERMISSION = 100;
    /**
     * Request code for ExportProjectScanActivity. A RESULT_OK for it makes onActivityResult run
     * loadProjectId again.
     */
    private static final int REQ_CAMERA_QR_SCAN = 101;

    /**
     * Null when neither the saved state nor the extras hold an "app" parcelable. Theme, multi-face
     * mode, provisioning extras and logout all branch on this.
     */
    private App app;
    private TextView logoutButton;

    @Override
    protected void openFirstDeviceProvisioning() {
        // Nothing is provisioned without a loaded project or with an empty device list. Otherwise
        // the first device in list order is used, with addTile false.
        if (project == null) {
            return;
        }

        ArrayList<Device> devices = project.getDevices();
        if (devices.isEmpty()) {
            return;
        }

        Intent provisioningIntent = createProvisioningIntent(devices.get(0).getId());
        provisioningIntent.setAction("com.zenbefen.android.provisioning.ACTION_DEVICE_SELECT");
        provisioningIntent.putExtra("addTile", false);
        startActivityForResult(provisioningIntent, 100);
    }

    @Override
    protected void openDeviceProvisioningWithToken(int deviceId, String token) {
        Intent provisioningIntent = createProvisioningIntent(deviceId);
        provisioningIntent.setAction("com.zenbefen.android.provisioning.ACTION_DEVICE_SELECT");
        provisioningIntent.putExtra("deviceToken", token);
        // addTile is true for the token-based openers and false for the ones that start from an
        // existing device.
        provisioningIntent.putExtra("addTile", true);

        startActivityForResult(provisioningIntent, 100);
    }

    @Override
    protected void requestCameraPermission() {
        // With the permission already granted, the scan screen opens at once in its ACTION_SHOW_QR
        // mode, and its result comes back under REQ_CAMERA_QR_SCAN.
        if (PermissionChecker.checkPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // The app's id goes to the scan screen; without an app the extra is null.
            Intent intent = new Intent(this, ExportProjectScanActivity.class);
            intent.setAction("cc.zenbefen.appexport.activity.ACTION_SHOW_QR");
            intent.putExtra("appId", app == null ? null : app.getId());
            startActivityForResult(intent, REQ_CAMERA_QR_SCAN);
        } else {
            // When the system asks for a rationale, a dialog tagged "cam_req" explains it. Any
            // earlier dialog with that tag is removed in the same transaction, so only one is
            // shown. Confirming it reaches onDialogResult, which then asks for the permission.
            if (PermissionRequester.shouldShowRationale(this, Manifest.permission.CAMERA)) {
                FragmentManager fm = getSupportFragmentManager();
                Fragment fragment = fm.findFragmentByTag("cam_req");
                FragmentTransaction ft = fm.beginTransaction();
                if (fragment != null) {
                    ft.remove(fragment);
                }

                ConfirmRemoveDialog dialog = ConfirmRemoveDialog.newInstance(
                        "cam_req",
                        getString(R.string.error_permission_camera),
                        R.string.action_ok,
                        R.string.action_cancel);
                dialog.show(ft, "cam_req");
            } else {
                PermissionRequester.requestPermission(this,
                        new String[]{Manifest.permission.CAMERA},
                        REQ_CAMERA_PERMISSION);
            }
        }
    }

    @Override
    protected void onCameraPermissionResult(boolean result) {
        // A true result is checked again against the actual permission. Only a granted permission
        // reaches the base handler; otherwise the same rationale-or-request path as
        // requestCameraPermission runs. A false result goes straight to the base class.
        if (result) {
            if (PermissionChecker.checkPermission(this, android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                super.onCameraPermissionResult(true);
            } else
            if (PermissionRequester.shouldShowRationale(this, Manifest.permission.CAMERA)) {
                FragmentManager fm = getSupportFragmentManager();
                Fragment fragment = fm.findFragmentByTag("cam_req");
                FragmentTransaction ft = fm.beginTransaction();
                if (fragment != null) {
                    ft.remove(fragment);
                }

                ConfirmRemoveDialog dialog = ConfirmRemoveDialog.newInstance(
                        "cam_req",
                        getString(R.string.error_permission_camera),
                        R.string.action_ok,
                        R.string.action_cancel);
                dialog.show(ft, "cam_req");
            } else {
                PermissionRequester.requestPermission(this,
                        new String[]{android.Manifest.permission.CAMERA},
                        REQ_CAMERA_PERMISSION);
            }
        } else {
            super.onCameraPermissionResult(false);
        }
    }

    @Override
    protected void openProvisioningWithToken(int deviceId, String token) {
        Intent provisioningIntent = createProvisioningIntent(deviceId);
        // Unlike openDeviceProvisioningWithToken, this intent has no action set.
        provisioningIntent.putExtra("deviceToken", token);
        provisioningIntent.putExtra("addTile", true);
        startActivityForResult(provisioningIntent, 100);
    }

    @Override
    protected void openDeviceProvisioning(Device device) {
        Intent provisioningIntent = createProvisioningIntent(device.getId());
        provisioningIntent.putExtra("addTile", false);
        startActivityForResult(provisioningIntent, 100);
    }

    /**
     * Builds the base ExportWiFiProvisioningActivity intent that all four provisioning openers
     * use. It always carries the project id, device id and account login. App name, theme and icon
     * come from the App when there is one; otherwise they come from the project, with the theme
     * icon at index 0. They are left out when both are null.
     */
    protected Intent createProvisioningIntent(int deviceId) {
        Intent provisioningIntent = new Intent(this, ExportWiFiProvisioningActivity.class);
        provisioningIntent.putExtra("projectId", projectId);
        provisioningIntent.putExtra("deviceId", deviceId);
        // Casts the application to cc.zenbefen.App, and getAccount() must return non-null here.
        provisioningIntent.putExtra("email", ((cc.zenbefen.App) getApplication()).getAccount().login);
        if (app == null) {
            if (project != null) {
                provisioningIntent.putExtra("appName", project.getName());
                provisioningIntent.putExtra("appTheme", project.getTheme());
                provisioningIntent.putExtra("appIcon", ThemeIcons.getThemeName(0));
            }
        } else {
            provisioningIntent.putExtra("appName", app.getName());
            provisioningIntent.putExtra("appTheme", app.getTheme());
            provisioningIntent.putExtra("appIcon", app.getIcon());
        }

        return provisioningIntent;
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme appTheme = getAppTheme2();
        // The logout text reuses the device-add text style of the export project menu, taken from
        // the app-specific theme that getAppTheme2 returns.
        ThemedTextView.applyTextStyle(logoutButton, appTheme,
                appTheme.getTextStyle(appTheme.export.getProjectMenuStyle().getDeviceAddTextStyle()));
    }

    @Override
    protected void loadProjectId() {
        // Fills in the id only when it is still -1 and the app is multi-face. If no project was
        // ever chosen, the stored value also defaults to -1. For example, app id "a1" reads the
        // key "ex_app_prj_a1".
        if (projectId == -1 && app != null && app.isMultiFace()) {
            SharedPreferences sharedPrefs = ((cc.zenbefen.App) getApplication()).getPreferences();
            projectId = sharedPrefs.getInt(String.format("ex_app_prj_%s", app.getId()), -1);
        }

        super.loadProjectId();
    }

    @Override
    protected void onPrepareContent() {
        //no-op
    }

    @Override
    protected boolean isMultiFaceMode() {
        // A null app counts as multi-face, the same default isWiFiProvisioningEnabled uses.
        return app == null || app.isMultiFace();
    }

    @Override
    protected boolean isWiFiProvisioningEnabled() {
        return app == null || app.isWiFiProvisioning();
    }

    @Override
    public void setupDashboard(DashboardLayout layoutPlugin) {
        super.setupDashboard(layoutPlugin);
        // Every dashboard layout gets a fresh HandlerListener after the base setup.
        layoutPlugin.registerHandlerListener(new HandlerListener());
    }

    @Override
    public void onDialogResult(String callerTag) {
        // "cam_req" is the tag of the rationale dialog that both camera-permission methods build.
        // Confirming it leads to the permission request; any other tag goes to the base class.
        if ("cam_req".equals(callerTag)) {
            PermissionRequester.requestPermission(this,
                    new String[]{android.Manifest.permission.CAMERA},
                    REQ_CAMERA_PERMISSION);
        } else {
            super.onDialogResult(callerTag);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Back always reports RESULT_OK and the current project id to the caller, even if no
        // project was loaded.
        intent.putExtra("projectId", projectId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public Intent createWelteRaIntent(android.content.Context context, int projectId, int widgetId, int deviceId) {
        // The app's users get the tile screen that edits only their own widget settings.
        return super.createWelteRaIntent(context, projectId, widgetId, deviceId)
                .setClass(context, cc.zenbefen.export.activity.WelteRaTileActivity.class);
    }

    @Override
    protected Intent createProjectQrIntent(boolean startWithScanningMode) {
        // With startWithScanningMode set, the QR screen opens on its scanning action. The project
        // id is passed either way, and ExportQRProvisioningActivity returns it in its result.
        Intent qrIntent = new Intent(this, ExportQRProvisioningActivity.class);
        if (startWithScanningMode) {
            qrIntent.setAction("cc.zenbefen.export.SHOW_QR_SCAN");
        }
        qrIntent.putExtra("projectId", projectId);
        return qrIntent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // After a successful scan, loadProjectId runs again to pick up the project id that the
            // scan screen stored. It reads preferences only while projectId is -1. Other request
            // codes are left to the base class.
            case REQ_CAMERA_QR_SCAN: {
                if (resultCode == RESULT_OK) {
                    loadProjectId();
                }

                break;
            }
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        // Falls back to the launch extras on first creation. getInt gives 0 when the key is
        // missing, and getParcelable gives null when there is no "app" entry.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        if (savedInstanceState != null) {
            projectId = savedInstanceState.getInt("projectId");
            app = (App) savedInstanceState.getParcelable("app");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViewById, because the logout view is part of that content.
        setupContentView();

        logoutButton = (TextView) findViewById(R.id.action_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /**
     * Clears the app's start flag and drops its stored project, then leaves through onBackPressed
     * so the caller still gets the project id.
     */
    private void logout() {
        ZenbefenApplication baseApp = (cc.zenbefen.App) getApplication();
        // Without an app there are no stored entries to clear.
        String appId = app == null ? null : app.getId();

        if (app != null) {
            baseApp.getPreferences().edit()
                    .putBoolean(String.format("ex_app_start_%s", appId), false)
                    .remove(String.format("ex_app_prj_%s", appId))
                    .apply();
        }
        onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a granted camera request is handled here, and denials are ignored. Without a
        // project, the scan flow starts again through requestCameraPermission; with one, the base
        // handler gets true.
        if (requestCode == REQ_CAMERA_PERMISSION && (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            if (project == null) {
                requestCameraPermission();
            } else {
                super.onCameraPermissionResult(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the project is synced each time the screen
        // comes back.
        sendServerAction(new SyncAction(projectId));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projectId", projectId);
        // Saved next to the id, so restoreState rebuilds the same app and project after the
        // activity is recreated.
        outState.putParcelable("app", app);
    }

    @Override
    public AppTheme getAppTheme2() {
        // A null app uses the current app theme; otherwise ThemeManager returns the theme chosen
        // for this app.
        if (app == null) {
            return ThemeManager.getInstance().getCurrentAppTheme();
        } else {
            return ThemeManager.getInstance().getThemeForApp(app);
        }
    }

    @Override
    protected void loadProject(Bundle savedInstanceState) {
        if (app != null) {
            setTitle(app.getName());
            // For a multi-face app, the stored project id replaces the one from the intent or
            // saved state, and may be -1.
            if (app.isMultiFace()) {
                projectId = getApp().getPreferences().getInt(String.format("ex_app_prj_%s", app.getId()), -1);
            }
        }

        // If the profile has no project with this id, a multi-face app goes to project selection
        // and any other app leaves through finishWithoutProject.
        project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            applyProject(project);
        } else {
            if (app != null && app.isMultiFace()) {
                openProjectSelection();
            } else {
                finishWithoutProject();
            }
        }
    }

    @Override
    protected void onProjectMissing() {
        finishWithoutProject();
    }
}
