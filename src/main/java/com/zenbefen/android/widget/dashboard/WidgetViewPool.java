package com.zenbefen.android.widget.dashboard;

import android.view.View;

import com.zenbefen.android.model.enums.WidgetType;

import java.util.ArrayDeque;
import java.util.EnumMap;

import app.widget.factory.WidgetAnimations;

/**
 * Views and their handlers that left the grid, kept per widget type for reuse. A view and the
 * handler it was recycled with come out together, newest first.
 */
final class WidgetViewPool {

    private final EnumMap<WidgetType, ArrayDeque<View>> views = new EnumMap<>(WidgetType.class);
    private final EnumMap<WidgetType, ArrayDeque<WidgetAnimations>> handlers = new EnumMap<>(WidgetType.class);

    /** A recycled view of the type, or null when none is pooled. */
    View obtainView(WidgetType type) {
        ArrayDeque<View> pooled = views.get(type);
        return pooled == null ? null : pooled.pollFirst();
    }

    /** A recycled handler of the type, or null when none is pooled. */
    WidgetAnimations obtainHandler(WidgetType type) {
        ArrayDeque<WidgetAnimations> pooled = handlers.get(type);
        return pooled == null ? null : pooled.pollFirst();
    }

    void recycle(WidgetType type, View view, WidgetAnimations handler) {
        ArrayDeque<View> pooledViews = views.get(type);
        if (pooledViews == null) {
            pooledViews = new ArrayDeque<>();
            views.put(type, pooledViews);
            handlers.put(type, new ArrayDeque<WidgetAnimations>());
        }
        pooledViews.addFirst(view);
        if (handler != null) {
            handlers.get(type).addFirst(handler);
        }
    }

    void clear() {
        views.clear();
        handlers.clear();
    }
}
