// Stand-in for the Facebook SDK (analytics and social sign-in, which can't be had here): its entry
// point. With auto-init enabled the SDK counts as initialized, as the real one is by its start-up
// provider.
package com.facebook;

public final class FacebookSdk {

    private static boolean autoInitEnabled;
    private static boolean initialized;

    private FacebookSdk() {
    }

    public static synchronized void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
        if (enabled) {
            initialized = true;
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void fullyInitialize() {
        initialized = true;
    }
}
