/*
 * Loads font assets as Typeface objects and caches each one by the name it was requested under, so
 * each font file is read at most once while the process lives. Every public getter funnels into
 * loadTypeface, which picks the asset path from the name and stores the result in the shared
 * instance's map. A failed load is logged, returns null and is not cached, so the next request
 * tries the asset again.
 */
package com.zenbefen.android.themes;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.resources.AppLog;

/**
 * Handles font loading and caching.
 */
public final class FontManager {

    /**
     * Names whose files use the .otf extension; any other name except "icon" gets .ttf unless it
     * starts with "Gotham".
     */
    private static final List<String> otfFontNames = Arrays.asList(
            "Gauge-Heavy",
            "Gauge-Regular",
            "Montserrat-Light",
            "Phenomena-Light",
            "Gotham-Bold",
            "Gotham-Medium"
    );

    private static final FontManager instance = new FontManager();

    /**
     * Keyed by the requested font name, not the file path, and holds only successful loads.
     */
    private Map<String, Typeface> typefaceCache = new HashMap<>();

    public static FontManager getInstance() {
        return instance;
    }

    public Typeface getPrimaryFont(Context context) {
        return loadTypeface(context, "PFDinDisplayPro-Light");
    }

    public Typeface getIconFont(Context context) {
        return loadTypeface(context, "icon");
    }

    public Typeface getLedFont(Context context) {
        return loadTypeface(context, "EnhancedLEDBoard-7");
    }

    public Typeface loadTypeface(Context context, String fontName) {
        Typeface typeface;

        if (typefaceCache.containsKey(fontName)) {
            typeface = typefaceCache.get(fontName);
        } else {
            // The icon font sits at the asset root as icons.ttf rather than under fonts/, so it
            // gets its own branch.
            if ("icon".equals(fontName)) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), "icons.ttf");
                } catch (Throwable t) {
                    AppLog.error("Themes", "Could not find icons.ttf", t);
                    return null;
                }
            } else {
                // For example "Gauge-Heavy" gives "fonts/Gauge-Heavy.otf", while
                // "PFDinDisplayPro-Light" gives "fonts/PFDinDisplayPro-Light.ttf".
                String fontFileName = String.format("fonts/%s.%s", fontName, (otfFontNames.contains(fontName) || fontName.startsWith("Gotham") ? "otf" : "ttf"));
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), fontFileName);
                } catch (Throwable t) {
                    AppLog.error("Themes", "Could not find " + fontFileName, t);
                    return null;
                }
            }
            typefaceCache.put(fontName, typeface);
        }

        return typeface;
    }

}
