// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry here
// serves. Events are not uploaded anywhere; they are written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;
    private String userId;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.collectionEnabled = enabled;
    }

    public void setUserId(String id) {
        this.userId = id;
    }

    /** Dropped while collection is off. */
    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            Log.i("FA", "event " + name + " user=" + userId + " " + (params == null ? "{}" : params.toString()));
        }
    }
}
