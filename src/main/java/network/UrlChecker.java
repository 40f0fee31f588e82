package network;

import okhttp3.HttpUrl;

/**
 * Tells whether a URL built from scanned or typed data can be used as an HTTP base URL: it must
 * parse, with an http or https scheme and a host.
 */
public final class UrlChecker {

    private static final UrlChecker INSTANCE = new UrlChecker();

    private UrlChecker() {
    }

    public static UrlChecker getInstance() {
        return INSTANCE;
    }

    public boolean isAllowed(String url) {
        // HttpUrl.parse accepts only http and https and returns null for anything it cannot read.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        return httpUrl != null && !httpUrl.host().isEmpty();
    }
}
