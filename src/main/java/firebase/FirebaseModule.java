package firebase;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.module.Module;

/**
 * Firebase Analytics as an analytics module: collection follows the tracking switch, and a
 * command carries the signed-in user's id (null when signed out).
 */
public final class FirebaseModule implements Module {

    private FirebaseAnalytics analytics;

    @Override
    public void attach(Context appContext) {
        analytics = FirebaseAnalytics.getInstance(appContext);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void handleCommand(String command) {
        if (analytics != null) {
            analytics.setUserId(command);
        }
    }

    @Override
    public void onApplicationCreate(boolean allowTracking, Application application) {
        if (analytics != null) {
            analytics.setAnalyticsCollectionEnabled(allowTracking);
        }
    }

    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }
}
