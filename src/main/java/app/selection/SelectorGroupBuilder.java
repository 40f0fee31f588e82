package app.selection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Groups the items of a multi-choice selector under section titles (string resources). Items
 * added under -1 are shown first, without a title.
 */
public class SelectorGroupBuilder {

    private final Map<Integer, int[]> groups = new LinkedHashMap<>();

    public void addGroup(int titleResId, int[] itemIndexes) {
        groups.put(titleResId, itemIndexes.clone());
    }

    /** The section titles in the order they were added. */
    public int[] getGroupTitles() {
        int[] titles = new int[groups.size() - (hasUngroupedItems() ? 1 : 0)];
        int i = 0;
        for (int title : groups.keySet()) {
            if (title != -1) {
                titles[i++] = title;
            }
        }
        return titles;
    }

    public boolean hasUngroupedItems() {
        return groups.containsKey(-1);
    }

    /** The items of the section, -1 for the untitled ones; empty when there are none. */
    public int[] getGroupItems(int titleResId) {
        int[] items = groups.get(titleResId);
        return items == null ? new int[0] : items;
    }

    /** The item that cannot be chosen together with the given one, or -1. */
    public int getConflictingItem(int index) {
        return -1;
    }

    /**
     * Groups whose items come in pairs that exclude each other (e.g. the same graph period in
     * default and in high resolution).
     */
    public abstract static class SelectorCounterpartProvider extends SelectorGroupBuilder {

        /** The index of the item's counterpart, or -1. */
        public abstract int getCounterpartIndex(int index);

        @Override
        public int getConflictingItem(int index) {
            return getCounterpartIndex(index);
        }
    }
}
