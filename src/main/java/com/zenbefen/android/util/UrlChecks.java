package com.zenbefen.android.util;

import android.util.Patterns;

/**
 * Checks on URLs that the hardware sends for widgets to load.
 */
public final class UrlChecks {

    private UrlChecks() {
    }

    /** True unless url is a well-formed http or https web address. */
    public static boolean isInvalidUrl(String url) {
        return url == null || !(url.startsWith("http://") || url.startsWith("https://"))
                || !Patterns.WEB_URL.matcher(url).matches();
    }
}
