/*
 * Lays out selector buttons with a FlexboxLayoutManager and installs its own SelectorAdapter while
 * it is being constructed. Each public method forwards to that adapter; if another adapter is set
 * later, the setters do nothing and getSelection returns an empty list.
 */
package com.zenbefen.android.widget.themed.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.decoration.SpacingItemDecoration;
import app.selection.SelectorGroupBuilder;
import app.util.DisplayUtils;

public class SelectorView extends RecyclerView {

    public SelectorView(Context context) {
        super(context);
        init(context);
    }

    public SelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        setLayoutManager(layoutManager);
        setAdapter(new SelectorAdapter());
        // The view does not take part in nested scrolling with a scrolling parent.
        setNestedScrollingEnabled(false);

        // 4 dp is converted to whole pixels for the gap between buttons.
        final int space = DisplayUtils.dipToPixelsInt(4f, context);
        // spacing is applied to item buttons only, not to group titles
        addItemDecoration(new SpacingItemDecoration(space) {
            @Override
            protected boolean shouldDecorate(RecyclerView parent, View view) {
                // Only item rows get the spacing; title rows are left undecorated.
                return parent.getChildViewHolder(view) instanceof ItemViewHolder;
            }
        });
    }

    /**
     * A null groupBuilder shows the items as a flat list with no titles.
     */
    public void setItems(List<String> items, SelectorGroupBuilder groupBuilder) {
        if (getAdapter() instanceof SelectorAdapter) {
            ((SelectorAdapter) getAdapter()).setData(items, groupBuilder);
        }
    }

    public List<Integer> getSelection() {
        if (getAdapter() instanceof SelectorAdapter) {
            return ((SelectorAdapter) getAdapter()).getSelection();
        }
        return new ArrayList<>();
    }

    public void setMaxSelection(int maxSelection) {
        if (getAdapter() instanceof SelectorAdapter) {
            ((SelectorAdapter) getAdapter()).setMaxSelection(maxSelection);
        }
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        if (getAdapter() instanceof SelectorAdapter) {
            ((SelectorAdapter) getAdapter()).setOnSelectionChangedListener(listener);
        }

    }

    /**
     * The values are item indices, and they replace the current selection without calling the
     * listener.
     */
    public void setSelection(int... selection) {
        if (getAdapter() instanceof SelectorAdapter) {
            ((SelectorAdapter) getAdapter()).setSelection(selection);
        }
    }

    /**
     * value is the item's index in the list passed to setItems.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int value, boolean selected);
    }

}
