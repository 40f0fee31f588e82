package com.facebook;

/**
 * Stand-in for the Facebook SDK's entry point (analytics and social sign-in, which can't be had
 * here). With auto-init enabled the SDK counts as initialized, as the real one is by its start-up
 * provider.
 */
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
