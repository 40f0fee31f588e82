package app.tracking;

import android.app.Application;
import android.content.Context;

import app.module.Module;
import app.resources.AppLog;

/**
 * Analytics module that writes what the other trackers are told to the app log, so a user's
 * log file shows when tracking started, stopped and for which account.
 */
public final class LogTracker implements Module {

    private boolean enabled;

    @Override
    public void attach(Context appContext) {
    }

    @Override
    public void start() {
        if (enabled) {
            AppLog.d("Tracking: start");
        }
    }

    @Override
    public void stop() {
        if (enabled) {
            AppLog.d("Tracking: stop");
        }
    }

    @Override
    public void handleCommand(String command) {
        if (enabled) {
            AppLog.d("Tracking: user {}", command == null ? "cleared" : "set");
        }
    }

    @Override
    public void onApplicationCreate(boolean allowTracking, Application application) {
        enabled = allowTracking;
        AppLog.d("Tracking: {}", allowTracking ? "on" : "off");
    }
}
