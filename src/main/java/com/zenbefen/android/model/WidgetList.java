/*
 * Keys each widget by its widget id in a SparseArray, so adding a widget with an id already
 * present replaces the old one. Every lookup and filter walks the entries by position with
 * valueAt, which visits them in ascending id order. Tab removal walks backwards so that removing
 * an entry never skips one not yet checked.
 */
package com.zenbefen.android.model;

import android.util.SparseArray;

import com.zenbefen.android.model.enums.WidgetGroup;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The widgets of a project or tile template, by widget id. In JSON it is an array (see
 * GsonFactory).
 */
public class WidgetList extends SparseArray<Widget> {

    public WidgetList() {
        super();
    }

    public WidgetList(int capacity) {
        super(capacity);
    }

    /**
     * Stores the widget under its id, replacing any widget with that id.
     */
    public void add(Widget widget) {
        // A second widget with the same id drops the first from the list.
        put(widget.getId(), widget);
    }

    public void addAll(Iterable<? extends Widget> widgets) {
        for (Widget widget : widgets) {
            add(widget);
        }
    }

    public void remove(Widget widget) {
        // Removes by id through SparseArray's key removal; an id not in the list is ignored.
        remove(widget.getId());
    }

    public boolean contains(Widget widget) {
        // Null gives false instead of failing; any widget object with a stored id counts as
        // contained.
        return widget != null && indexOfKey(widget.getId()) >= 0;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * The returned list is a new list in ascending id order, so later changes to it don't alter
     * this list.
     */
    public List<Widget> toList() {
        int size = size();
        List<Widget> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(valueAt(i));
        }
        return list;
    }

    /**
     * Returns the match with the lowest id, or null when no widget has that type.
     */
    public Widget getWidgetByType(WidgetType type) {
        for (int i = 0, size = size(); i < size; i++) {
            Widget widget = valueAt(i);
            if (widget.getType() == type) {
                return widget;
            }
        }
        return null;
    }

    public Widget[] getWidgetsByType(WidgetType type) {
        List<Widget> result = new ArrayList<>();
        for (int i = 0, size = size(); i < size; i++) {
            Widget widget = valueAt(i);
            if (widget.getType() == type) {
                result.add(widget);
            }
        }
        return result.toArray(new Widget[0]);
    }

    public List<Widget> getWidgetsByGroup(WidgetGroup group) {
        List<Widget> result = new ArrayList<>();
        for (int i = 0, size = size(); i < size; i++) {
            Widget widget = valueAt(i);
            // Widgets without a type are skipped rather than failing.
            if (widget.getType() != null && widget.getType().getWidgetGroup() == group) {
                result.add(widget);
            }
        }
        return result;
    }

    public boolean hasWidgetsOnTab(int tabId) {
        for (int i = 0, size = size(); i < size; i++) {
            if (valueAt(i).getTabId() == tabId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the widgets of that tab. The Tabs widget itself lives on no tab and stays.
     */
    public void removeWidgetsOnTab(int tabId) {
        // Going from the end means removeAt only moves entries that have already been checked.
        for (int i = size() - 1; i >= 0; i--) {
            Widget widget = valueAt(i);
            if (widget.getTabId() == tabId && widget.getType() != WidgetType.TABS) {
                removeAt(i);
            }
        }
    }
}
