package com.zenbefen.android.utils;

import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Makes the links in a text view's text clickable.
 */
public final class LinkUtils {

    private LinkUtils() {
    }

    /**
     * mask: the kinds of link to find, as Linkify's (1 web addresses).
     */
    public static void applyLinks(TextView textView, int mask) {
        Linkify.addLinks(textView, mask);
    }
}
