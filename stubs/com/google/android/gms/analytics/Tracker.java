// Stand-in for Google Analytics for Android (com.google.android.gms:play-services-analytics), whose
// classes no registry here serves. A hit is the tracker's fields plus the hit's own, written to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GAv4";

    private final GoogleAnalytics analytics;
    private final String trackingId;
    private final Map<String, String> fields = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    /** Sets a field sent with every later hit, e.g. "&uid"; a null value clears it. */
    public void set(String key, String value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
    }

    public void setAnonymizeIp(boolean anonymize) {
        set("&aip", anonymize ? "1" : null);
    }

    public void send(Map<String, String> params) {
        if (analytics.getAppOptOut()) {
            return;
        }
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        Log.i(TAG, trackingId + " hit " + hit);
    }
}
