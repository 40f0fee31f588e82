package com.zenbefen.android.communication.transport.http;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.net.Network;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * OkHttp set-up for {@link ZenbefenHttpClient}: name lookup, time-outs, network binding and TLS
 * host checks. serverUrl is the host the requests go to (the user's regional server when there is
 * one), serverHost the account's main server.
 */
final class HttpClientConfigurator {

    private static final int TIMEOUT_SECONDS = 15;

    private HttpClientConfigurator() {
    }

    /** System lookup; when serverUrl cannot be resolved, the addresses of serverHost are used. */
    static Dns forServer(final String serverUrl, final String serverHost) {
        return hostname -> {
            try {
                return Dns.SYSTEM.lookup(hostname);
            } catch (UnknownHostException e) {
                if (hostname.equals(serverUrl) && serverHost != null && !serverHost.equals(serverUrl)) {
                    return Dns.SYSTEM.lookup(serverHost);
                }
                throw e;
            }
        };
    }

    static void applyDefaults(OkHttpClient.Builder builder) {
        builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
    }

    /** Sends every connection and name lookup through the given network. */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    static void bindToNetwork(OkHttpClient.Builder builder, final Network network) {
        builder.socketFactory(network.getSocketFactory());
        builder.dns(hostname -> Arrays.asList(network.getAllByName(hostname)));
    }

    /**
     * Certificates must be valid for the host asked; for serverUrl, one valid for serverHost is
     * accepted too, as both names belong to the same account server.
     */
    static void configureSecurity(OkHttpClient.Builder builder, Resources resources,
                                  final String serverUrl, final String serverHost) {
        final HostnameVerifier verifier = OkHostnameVerifier.INSTANCE;
        builder.hostnameVerifier((hostname, session) -> verifier.verify(hostname, session)
                || (hostname.equals(serverUrl) && serverHost != null && verifier.verify(serverHost, session)));
    }
}
