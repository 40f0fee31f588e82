/*
 * Reports app events through the Google Analytics library as a Module. attach must come first,
 * because it obtains the GoogleAnalytics instance. onApplicationCreate then sets the opt-out flag
 * and creates the tracker, but only in debug mode. start, stop and handleCommand do nothing while
 * there is no tracker, so they send nothing if called before onApplicationCreate.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import app.module.Module;

public final class GoogleAnalyticsTracker implements Module {
    private final int trackingId;

    private Tracker tracker;
    private GoogleAnalytics analytics;

    public GoogleAnalyticsTracker(int trackingId) {
        this.trackingId = trackingId;
    }

    @Override
    public void attach(Context context) {
        // If getting the instance fails, analytics stays null, and onApplicationCreate then has
        // nothing to configure.
        try {
            analytics = GoogleAnalytics.getInstance(context);
        } catch (Throwable t) {
            //ignore
        }
    }

    @Override
    public void start() {
        if (tracker == null) {
            return;
        }

        tracker.send(new HitBuilders.EventBuilder()
                .setAction("App Login")
                .build());
    }

    @Override
    public void handleCommand(String token) {
        if (tracker == null) {
            return;
        }

        if (token != null) {
            // A null token leaves any user id set earlier in place for later hits.
            tracker.set("&uid", token);
        }
    }

    @Override
    public void stop() {
        if (tracker == null) {
            return;
        }

        tracker.send(new HitBuilders.EventBuilder()
                .setAction("App Sign Up")
                .build());
    }

    @Override
    public void onApplicationCreate(boolean isDebugMode, Application application) {
        if (analytics != null) {
            analytics.setAppOptOut(!isDebugMode);
        }

        if (isDebugMode && analytics != null) {
            try {
                tracker = analytics.newTracker(trackingId);
                tracker.setAnonymizeIp(true);
            } catch (Throwable t) {
                // If creating or configuring the tracker fails, it is reset to null, so later
                // calls stay no-ops.
                tracker = null;
            }
        }
    }

    public Tracker getTracker() {
        return tracker;
    }
}
