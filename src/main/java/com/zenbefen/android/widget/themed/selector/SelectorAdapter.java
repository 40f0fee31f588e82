/*
 * Backs a selector list whose rows are either group title headers or selectable item buttons.
 * setData flattens the items into rows, optionally grouped by a SelectorGroupBuilder, and records
 * each item's row position and any conflicting item. Binding tags each button with its item index,
 * and the shared click listener uses that tag to update selectedIds. Selections are kept in the
 * order they were made, so the oldest is dropped first when maxSelection is reached. Once any item
 * is selected, a tap can't clear the last one.
 */
package com.zenbefen.android.widget.themed.selector;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.resources.SecondaryResourceIds;
import app.selection.SelectorGroupBuilder;

class SelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Item labels; an item's id everywhere in this class is its index in this list.
     */
    private final ArrayList<String> items = new ArrayList<>();
    /**
     * A header row's value is a position in sectionIds, and an item row's value is an item index.
     */
    private final ArrayList<Row> rows = new ArrayList<>();
    /**
     * Selected item indices, oldest first, which the eviction in onClick relies on.
     */
    private final LinkedList<Integer> selectedIds = new LinkedList<>();
    /**
     * Maps an item index to its adapter position so one row can be refreshed; a missing key reads
     * as position 0.
     */
    private final SparseIntArray rowByItemId = new SparseIntArray();
    private int maxSelection = 1;

    /**
     * Maps an item index to the item that gets deselected when this one is picked.
     */
    private SparseIntArray preselection = new SparseIntArray();
    private int[] sectionIds = new int[0];

    private SelectorView.OnSelectionChangedListener selectionListener;

    public void setData(List<String> items, SelectorGroupBuilder groupBuilder) {
        this.items.clear();
        this.items.addAll(items);

        rows.clear();
        preselection.clear();
        if (groupBuilder != null) {
            sectionIds = groupBuilder.getGroupTitles();

            if (groupBuilder.hasUngroupedItems()) {
                // Ungrouped items, group -1, come first and have no header.
                for (int id : groupBuilder.getGroupItems(-1)) {
                    rowByItemId.put(id, rows.size());
                    rows.add(new Row(false, id));
                }
            }

            // Counts every title, including empty ones, so header values stay positions in
            // sectionIds: with titles A, B and C and B empty, the rows are header 0, A's items,
            // header 2, C's items.
            int sectionId = 0;
            for (int section : sectionIds) {

                int[] children = groupBuilder.getGroupItems(section);
                if (children.length != 0) {
                    rows.add(new Row(true, sectionId));

                    for (int id : children) {
                        rowByItemId.put(id, rows.size());
                        rows.add(new Row(false, id));
                    }
                }

                sectionId++;
            }

            for (int i = 0; i < items.size(); i++) {
                int id = groupBuilder.getConflictingItem(i);
                if (id != -1) {
                    preselection.put(i, id);
                }
            }
        } else {
            // Without a builder, every item is its own row in list order and no conflicts are
            // recorded.
            for (int i = 0; i < items.size(); i++) {
                rowByItemId.put(i, rows.size());
                rows.add(new Row(false, i));
            }
        }

        notifyDataSetChanged();
    }

    public List<Integer> getSelection() {
        return new ArrayList<>(selectedIds);
    }

    public void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
    }

    public void setOnSelectionChangedListener(SelectorView.OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Replaces the selection without calling the listener or checking maxSelection.
     */
    public void setSelection(int... ids) {
        selectedIds.clear();
        for (int selectedId : ids) {
            selectedIds.add(selectedId);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).header ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int id = rows.get(position).value;
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.bindItem(items.get(id), selectedIds.contains(id));
            // The click listener reads this tag to learn which item was tapped.
            viewHolder.button.setTag(id);
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bindLabel(sectionIds[id]);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(SecondaryResourceIds.selectorTitleLayout, parent, false);
            return new TitleViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(SecondaryResourceIds.selectorItemLayout, parent, false);
            final ItemViewHolder holder = new ItemViewHolder(view);
            holder.button.setOnClickListener(clickListener);
            return holder;
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Object tag = v.getTag();
            if (tag instanceof Integer) {
                Integer id = (Integer) tag;

                if (selectedIds.contains(id)) { //this item is already selected

                    // Keeps at least one option selected: tapping the only selected item does
                    // nothing.
                    if (selectedIds.size() == 1) { //we can not deselect all options
                        return;
                    }

                    // id is an Integer, so this removes by value rather than by index; preselected
                    // is boxed below for the same reason.
                    selectedIds.remove(id);
                    notifyItemChanged(rowByItemId.get((int) id));

                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(id, false);
                    }
                } else {

                    // deselect the item that conflicts with this one
                    int preselected = preselection.get(id, -1);
                    if (preselected >= 0) {
                        selectedIds.remove(Integer.valueOf(preselected));
                        notifyItemChanged(rowByItemId.get(preselected));
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(preselected, false);
                        }
                    }

                    // Evicts from the front until there is room. With maxSelection 2 and [3, 5]
                    // selected, tapping 7 drops 3 and leaves [5, 7]. With maxSelection 1 the
                    // choice is swapped, and a value of 0 or less empties the list before the new
                    // item is added.
                    while (!selectedIds.isEmpty() && selectedIds.size() >= maxSelection) { //limit reached, drop the oldest selection

                        int selectedId = selectedIds.removeFirst();
                        notifyItemChanged(rowByItemId.get(selectedId));

                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(selectedId, false);
                        }
                    }

                    selectedIds.add(id);
                    notifyItemChanged(rowByItemId.get((int) id));

                    // The listener hears about every deselection before the new selection.
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(id, true);
                    }
                }
            }
        }
    };

    private static final class Row {

        final boolean header;
        final int value;

        public Row(boolean header, int value) {
            this.header = header;
            this.value = value;
        }
    }

}
