package adapter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

import ui.list.ItemListAdapter;

/**
 * Wheel of table column kinds ("name", "icon", "value"). The wheel filled by
 * {@link #populateNamesWithIcons()} also ends with an empty entry, whose name is null, for "no
 * such column".
 */
public class ColumnWheelAdapter extends ItemListAdapter<ColumnWheelAdapter.ColumnItem> {

    private static final String[] ALL_NAMES = {"name", "icon", "value"};

    private boolean withEmptyItem;

    public ColumnWheelAdapter(Context context) {
        super(new ItemFormatter<ColumnItem>() {
            @Override
            public String format(ColumnItem item) {
                return item.getLabel();
            }
        });
    }

    /** Offers every column kind. */
    public void populateNames() {
        withEmptyItem = false;
        setNames(ALL_NAMES);
    }

    /** Offers every column kind plus the trailing empty entry. */
    public void populateNamesWithIcons() {
        withEmptyItem = true;
        setNames(ALL_NAMES);
    }

    public void setNames(String... names) {
        ArrayList<ColumnItem> items = new ArrayList<>(names.length + 1);
        for (String name : names) {
            items.add(new ColumnItem(name));
        }
        if (withEmptyItem) {
            items.add(new ColumnItem(null));
        }
        setItems(items);
    }

    public void setSingleName(String name) {
        setNames(name);
    }

    /** Leaves only the empty entry, if this wheel has one. */
    public void clearNames() {
        setNames();
    }

    /** The column name at the position, or null for the empty entry or a position out of range. */
    public String getNameAt(int position) {
        ColumnItem item = getItem(position);
        return item == null ? null : item.getName();
    }

    /** The position of the named column kind, or 0 when this wheel does not offer it. */
    public int positionOf(String name) {
        ArrayList<ColumnItem> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getName(), name)) {
                return i;
            }
        }
        return 0;
    }

    public static final class ColumnItem {
        private final String name;

        ColumnItem(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        String getLabel() {
            if (name == null) {
                return "—";
            }
            return name.substring(0, 1).toUpperCase(Locale.ENGLISH) + name.substring(1);
        }
    }
}
