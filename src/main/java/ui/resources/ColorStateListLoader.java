/*
 * Loads ColorStateLists by resource id and hands the work to the framework on API 23 and later. On
 * older versions it keeps a per-Context cache, valid only while the Context's configuration stays
 * the same; on a miss it inflates the XML selector through ColorStateListInflaterCompat. Plain
 * color values and failed inflations fall back to ContextCompat. The cache map and its
 * SparseArrays are only touched while holding cacheLock.
 */
package ui.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;

import java.util.WeakHashMap;

import androidx.core.content.ContextCompat;

public final class ColorStateListLoader {

    private static final Object cacheLock = new Object();

    /**
     * Each thread gets its own reusable TypedValue, so concurrent lookups don't write into a
     * shared one.
     */
    private static final ThreadLocal<TypedValue> typedValueHolder = new ThreadLocal<>();

    /**
     * Weak Context keys let the cache drop a Context's entries once nothing else refers to that
     * Context.
     */
    private static final WeakHashMap<Context, SparseArray<CacheEntry>> colorCache = new WeakHashMap<>(0);

    private static void addToCache(Context context, int resId, ColorStateList colorStateList) {
        synchronized (cacheLock) {
            SparseArray<CacheEntry> entries = colorCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorCache.put(context, entries);
            }

            // The entry records the configuration current at load time; the cache lookup compares
            // it with the current one.
            entries.append(resId, new CacheEntry(colorStateList, context.getResources().getConfiguration()));
        }
    }

    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized (cacheLock) {
            SparseArray<CacheEntry> entries = colorCache.get(context);
            if (entries != null && entries.size() > 0) {
                CacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // A configuration change, such as rotation or a night-mode switch, makes the
                    // entry stale. It is removed and null is returned, so the caller loads it
                    // again.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    }
                    entries.remove(resId);
                }
            }
        }
        return null;
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        // From API 23 the framework resolves themed color state lists itself, so the cache is
        // bypassed.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        }

        final ColorStateList cachedColor = getCachedColorStateList(context, resId);
        if (cachedColor != null) {
            return cachedColor;
        }

        final ColorStateList stateList = loadColorStateList(context, resId);
        if (stateList != null) {
            addToCache(context, resId, stateList);
            return stateList;
        }

        // Reached when the id is a plain color or the XML failed to inflate. Results from this
        // path are not cached.
        return ContextCompat.getColorStateList(context, resId);
    }


    /**
     * Delegates to AppCompat's ResourceManagerInternal singleton.
     */
    public static Drawable getDrawable2(Context context, int drawableResId) {
        return ResourceManagerInternal.get().getDrawable(context, drawableResId);
    }

    private static TypedValue getTypedValue() {
        ThreadLocal<TypedValue> threadLocal = typedValueHolder;
        TypedValue typedValue = threadLocal.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            threadLocal.set(typedValue);
        }
        return typedValue;
    }

    private static ColorStateList loadColorStateList(Context context, int resId) {
        // Plain color values return null here, so getColorStateList sends them to ContextCompat.
        if (isColorResource(context, resId)) {
            return null;
        }
        Resources resources = context.getResources();
        XmlResourceParser parser = resources.getXml(resId);
        try {
            return androidx.core.content.res.ColorStateListInflaterCompat.createFromXml(resources, parser, context.getTheme());
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }
    }

    private static boolean isColorResource(Context context, int resId) {
        Resources resources = context.getResources();
        TypedValue typedValue = getTypedValue();

        // Passing true resolves references, so an id that points to another color is classed by
        // its final value.
        resources.getValue(resId, typedValue, true);

        // Covers every color encoding from TYPE_FIRST_COLOR_INT to TYPE_LAST_COLOR_INT, which are
        // the ARGB and RGB forms.
        return typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    private static class CacheEntry {

        final ColorStateList colorStateList;
        final Configuration configuration;

        CacheEntry(ColorStateList list, Configuration config) {
            this.colorStateList = list;
            this.configuration = config;
        }
    }
}
