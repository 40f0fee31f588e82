/*
 * Drives the setup as a step machine, where the field step decides what the once-a-second tick
 * checks and which late results are still taken. Searching and joining run on the main thread by
 * polling the current SSID and the scan results. The board-info read and the config send run on
 * one background thread and post their outcome back through the main-thread handler, which drops
 * it unless step still has the value that started the work. In step 3 the tick asks for the
 * profile, and onServerResponse ends the flow by comparing the device's connect time with the one
 * DeviceStore kept from before the setup.
 */
package com.zenbefen.android.provisioning.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.activity.BaseProvisioningActivity;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.LoadProfileAction;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.provisioning.utils.ProvisioningUtils;
import com.zenbefen.android.provisioning.utils.model.BoardInfo;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.provisioning.ui.ProvisioningHost;
import app.provisioning.ui.ProvisioningMessageFragment;
import app.provisioning.ui.ProvisioningProgressFragment;
import app.provisioning.ui.ProvisioningSsidFragment;
import app.provisioning.ui.ProvisioningStepsFragment;
import app.resources.DeviceIcons;
import cc.zenbefen.R;

/**
 * Puts one device of a project on the user's Wi-Fi. Steps: 0 find the device's own network (its
 * name starts with the app name), 1 join it and read the board info, 2 send the home network,
 * the device token and the server to the device, 3 wait until the server reports the device
 * online with a newer connect time, 4 done. Extras: "projectId", "deviceId", optional
 * "deviceToken". The result is RESULT_OK with "projectId" and "deviceId" once the device is online.
 */
public class DefaultWiFiProvisioningActivity extends BaseActivity implements ProvisioningHost {

    /**
     * Every step screen is added under this one tag, so each showFragment replaces the one before
     * it and onTick can find the progress fragment again.
     */
    private static final String TAG_STEP = "provisioning_step";
    /**
     * Milliseconds that step 1 waits for the phone to report the device network as current. It is
     * counted from stepStartedAt, so each startTicks restarts it.
     */
    private static final long CONNECT_TIMEOUT = 30000L;
    /**
     * Milliseconds that step 3 waits for the device to come online. At one tick a second and a
     * request every 5 ticks, that allows up to about 24 profile requests.
     */
    private static final long ONLINE_TIMEOUT = 120000L;

    private int projectId = -1;
    private int deviceId = -1;
    /**
     * Comes from the extras or, failing that, from the project's stored device. checkBoardInfo
     * refuses the board while it is still empty.
     */
    private String deviceToken;
    /**
     * Holds -1 after a non-critical error and 4 once setup is done. Background results and
     * onServerResponse act only while it still holds the value they expect.
     */
    private int step = 0;
    /**
     * Stays null until a device network is seen, and that null is what keeps step 0 scanning.
     */
    private String deviceSsid;
    private String homeSsid;
    /**
     * Stays null until the home-network dialog is confirmed, so onConnectToSsid shows that dialog
     * at least once on a fresh start.
     */
    private String homePassword;
    /**
     * Holds the id that addNetwork returned, or -1 when the app added no network. Only a network
     * the app added is removed again.
     */
    private int deviceNetworkId = -1;
    private long stepStartedAt;
    /**
     * startTicks resets this together with stepStartedAt. onTick paces scans and profile requests
     * by it.
     */
    private int ticks;
    /** Set while the system Wi-Fi settings are open for the user to join the device network. */
    private boolean manualConnect;

    private WifiManager wifiManager;
    private DeviceStore deviceStore;
    /**
     * Only one dialog is on screen at a time: each new one dismisses the previous one, and
     * onDestroy dismisses the last.
     */
    private AlertDialog dialog;
    /**
     * Runs the ticks and the posted background results on the main thread, where the fields and
     * fragments are touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so the board-info read and the config send never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Runs once a second while a step waits for the network, the device or the server. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Counted before onTick, so the first tick after startTicks sees 1 and a multiple of 5
            // or 10 falls on the 5th or 10th second.
            ticks++;
            // Posted first, so that a step which stops the ticks in onTick stops them for good.
            handler.postDelayed(this, 1000L);
            onTick();
        }
    };

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Connect times go to their own preference file, so they outlive this screen.
        deviceStore = new DeviceStore(getSharedPreferences("provisioning", MODE_PRIVATE));

        // A fresh start reads the launch extras. A recreated screen reads its saved state, which
        // uses the same keys plus the step fields.
        Bundle bundle = savedState == null ? getIntent().getExtras() : savedState;
        if (bundle != null) {
            projectId = bundle.getInt("projectId", -1);
            deviceId = bundle.getInt("deviceId", -1);
            deviceToken = bundle.getString("deviceToken");
            step = bundle.getInt("step", 0);
            deviceSsid = bundle.getString("deviceSsid");
            homeSsid = bundle.getString("homeSsid");
            homePassword = bundle.getString("homePassword");
            deviceNetworkId = bundle.getInt("deviceNetworkId", -1);
        }

        Device device = findDevice();
        if (deviceToken == null && device != null) {
            deviceToken = device.getToken();
        }

        // The branch below runs only on a fresh start. A recreated screen keeps its saved home
        // network and its stored connect time.
        if (savedState == null) {
            // The network the phone is on now is the one the device is sent to.
            homeSsid = currentSsid();
            if (device != null) {
                // Records the connect time from before the setup. Step 3 needs a strictly newer
                // one: with 1000 stored, a profile showing 1000 keeps waiting and 1005 finishes.
                deviceStore.updateConnectTime(projectId, deviceId, device.getConnectTime());
            }
            // Network names are readable only with the location permission.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the one onRequestPermissionsResult waits for.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
            showSearch();
        } else {
            // Resumes the saved step. Step 1 joins again if needed, step 2 sends the config again,
            // step 3 restarts its timeout, and 0, -1 or 4 fall back to the search.
            runStep(step);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projectId", projectId);
        outState.putInt("deviceId", deviceId);
        outState.putString("deviceToken", deviceToken);
        // manualConnect, ticks and stepStartedAt are not saved, so a restored step starts its
        // timer anew.
        outState.putInt("step", step);
        outState.putString("deviceSsid", deviceSsid);
        outState.putString("homeSsid", homeSsid);
        outState.putString("homePassword", homePassword);
        outState.putInt("deviceNetworkId", deviceNetworkId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set only by onManualConnect. It is cleared first, so a later resume does nothing.
        if (manualConnect) {
            manualConnect = false;
            String ssid = currentSsid();
            if (isDeviceSsid(ssid)) {
                onConnectToSsid(ssid);
            } else {
                showSearch();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the answer was, but only while searching. The SSID may have become
        // readable, so the home name and the search are taken again.
        if (requestCode == 1 && step == 0) {
            homeSsid = currentSsid();
            showSearch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick and any posted background result, so none of them runs on a
        // finished screen.
        handler.removeCallbacksAndMessages(null);
        // Takes no more tasks and interrupts the running one.
        executor.shutdownNow();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The phone is offline while it is on the device network, so no connect progress is shown.
     */
    @Override
    protected boolean shouldConnectService() {
        return false;
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        super.onServerResponse(serverResponse);
        // Only a successful profile answer during step 3 counts. The base class sees every
        // response first.
        if (step == 3 && serverResponse instanceof LoadProfileResponse && serverResponse.isSuccess()) {
            List<Project> projects = ((LoadProfileResponse) serverResponse).getProjects();
            if (projects == null) {
                return;
            }
            for (Project project : projects) {
                // Only the project being set up is looked at. Every other project gives null.
                Device device = project.getId() == projectId ? project.getDevice(deviceId) : null;
                if (device != null && device.getStatus() == Status.ONLINE
                        && device.getConnectTime() > deviceStore.getConnectTime(projectId, deviceId)) {
                    onProvisioned();
                    return;
                }
            }
        }
    }

    // ProvisioningHost

    @Override
    public void onBack() {
        // Stops polling before finishing, so no tick runs on a closing screen.
        handler.removeCallbacks(tick);
        forgetDeviceNetwork();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onManualConnect() {
        // Tells onResume to check the network once the user returns from the settings.
        manualConnect = true;
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void onRetry() {
        showSearch();
    }

    @Override
    public void onConnectToSsid(String ssid) {
        // Stored before asking for the home network, because the dialog's OK runs step 1 with it.
        deviceSsid = ssid;
        // An empty password typed in the dialog counts as given; only a password never entered
        // brings the dialog back.
        if (homePassword == null || TextUtils.isEmpty(homeSsid)) {
            askHomeNetwork();
        } else {
            runStep(1);
        }
    }

    @Override
    public void onNext() {
        String ssid = currentSsid();
        // When the phone is already on a device network, setup goes straight on. Otherwise the
        // user is sent to the settings to join one.
        if (isDeviceSsid(ssid)) {
            onConnectToSsid(ssid);
        } else {
            onManualConnect();
        }
    }

    // hooks and accessors for subclasses

    /**
     * Returns 0 when the device may be set up, else the error type: 6 no readable board info,
     * 7 no device with a token in the project, 8 a board other than the project's device.
     */
    protected int checkBoardInfo(BoardInfo boardInfo) {
        if (boardInfo == null || !boardInfo.hasBoardType()) {
            return 6;
        }
        Device device = findDevice();
        if (device == null || TextUtils.isEmpty(deviceToken)) {
            return 7;
        }
        String boardType = device.getBoardType();
        // An empty or "Generic Board" type on the project's device accepts any board; otherwise
        // the types must match ignoring case. With "BoardA" on the project, a board reporting
        // "boarda" passes and "BoardB" gives 8.
        if (!TextUtils.isEmpty(boardType) && !"Generic Board".equalsIgnoreCase(boardType)
                && !boardType.equalsIgnoreCase(boardInfo.boardType)) {
            return 8;
        }
        return 0;
    }

    /**
     * Shows the error with retry (and manual connect for type 1); a critical one closes the
     * screen once confirmed.
     */
    protected void showError(int errorType, int titleStringId, int messageStringId, boolean critical) {
        if (critical) {
            showErrorDialog(getString(titleStringId), getString(messageStringId), true);
            return;
        }
        // Stops the ticks and sets step to -1, so no pending background result moves the flow on.
        handler.removeCallbacks(tick);
        step = -1;
        // The retry screen offers manual connect only for type 1, the failed join.
        showFragment(ProvisioningMessageFragment.newInstance(getString(titleStringId),
                getString(messageStringId), getProvisioningImage(), errorType == 1));
    }

    protected void showErrorDialog(String title, String message, final boolean critical) {
        // The ticks stop while the dialog is up; both buttons either close the screen or restart
        // the search, which starts them again.
        handler.removeCallbacks(tick);
        if (dialog != null) {
            dialog.dismiss();
        }
        // Not cancelable, so the user has to pick one of the two buttons.
        dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (critical) {
                            onBack();
                        } else {
                            showSearch();
                        }
                    }
                })
                .setNeutralButton(R.string.action_read_more, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        openHelp();
                        if (critical) {
                            onBack();
                        } else {
                            showSearch();
                        }
                    }
                })
                .show();
    }

    /**
     * Opens the system Wi-Fi settings, where the user can check the networks by hand.
     */
    protected void openHelp() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    protected int getProjectId() {
        return projectId;
    }

    protected void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    protected void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    protected DeviceStore getDeviceStore() {
        return deviceStore;
    }

    // steps

    private void showSearch() {
        // Restarts at step 0. It takes the device network from the current connection or the last
        // scan and starts a new scan only when neither has one.
        step = 0;
        String ssid = findDeviceSsid();
        deviceSsid = ssid;
        showFragment(ProvisioningSsidFragment.newInstance(ssid, true));
        if (ssid == null && wifiManager != null) {
            wifiManager.startScan();
        }
        // The ticks keep looking for a device network found by a later scan.
        startTicks();
    }

    private void runStep(int step) {
        switch (step) {
            case 1: {
                this.step = 1;
                showFragment(ProvisioningStepsFragment.newInstance(getProvisioningImage(), 0));
                // Joins only when the phone is not already on the device network. A refused join
                // shows error type 1, which offers manual connect.
                if (!TextUtils.equals(currentSsid(), deviceSsid) && !joinDeviceNetwork()) {
                    showError(1, R.string.title_prov_error, R.string.message_prov_connect_failed, false);
                    return;
                }
                // The ticks then wait up to CONNECT_TIMEOUT for the switch to show in currentSsid.
                startTicks();
                break;
            }
            case 2: {
                this.step = 2;
                showFragment(ProvisioningStepsFragment.newInstance(getProvisioningImage(), 1));
                // Step 2 has no ticks; only the posted send result moves it on.
                sendConfig();
                break;
            }
            case 3: {
                this.step = 3;
                // The phone leaves the device network first, so it can reach the server again
                // while it waits.
                forgetDeviceNetwork();
                showFragment(ProvisioningProgressFragment.newInstance(getProvisioningImage(), 1));
                startTicks();
                break;
            }
            default: {
                showSearch();
                break;
            }
        }
    }

    private void onTick() {
        long waited = System.currentTimeMillis() - stepStartedAt;
        switch (step) {
            case 0: {
                // Picks up a device network that a later scan has found.
                if (deviceSsid == null) {
                    String ssid = findDeviceSsid();
                    if (ssid != null) {
                        deviceSsid = ssid;
                        showFragment(ProvisioningSsidFragment.newInstance(ssid, true));
                    } else if (ticks % 10 == 0 && wifiManager != null) {
                        wifiManager.startScan();
                    }
                }
                break;
            }
            case 1: {
                if (TextUtils.equals(currentSsid(), deviceSsid)) {
                    // The ticks stop before the read, so the board info is read once for each
                    // join.
                    handler.removeCallbacks(tick);
                    readBoardInfo();
                } else if (waited > CONNECT_TIMEOUT) {
                    showError(1, R.string.title_prov_error, R.string.message_prov_connect_failed, false);
                }
                break;
            }
            case 3: {
                // The timeout is checked first, so it ends the wait even while the phone has no
                // network.
                if (waited > ONLINE_TIMEOUT) {
                    showError(2, R.string.title_prov_error, R.string.message_prov_online_failed, false);
                } else if (getApp().isNetworkAvailable()) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_STEP);
                    // Looked up by tag, because a retry or error may have replaced the progress
                    // screen.
                    if (fragment instanceof ProvisioningProgressFragment) {
                        ((ProvisioningProgressFragment) fragment).setState(2);
                    }
                    // Asks for the profile every 5 s; onServerResponse checks the device in it.
                    if (ticks % 5 == 0) {
                        sendServerAction(new LoadProfileAction());
                    }
                }
                break;
            }
        }
    }

    private void startTicks() {
        // removeCallbacks keeps a single tick chain when this is called twice in a row.
        stepStartedAt = System.currentTimeMillis();
        ticks = 0;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000L);
    }

    private void readBoardInfo() {
        final String url = ProvisioningUtils.getDeviceUrl(wifiManager) + "/board_info.json";
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The blocking HTTP request runs on the executor thread and not on the main
                // thread.
                final BoardInfo boardInfo = BoardInfo.fromJson(ProvisioningUtils.httpGet(url));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is dropped when the user has left step 1 in the meantime,
                        // through back, an error or a retry, or when the screen is gone.
                        if (step != 1 || isDestroyed()) {
                            return;
                        }
                        int code = checkBoardInfo(boardInfo);
                        if (code == 0) {
                            runStep(2);
                        } else {
                            showError(code, R.string.title_prov_error, getErrorMessage(code), false);
                        }
                    }
                });
            }
        });
    }

    private void sendConfig() {
        // The account is read on the main thread before the background send.
        final User user = getApp().getAccount();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The send blocks, so it runs on the executor; ProvisioningUtils builds the
                // request from these values.
                final boolean sent = ProvisioningUtils.sendConfig(wifiManager, homeSsid, homePassword, deviceToken, user);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same guard as in readBoardInfo: a result that arrives after step 2 is
                        // over is dropped.
                        if (step != 2 || isDestroyed()) {
                            return;
                        }
                        if (sent) {
                            runStep(3);
                        } else {
                            showError(3, R.string.title_prov_error, R.string.message_prov_config_failed, false);
                        }
                    }
                });
            }
        });
    }

    private void onProvisioned() {
        step = 4;
        // Stops the profile polling before finishing.
        handler.removeCallbacks(tick);
        Toast.makeText(this, R.string.message_prov_done, Toast.LENGTH_SHORT).show();
        Intent data = new Intent();
        data.putExtra("projectId", projectId);
        data.putExtra("deviceId", deviceId);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Code 6 and any other code fall back to the board-info message.
     */
    private int getErrorMessage(int code) {
        switch (code) {
            case 7:
                return R.string.message_prov_no_device;
            case 8:
                return R.string.message_prov_board_mismatch;
            default:
                return R.string.message_prov_board_info_failed;
        }
    }

    /**
     * Asks for the home network's name (prefilled with the one the phone was on) and password,
     * then joins the device network.
     */
    private void askHomeNetwork() {
        final EditText ssidEdit = new EditText(this);
        ssidEdit.setSingleLine();
        ssidEdit.setText(homeSsid);
        final EditText passwordEdit = new EditText(this);
        passwordEdit.setSingleLine();
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint(R.string.hint_prov_wifi_password);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(ssidEdit);
        layout.addView(passwordEdit);

        // Replaces any dialog still on screen, so only one is shown.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.title_prov_wifi_network)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The name is trimmed but the password is kept exactly as typed.
                        homeSsid = ssidEdit.getText().toString().trim();
                        homePassword = passwordEdit.getText().toString();
                        // An empty name opens the dialog again. Cancel just closes it and leaves
                        // the step unchanged.
                        if (TextUtils.isEmpty(homeSsid)) {
                            askHomeNetwork();
                        } else {
                            runStep(1);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showFragment(Fragment fragment) {
        // Allows the commit after the state is saved, because ticks and background results can
        // arrive then.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, TAG_STEP)
                .commitAllowingStateLoss();
    }

    private Device findDevice() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        return project == null ? null : project.getDevice(deviceId);
    }

    private DeviceIcons.ProvisioningImage getProvisioningImage() {
        Device device = findDevice();
        // A missing device gives an image built from a null board type.
        return new DeviceIcons.ProvisioningImage(device == null ? null : device.getBoardType());
    }

    // Wi-Fi

    private boolean isDeviceSsid(String ssid) {
        String prefix = getApp().getAppName();
        // A case-insensitive prefix test. With the app name "Demo", "demo-3F2A" and "DEMO" match,
        // but "MyDemo" does not, and an empty app name matches nothing.
        return ssid != null && !TextUtils.isEmpty(prefix)
                && ssid.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    private String findDeviceSsid() {
        // The network the phone is on wins over the scan results.
        String current = currentSsid();
        if (isDeviceSsid(current)) {
            return current;
        }
        if (wifiManager != null) {
            // The first matching network in scan order is taken.
            for (ScanResult result : wifiManager.getScanResults()) {
                if (isDeviceSsid(result.SSID)) {
                    return result.SSID;
                }
            }
        }
        return null;
    }

    /**
     * The SSID without the quotes WifiInfo adds, or null when the phone is not on Wi-Fi.
     */
    private String currentSsid() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The unknown-SSID placeholder that WifiManager returns is treated as no network.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        return BaseProvisioningActivity.formatSsid(ssid);
    }

    /**
     * Adds the device's open network and switches to it. False when the system does not let the
     * app do so; the user then joins it by hand.
     */
    private boolean joinDeviceNetwork() {
        deviceNetworkId = ProvisioningUtils.joinOpenNetwork(wifiManager, deviceSsid);
        return deviceNetworkId != -1;
    }

    /**
     * Removing the device network makes the phone go back to a saved one.
     */
    private void forgetDeviceNetwork() {
        if (wifiManager != null && deviceNetworkId != -1) {
            // Clears the id afterwards, so a second call removes nothing.
            wifiManager.removeNetwork(deviceNetworkId);
            deviceNetworkId = -1;
        }
    }

    /**
     * Keeps the device's connect time from before the setup, so that only a newer connection
     * counts as the device coming online.
     */
    public static final class DeviceStore {

        /**
         * The preference file created in onCreate.
         */
        private final SharedPreferences prefs;

        DeviceStore(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public void updateConnectTime(int projectId, int deviceId, long connectTime) {
            // Keys have the form "<projectId>_<deviceId>", so project 12, device 3 gives "12_3".
            prefs.edit().putLong(projectId + "_" + deviceId, connectTime).apply();
        }

        public long getConnectTime(int projectId, int deviceId) {
            // Returns 0 when nothing was stored, so any positive connect time counts as newer.
            return prefs.getLong(projectId + "_" + deviceId, 0L);
        }
    }
}
