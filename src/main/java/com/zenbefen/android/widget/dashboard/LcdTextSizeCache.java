package com.zenbefen.android.widget.dashboard;

import java.util.HashMap;

/**
 * Text sizes already fitted to a box, by kind of view and box size, so that equal widgets don't
 * measure their text again. An unknown box gives 0.
 */
public class LcdTextSizeCache {

    private final HashMap<String, Float> sizes = new HashMap<>();

    public float getSize(String kind, int height, int width) {
        Float size = sizes.get(key(kind, height, width));
        return size == null ? 0f : size;
    }

    public void putSize(String kind, int height, int width, float size) {
        sizes.put(key(kind, height, width), size);
    }

    private static String key(String kind, int height, int width) {
        return kind + ':' + height + 'x' + width;
    }
}
