package com.zenbefen.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.response.GetDevicesResponse;
import com.zenbefen.android.provisioning.utils.ProvisioningUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cc.zenbefen.R;

/**
 * A step-by-step Wi-Fi setup of a device with its own access point: the phone joins the device's
 * network (connectToDevice), sends it the home network, the device token and the server
 * (sendCredentials), goes back to the home network (connectToNetwork) and asks the server until
 * the device is online (checkDeviceOnline). The subclass shows the steps and says, through the
 * is...Step methods, which phase its current step is; a once-a-second check moves it on through
 * the on... callbacks. Extras: "projectId", "deviceId".
 */
public abstract class BaseProvisioningActivity extends BaseActivity {

    private static final int PERMISSIONS_REQUEST = 1;
    private static final long CONNECT_TIMEOUT = 30000L;
    private static final long WIFI_TIMEOUT = 30000L;
    private static final long ONLINE_TIMEOUT = 120000L;

    protected WifiManager wifiManager;
    protected int projectId = -1;
    protected int deviceId;
    protected String token;
    /** The device's own access point. */
    protected String deviceSsid;
    /** The home network the device is sent to, and its password. */
    protected String networkSsid;
    protected String networkPassword;
    /** The network the phone is on, as refreshWifiState last read it. */
    protected String currentSsid;

    private int deviceNetworkId = -1;
    private boolean scanPending;
    /** Set once the phone is sent back to the home network. */
    private boolean returning;
    private boolean onlineCheck;
    private long connectTime;
    private long waitStartedAt;
    private int ticks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ticks++;
            // Posted first, so that a callback which stops the monitoring stops it for good.
            handler.postDelayed(this, 1000L);
            onTick();
        }
    };

    /** Opens the scan results again after a scan that was waited for. */
    protected abstract void onRetryRequested();

    /** Shows the networks found, prevValue chosen; phase1 for the device's network. */
    protected abstract void showScanResults(String prevValue, boolean phase1);

    protected abstract void onSetupSucceeded();

    protected abstract void onSetupError(String step, String errMessage);

    /** The phone has joined the device's network during a checking step. */
    protected abstract void onAdvanceStep();

    /** The phone could not be sent back to the home network. */
    protected abstract void onWifiConnectFailed();

    /** The phone did not get back on a network in time. */
    protected abstract void onWifiWaitTimeout();

    /** The phone is joining the device's network. */
    protected abstract boolean isCheckingStep();

    /** The device is given the home network. */
    protected abstract boolean isWifiJoinStep();

    protected abstract boolean isWifiFailedStep();

    protected abstract boolean isWifiTimeoutStep();

    protected abstract void finishWithResult();

    /** The SSID without the quotes that WifiInfo puts around it. */
    public static String formatSsid(String ssid) {
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifiManager = getApp().getWifiScanner();
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (bundle != null) {
            projectId = bundle.getInt("projectId", -1);
            deviceId = bundle.getInt("deviceId", 0);
            token = bundle.getString("token");
            deviceSsid = bundle.getString("deviceSsid");
            networkSsid = bundle.getString("networkSsid");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projectId", projectId);
        outState.putInt("deviceId", deviceId);
        outState.putString("token", token);
        outState.putString("deviceSsid", deviceSsid);
        outState.putString("networkSsid", networkSsid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
    }

    /**
     * The phone is offline while it is on the device network, so no connect progress is shown.
     */
    @Override
    protected boolean shouldConnectService() {
        return false;
    }

    @Override
    protected void configureReceiverFilter(IntentFilter filter) {
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    }

    @Override
    protected void onOtherIntent(Intent intent) {
        if (scanPending && WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            scanPending = false;
            onRetryRequested();
        }
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);
        if (onlineCheck && response instanceof GetDevicesResponse && response.getProjectId() == projectId
                && response.isSuccess()) {
            for (Device device : ((GetDevicesResponse) response).getDevices()) {
                if (device.getId() == deviceId && device.getStatus() == Status.ONLINE
                        && device.getConnectTime() > connectTime) {
                    stopWifiMonitoring();
                    onSetupSucceeded();
                    return;
                }
            }
        }
    }

    // permissions: network names are readable only with the location permission

    protected boolean needsPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;
    }

    protected void askPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST && !needsPermissions()) {
            onPermissionsGranted();
        }
    }

    protected void onPermissionsGranted() {
        startWifiScan();
    }

    // networks

    protected void startWifiScan() {
        wifiManager.startScan();
    }

    /** Shows the networks found; with none yet, scans and opens them once the scan is done. */
    protected void openScanResults(String prevValue, boolean phase1) {
        if (wifiManager.getScanResults().isEmpty()) {
            scanPending = true;
            startWifiScan();
        } else {
            showScanResults(prevValue, phase1);
        }
    }

    protected void refreshWifiState() {
        WifiInfo info = wifiManager.getConnectionInfo();
        currentSsid = info == null ? null : formatSsid(info.getSSID());
    }

    /** Joins the device's network; onAdvanceStep follows once the phone is on it. */
    protected void connectToDevice() {
        refreshWifiState();
        returning = false;
        if (!TextUtils.equals(currentSsid, deviceSsid)) {
            deviceNetworkId = ProvisioningUtils.joinOpenNetwork(wifiManager, deviceSsid);
            if (deviceNetworkId == -1) {
                onSetupError("connect", getString(R.string.message_prov_connect_failed));
                return;
            }
        }
        startWifiMonitoring();
    }

    /** Sends the home network, the token and the server to the device, then goes back home. */
    protected void sendCredentials(final String password) {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        Device device = project == null ? null : project.getDevice(deviceId);
        connectTime = device == null ? 0L : device.getConnectTime();
        final String ssid = networkSsid;
        final String deviceToken = token;
        final User user = getApp().getAccount();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean sent = ProvisioningUtils.sendConfig(wifiManager, ssid, password, deviceToken, user);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isWifiJoinStep()) {
                            return;
                        }
                        if (sent) {
                            connectToNetwork();
                        } else {
                            onSetupError("credentials", getString(R.string.message_prov_config_failed));
                        }
                    }
                });
            }
        });
    }

    /** Leaves the device's network for the home network; the online check follows once back. */
    protected void connectToNetwork() {
        forgetDeviceNetwork();
        returning = true;
        startWifiMonitoring();
        if (!joinHomeNetwork() && isWifiJoinStep()) {
            onWifiConnectFailed();
        }
    }

    /** Asks the server every 5 s until it reports the device online with a newer connection. */
    protected void checkDeviceOnline() {
        onlineCheck = true;
        startWifiMonitoring();
        sendServerAction(new GetDevicesAction(projectId));
    }

    protected void stopWifiMonitoring() {
        handler.removeCallbacks(tick);
        onlineCheck = false;
        returning = false;
    }

    /** Removing the device network makes the phone go back to a saved one. */
    protected void restoreNetwork() {
        forgetDeviceNetwork();
        wifiManager.reconnect();
    }

    private void startWifiMonitoring() {
        waitStartedAt = System.currentTimeMillis();
        ticks = 0;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000L);
    }

    private void onTick() {
        refreshWifiState();
        long waited = System.currentTimeMillis() - waitStartedAt;
        if (onlineCheck) {
            if (waited > ONLINE_TIMEOUT) {
                stopWifiMonitoring();
                onSetupError("online", getString(R.string.message_prov_online_failed));
            } else if (ticks % 5 == 0 && getApp().isNetworkAvailable()) {
                sendServerAction(new GetDevicesAction(projectId));
            }
        } else if (isCheckingStep()) {
            if (TextUtils.equals(currentSsid, deviceSsid)) {
                onAdvanceStep();
            } else if (waited > CONNECT_TIMEOUT) {
                stopWifiMonitoring();
                onSetupError("connect", getString(R.string.message_prov_connect_failed));
            }
        } else if (returning && (isWifiJoinStep() || isWifiFailedStep())) {
            if (!TextUtils.equals(currentSsid, deviceSsid) && getApp().isNetworkAvailable()) {
                checkDeviceOnline();
            } else if (waited > WIFI_TIMEOUT) {
                onWifiWaitTimeout();
            }
        }
    }

    /** Switches to the saved home network, or lets the system pick a saved one. */
    private boolean joinHomeNetwork() {
        String ssid = "\"" + networkSsid + "\"";
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        for (int i = 0; configs != null && i < configs.size(); i++) {
            if (ssid.equals(configs.get(i).SSID)) {
                return wifiManager.enableNetwork(configs.get(i).networkId, true);
            }
        }
        return wifiManager.reconnect();
    }

    private void forgetDeviceNetwork() {
        if (deviceNetworkId != -1) {
            wifiManager.removeNetwork(deviceNetworkId);
            deviceNetworkId = -1;
        }
    }
}
