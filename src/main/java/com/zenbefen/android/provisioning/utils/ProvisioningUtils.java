package com.zenbefen.android.provisioning.utils;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.model.auth.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * What the Wi-Fi provisioning screens share: joining a device's own access point and talking to
 * the device over HTTP while the phone is on it.
 */
public final class ProvisioningUtils {

    private ProvisioningUtils() {
    }

    public static Context getContext(Fragment fragment) {
        return fragment.requireContext();
    }

    /**
     * Adds the device's open network and switches to it. Returns its network id, or -1 when the
     * system does not let the app do so; the user then joins it by hand.
     */
    public static int joinOpenNetwork(WifiManager wifiManager, String ssid) {
        if (wifiManager == null || ssid == null) {
            return -1;
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkId = wifiManager.addNetwork(config);
        if (networkId != -1 && !wifiManager.enableNetwork(networkId, true)) {
            wifiManager.removeNetwork(networkId);
            return -1;
        }
        return networkId;
    }

    /**
     * The device answers on the gateway address of its network.
     */
    public static String getDeviceUrl(WifiManager wifiManager) {
        int gateway = wifiManager == null || wifiManager.getDhcpInfo() == null ? 0
                : wifiManager.getDhcpInfo().gateway;
        if (gateway == 0) {
            return "http://192.168.4.1";
        }
        return "http://" + (gateway & 0xFF) + "." + ((gateway >> 8) & 0xFF) + "."
                + ((gateway >> 16) & 0xFF) + "." + ((gateway >> 24) & 0xFF);
    }

    /**
     * Sends the home network, the device token and the account's server to the device. Blocks;
     * true once the device has taken them.
     */
    public static boolean sendConfig(WifiManager wifiManager, String ssid, String password, String token, User user) {
        String url = getDeviceUrl(wifiManager) + "/config?ssid=" + Uri.encode(ssid)
                + "&pass=" + Uri.encode(password)
                + "&auth=" + Uri.encode(token)
                + "&host=" + Uri.encode(user == null || user.server == null ? "" : user.server)
                + "&port=" + (user == null ? 0 : user.port);
        return httpGet(url) != null;
    }

    /**
     * Body of a 200 answer, or null on any other answer or failure.
     */
    public static String httpGet(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
