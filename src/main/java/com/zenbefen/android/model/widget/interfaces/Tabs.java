/*
 * Holds the tab list, three colors and the selected index as a string value that getSelectedIndex
 * parses. The selected index is a position in the tabs array, while each Tab's id is what widgets
 * refer to. The two agree after setTabs(String[]), which numbers ids by position, but not
 * necessarily after setTabs(Tab[]), which keeps whatever ids it is given.
 */
package com.zenbefen.android.model.widget.interfaces;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

/**
 * Tabs bar of a project. Each tab has an id that widgets refer to as their tabId; the value is
 * the index of the selected tab.
 */
public class Tabs extends Widget {

    /**
     * Defaults to two tabs whose ids 0 and 1 match their positions, with value "0" selecting the
     * first.
     */
    private Tab[] tabs = {new Tab(0, "Tab 1"), new Tab(1, "Tab 2")};

    private int textColor;

    private int activeTextColor;

    private int underlineColor;

    private String value = "0";

    public Tabs() {
        super(WidgetType.TABS);
    }

    public Tab[] getTabs() {
        return tabs;
    }

    public void setTabs(Tab[] tabs) {
        this.tabs = tabs;
    }

    /**
     * Sets the tabs by label: tab i gets id i.
     */
    public void setTabs(String[] labels) {
        // Any previous ids are dropped: labels {"A", "B", "C"} give ids 0, 1 and 2 in that order,
        // and an empty array leaves no tabs.
        Tab[] result = new Tab[labels.length];
        for (int i = 0; i < labels.length; i++) {
            result[i] = new Tab(i, labels[i]);
        }
        this.tabs = result;
    }

    public String[] getTabsLabels() {
        // A null tabs array gives an empty label array instead of failing.
        String[] labels = new String[tabs == null ? 0 : tabs.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = tabs[i].getLabel();
        }
        return labels;
    }

    public int getTabsCount() {
        return tabs == null ? 0 : tabs.length;
    }

    /**
     * The selected tab index; 0 when the value is not a number.
     */
    public int getSelectedIndex() {
        try {
            // "2" gives 2, while null or "x" gives 0, the first position.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getActiveTextColor() {
        return activeTextColor;
    }

    public void setActiveTextColor(int activeTextColor) {
        this.activeTextColor = activeTextColor;
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Tabs) {
            Tabs other = (Tabs) widget;
            // A null array stays null; otherwise the two bars get separate arrays.
            tabs = other.tabs == null ? null : other.tabs.clone();
            textColor = other.textColor;
            activeTextColor = other.activeTextColor;
            underlineColor = other.underlineColor;
            value = other.value;
        }
    }

    /**
     * One tab.
     */
    public static class Tab {

        private int id;

        private String label;

        public Tab(int id, String label) {
            this.id = id;
            this.label = label;
        }

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
