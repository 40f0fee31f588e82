/*
 * Holds a table's column headers and row flags as settings, and the rows themselves as runtime
 * state. Rows are transient, so serialization skips them and they live only in memory; clear
 * empties them after the inherited clear. Column is Parcelable so headers can pass through an
 * Android Parcel, while Row is a plain class.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Table widget: rows of name/value pairs sent by the hardware, shown under 2 or 3 columns.
 */
public class Table extends OnePinWidget {

    private Column[] columns = {new Column("Name"), new Column("Value")};

    private boolean isClickableRows;

    private boolean isReoderingAllowed;

    private transient List<Row> rows = new ArrayList<>();

    public Table() {
        super(WidgetType.TABLE);
    }

    public Column[] getColumns() {
        return columns;
    }

    public void setColumns(Column[] columns) {
        this.columns = columns;
    }

    public boolean isClickableRows() {
        return isClickableRows;
    }

    public void setClickableRows(boolean clickableRows) {
        this.isClickableRows = clickableRows;
    }

    public boolean isReorderingAllowed() {
        return isReoderingAllowed;
    }

    public void setReorderingAllowed(boolean reorderingAllowed) {
        this.isReoderingAllowed = reorderingAllowed;
    }

    public List<Row> getRows() {
        return rows;
    }

    @Override
    public void clear() {
        super.clear();
        // Only the row list is emptied; columns and flags remain.
        rows.clear();
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Table) {
            Table other = (Table) widget;
            // Columns are cloned at array level; Column has no setter, so sharing the Column
            // objects themselves still leaves each table's headers independent.
            columns = other.columns.clone();
            isClickableRows = other.isClickableRows;
            isReoderingAllowed = other.isReoderingAllowed;
            // A new list holding the same Row objects, so setSelected on a row shows in both
            // tables.
            rows = new ArrayList<>(other.rows);
        }
    }

    /**
     * One column header.
     */
    public static class Column implements Parcelable {

        private String name;

        public Column(String name) {
            this.name = name;
        }

        /**
         * Reads the name exactly as writeToParcel wrote it; a Parcel is read in the order it was
         * written, so any added field must go into both methods at the same position.
         */
        protected Column(Parcel in) {
            name = in.readString();
        }

        public String getName() {
            return name;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The Android Parcelable contract looks up this static CREATOR to rebuild a Column, or an
         * array of them, from a Parcel.
         */
        public static final Creator<Column> CREATOR = new Creator<Column>() {
            @Override
            public Column createFromParcel(Parcel in) {
                return new Column(in);
            }

            @Override
            public Column[] newArray(int size) {
                return new Column[size];
            }
        };
    }

    /**
     * One row; a selected row is shown highlighted.
     */
    public static class Row {

        private int id;

        private String name;

        private String value;

        /**
         * False on creation and changed only through setSelected.
         */
        private boolean isSelected;

        public Row(int id, String name, String value) {
            this.id = id;
            this.name = name;
            this.value = value;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
