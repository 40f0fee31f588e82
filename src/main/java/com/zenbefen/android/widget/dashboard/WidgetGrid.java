package com.zenbefen.android.widget.dashboard;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Tabs;

import java.util.ArrayList;
import java.util.List;

/**
 * Cell occupancy of the selected tab: 8 columns by 90 rows, a field per cell, 0 when free.
 * Widgets without a tab (tabId -1) occupy their cells on every tab.
 */
final class WidgetGrid {

    static final int COLUMNS = 8;
    static final int ROWS = 90;

    private final int[] fields = new int[COLUMNS * ROWS];
    private List<Widget> widgets = new ArrayList<>();
    private int selectedTab = 0;

    void setWidgets(Project project, List<Widget> widgets) {
        this.widgets = widgets == null ? new ArrayList<Widget>() : widgets;
        rebuild();
    }

    int getSelectedTab() {
        return selectedTab;
    }

    void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
        rebuild();
    }

    int getTabsCount() {
        for (Widget widget : widgets) {
            if (widget.getType() == WidgetType.TABS) {
                return ((Tabs) widget).getTabsCount();
            }
        }
        return 1;
    }

    int[] getFields() {
        return fields;
    }

    void removeWidget(Widget widget) {
        widgets.remove(widget);
        rebuild();
    }

    /** The first free cell (row * 8 + column) where the widget fits on the selected tab, or -1. */
    int findPosition(Widget widget) {
        rebuild();
        int width = widget.getWidth();
        int height = widget.getHeight();
        for (int row = 0; row + height <= ROWS; row++) {
            for (int column = 0; column + width <= COLUMNS; column++) {
                if (isFree(column, row, width, height)) {
                    return row * COLUMNS + column;
                }
            }
        }
        return -1;
    }

    boolean hasSpace(int width, int height) {
        for (int row = 0; row + height <= ROWS; row++) {
            for (int column = 0; column + width <= COLUMNS; column++) {
                if (isFree(column, row, width, height)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The first row that is empty on every tab, so the widgets above it can move one row down to
     * free row 0 for the tab strip; -1 if the grid has none.
     */
    int findTabsRow() {
        boolean[] used = new boolean[ROWS];
        for (Widget widget : widgets) {
            for (int row = widget.getY(); row < widget.getY() + widget.getHeight() && row < ROWS; row++) {
                if (row >= 0) {
                    used[row] = true;
                }
            }
        }
        for (int row = 0; row < ROWS; row++) {
            if (!used[row]) {
                return row;
            }
        }
        return -1;
    }

    /** Whether the area is inside the grid and holds no widget of the selected tab but the one given. */
    boolean canPlace(Widget widget, int column, int row) {
        if (column < 0 || row < 0 || column + widget.getWidth() > COLUMNS || row + widget.getHeight() > ROWS) {
            return false;
        }
        for (Widget other : widgets) {
            if (other == widget || !onSelectedTab(other)) {
                continue;
            }
            if (column < other.getX() + other.getWidth() && other.getX() < column + widget.getWidth()
                    && row < other.getY() + other.getHeight() && other.getY() < row + widget.getHeight()) {
                return false;
            }
        }
        return true;
    }

    void rebuild() {
        java.util.Arrays.fill(fields, 0);
        for (Widget widget : widgets) {
            if (!onSelectedTab(widget)) {
                continue;
            }
            for (int row = widget.getY(); row < widget.getY() + widget.getHeight(); row++) {
                for (int column = widget.getX(); column < widget.getX() + widget.getWidth(); column++) {
                    if (row >= 0 && row < ROWS && column >= 0 && column < COLUMNS) {
                        fields[row * COLUMNS + column] = widget.getId() + 1;
                    }
                }
            }
        }
    }

    private boolean onSelectedTab(Widget widget) {
        return widget.getTabId() == -1 || widget.getTabId() == selectedTab || widget.getType() == WidgetType.TABS;
    }

    private boolean isFree(int column, int row, int width, int height) {
        for (int y = row; y < row + height; y++) {
            for (int x = column; x < column + width; x++) {
                if (fields[y * COLUMNS + x] != 0) {
                    return false;
                }
            }
        }
        return true;
    }
}
