/*
 * Provides a FirebaseMessaging instance tied to a separate Firebase app named "local" rather than
 * the default app. getMessaging resolves that app through getApp, which reuses an existing "local"
 * app or initializes one from the options built in createApp, then passes it to
 * FirebaseMessaging's getInstance(FirebaseApp). Any failure along the way ends in a null return,
 * so callers must check for null.
 */
package app.push;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Method;

public final class FirebaseMessagingProvider {

    public static FirebaseMessaging getMessaging(Context context) {
        FirebaseApp app = getApp(context);
        if (app == null) {
            return null;
        }

        // getInstance(FirebaseApp) is not public, so it is called via reflection
        Method getInstanceMethod;
        try {
            getInstanceMethod = FirebaseMessaging.class.getDeclaredMethod("getInstance", FirebaseApp.class);
        } catch (Throwable ignored) {
            return null;
        }

        getInstanceMethod.setAccessible(true);
        try {
            // getInstance is static, so invoke takes a null receiver and the resolved app as its
            // only argument.
            return (FirebaseMessaging) getInstanceMethod.invoke(null, app);
        } catch (Throwable ignored) {
        }

        return null;
    }

    public static FirebaseApp getApp(Context context) {
        try {
            // FirebaseApp.getInstance throws IllegalStateException when no app of this name exists
            // yet, which moves control on to creating it.
            return FirebaseApp.getInstance("local");
        } catch (IllegalStateException ignored) {
        }

        try {
            return createApp(context);
        } catch (IllegalStateException ignored) {
        }

        return null;
    }

    private static FirebaseApp createApp(Context context) {
        return FirebaseApp.initializeApp(
                context,
                new FirebaseOptions.Builder()
                        .setApplicationId("YOUR_FIREBASE_APPLICATION_ID")
                        .setApiKey("YOUR_FIREBASE_API_KEY")
                        .setProjectId("YOUR_FIREBASE_PROJECT_ID")
                        .setStorageBucket("YOUR_FIREBASE_STORAGE_BUCKET")
                        .build(),
                "local");
    }

}
