/*
 * Builds a Retrofit client for the ZenbefenHttpService endpoints and wraps a few pin read and
 * write calls. Three factories take the host, port and HTTPS choice from the account or from
 * arguments, and bracket addresses that look like IPv6. Each factory then picks one of two
 * constructors. On Lollipop and later, a Wi-Fi network found by findWifiNetwork is used to bind
 * the OkHttp client; otherwise the client gets a custom DNS resolver. Both constructors end in
 * buildService, which picks the base URL from the secure flag, the host and the port; every
 * factory passes isDebug as false.
 */
package com.zenbefen.android.communication.transport.http;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import app.resources.AppLog;
import app.resources.ZenbefenApplication;
import app.util.GsonFactory;
import app.util.ServerHosts;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.auth.User;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one Retrofit service created at construction; both constructors are private, so instances
 * come from the static factories.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ZenbefenHttpClient {

    private ZenbefenHttpService service;

    public static ZenbefenHttpClient create(ZenbefenApplication app) {
        User profile = app.getAccount();
        String serverUrl = profile.getUserServerUrl();
        //check for ipv6
        if (serverUrl.contains(":") && !serverUrl.contains("[")) {
            serverUrl = String.format("[%s]", serverUrl);
        }
        boolean secure = false;
        // HTTPS is used unless ServerHosts reports a local server; the check runs on the already
        // bracketed address.
        if (!ServerHosts.isLocalServer(serverUrl)) {
            secure = true;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Network wifiNetwork = findWifiNetwork(app.getConnectivityManager());
            if (wifiNetwork != null) {
                // profile.server is passed as serverHost, which the constructors hand to
                // HttpClientConfigurator alongside the possibly bracketed serverUrl.
                return new ZenbefenHttpClient(app.getResources(), wifiNetwork,
                        serverUrl, profile.server, profile.port, secure, false);
            }
        }

        return new ZenbefenHttpClient(app.getResources(), serverUrl, profile.server, profile.port, secure, false);
    }

    // Same as create, except HTTPS is always requested whatever the host.
    public static ZenbefenHttpClient createForUser(ZenbefenApplication app) {
        User profile = app.getAccount();
        String serverUrl = profile.getUserServerUrl();
        //check for ipv6
        if (serverUrl.contains(":") && !serverUrl.contains("[")) {
            serverUrl = String.format("[%s]", serverUrl);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Network wifiNetwork = findWifiNetwork(app.getConnectivityManager());
            if (wifiNetwork != null) {
                return new ZenbefenHttpClient(app.getResources(), wifiNetwork,
                        serverUrl, profile.server, profile.port, true, false);
            }
        }

        return new ZenbefenHttpClient(app.getResources(), serverUrl, profile.server, profile.port, true, false);
    }

    // For an explicit host, the bracketed address serves as both URL and serverHost, and the
    // caller's secure flag is used as given.
    public static ZenbefenHttpClient createForHost(ZenbefenApplication app, String serverUrl, int port, boolean secure) {
        //check for ipv6
        if (serverUrl.contains(":") && !serverUrl.contains("[")) {
            serverUrl = String.format("[%s]", serverUrl);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Network wifiNetwork = findWifiNetwork(app.getConnectivityManager());
            if (wifiNetwork != null) {
                return new ZenbefenHttpClient(app.getResources(), wifiNetwork, serverUrl, serverUrl, port, secure, false);
            }
        }

        return new ZenbefenHttpClient(app.getResources(), serverUrl, serverUrl, port, secure, false);
    }

    // Returns the first Wi-Fi network that is not Wi-Fi P2P, or null when none is found. On API 25
    // and later the active network is tried first, so an active Wi-Fi connection wins over the
    // scan order of getAllNetworks.
    private static Network findWifiNetwork(ConnectivityManager manager) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
            Network currentNetwork = manager.getActiveNetwork();
            if (currentNetwork != null) {
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(currentNetwork);
                if (capabilities != null
                        && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        && !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)) {
                    return currentNetwork;
                }
            }
        }

        for (Network network : manager.getAllNetworks()) {
            // NetworkCapabilities per network needs API 23; older versions fall back to
            // NetworkInfo, where only the network type is checked.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                if (capabilities == null) {
                    continue;
                }
                if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)) {
                    continue;
                }
            } else {
                NetworkInfo info = manager.getNetworkInfo(network);
                if (info == null) {
                    continue;
                }
                if (ConnectivityManager.TYPE_WIFI != info.getType()) {
                    continue;
                }
            }
            return network;
        }
        return null;
    }

    private ZenbefenHttpClient(Resources resources, String serverUrl,
                            String serverHost,
                            int port,
                            boolean secure,
                            boolean isDebug) {
        // Without a bound network, DNS resolution is supplied by HttpClientConfigurator.forServer
        // for the given URL and host.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.dns(HttpClientConfigurator.forServer(serverUrl, serverHost));

        if (isDebug) {
            AppLog.addHttpLogging(httpClient, "ZenbefenHttpClient");
        }

        if (secure) {
            HttpClientConfigurator.configureSecurity(httpClient, resources, serverUrl, serverHost);
        }

        buildService(httpClient.build(), serverUrl, port, secure);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private ZenbefenHttpClient(Resources resources, Network network, String serverUrl,
                            String serverHost,
                            int port,
                            boolean secure,
                            boolean isDebug) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // This path installs the configurator defaults and binds to the given network, and it sets
        // no custom DNS resolver.
        HttpClientConfigurator.applyDefaults(httpClient);
        HttpClientConfigurator.bindToNetwork(httpClient, network);

        if (secure) {
            HttpClientConfigurator.configureSecurity(httpClient, resources, serverUrl, serverHost);
        }

        if (isDebug) {
            AppLog.addHttpLogging(httpClient, "ZenbefenHttpClient");
        }

        buildService(httpClient.build(), serverUrl, port, secure);
    }

    private void buildService(OkHttpClient client, String serverUrl, int port, boolean secure) {
        String baseUrl;
        if (secure) {
            if (ServerHosts.isLocalServer(serverUrl)) {
                if (port <= 0) {
                    baseUrl = String.format(Locale.ENGLISH, "https://%s:9443/", serverUrl);
                } else {
                    baseUrl = String.format(Locale.ENGLISH, "https://%s:%d/", serverUrl, port);
                }
            } else {
                baseUrl = String.format(Locale.ENGLISH, "https://%s/", serverUrl);
            }
        } else {
            baseUrl = String.format(Locale.ENGLISH, "http://%s:8080/", serverUrl);
        }

        // The base URL ends in a slash so Retrofit resolves the service's relative paths beneath
        // it; JSON goes through the widget-aware Gson from GsonFactory.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonFactory.createWidgetGson()));

        service = builder
                .build()
                .create(ZenbefenHttpService.class);
    }

    // Returns the call without running it; the caller decides whether to execute or enqueue it.
    public Call<Project> fetchClonedProject(final String qrToken) {
        return service.getClonedProject(qrToken);
    }

    // Blocks while the request runs, so it cannot be called on Android's main thread. Returns the
    // body only for status 200, and null on a network error or any other status.
    public List<String> readPinValue(final String token, final String pinType) {
        Call<List<String>> result = service.readPin(token, pinType);

        Response<List<String>> response;
        try {
            response = result.execute();
        } catch (IOException e) {
            return null;
        }

        if (response.code() == 200) {
            return response.body();
        }
        return null;
    }

    // Same request as readPinValue, but the call is returned unexecuted for the caller to run.
    public Call<List<String>> readPinAsync(final String token, final String pinType) {
        return service.readPin(token, pinType);
    }

    // Runs the GET update synchronously and discards the response, so a non-success status is not
    // reported; only network failures surface, as IOException.
    public void writePinValue(final String token, final String pinType, final String value) throws IOException {
        Call<Void> result = service.writePin(token, pinType, value);
        result.execute();
    }

    // Sends all values in one PUT body as a JSON list and returns the raw response for the caller
    // to inspect.
    public Response<Void> writePinValues(final String token, final String pinType, final String... values) throws IOException {
        return service.writePin(token, pinType, Arrays.asList(values)).execute();
    }

}
