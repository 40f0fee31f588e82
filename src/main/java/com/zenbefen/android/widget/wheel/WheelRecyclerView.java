/*
 * Turns a RecyclerView into a picker wheel: a LinearLayoutManager with a LinearSnapHelper
 * attached. The selection field is shared by three paths. setSelection scrolls to an item and
 * reports it as not from the user. When scrolling stops, the snapped child becomes the selection
 * and is reported as from the user. Each layout pads the list so the ends can reach the middle,
 * then repaints the selection.
 */
package com.zenbefen.android.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import ui.list.ItemListAdapter;

/**
 * Vertical list that snaps its items to the middle like a picker wheel. The item in the middle is
 * the selection; an ItemListAdapter is asked to paint it as selected.
 */
public class WheelRecyclerView extends RecyclerView {

    public interface WheelSelectionListener {
        void onSelectionChanged(int selection, boolean fromUser);
    }

    private final LinearLayoutManager layoutManager;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private WheelSelectionListener listener;
    /**
     * Adapter position of the middle item; it starts at 0 and is not checked against the item
     * count.
     */
    private int selection;

    public WheelRecyclerView(Context context) {
        this(context, null);
    }

    public WheelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
        // Items are drawn inside the padding too, so the rows around the first and last items stay
        // visible.
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setOnSelectionChanged(WheelSelectionListener listener) {
        this.listener = listener;
    }

    public int getSelection() {
        return selection;
    }

    /**
     * Moves the given item to the middle and tells the listener (not from the user).
     */
    public void setSelection(int selection) {
        // Offset 0 puts the item at the top of the content area, which the padding makes the
        // middle: with a height of 500 and 100 px rows, the pad is 200, so the row spans 200 to
        // 300 and is centered.
        layoutManager.scrollToPositionWithOffset(selection, 0);
        updateSelection(selection, false);
    }

    private void updateSelection(int selection, boolean fromUser) {
        this.selection = selection;
        // Only the children on screen are painted here; rows laid out later are painted in
        // onLayout.
        paintSelection();
        if (listener != null) {
            listener.onSelectionChanged(selection, fromUser);
        }
    }

    private void paintSelection() {
        // With any other adapter there is no highlight, but the selection and listener still work.
        if (!(getAdapter() instanceof ItemListAdapter)) {
            return;
        }
        ItemListAdapter<?> adapter = (ItemListAdapter<?>) getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getChildAdapterPosition(child);
            // Children that are being added or removed can have no adapter position and are
            // skipped.
            if (position != NO_POSITION) {
                adapter.applySelection(child, position, position == selection);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checked only once scrolling is idle; findSnapView gives the child nearest the middle,
        // and an unchanged position sends no callback.
        if (state == SCROLL_STATE_IDLE) {
            View snapView = snapHelper.findSnapView(layoutManager);
            int position = snapView == null ? NO_POSITION : getChildAdapterPosition(snapView);
            if (position != NO_POSITION && position != selection) {
                updateSelection(position, true);
            }
        }
    }

    /**
     * Pads top and bottom by half the free height, so the first and last items can reach the
     * middle.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0) {
            // Uses the first child's height, so every row is treated as the same height; Math.max
            // keeps the pad at 0 when a row is taller than the view.
            int pad = Math.max(0, (getHeight() - getChildAt(0).getHeight()) / 2);
            if (pad != getPaddingTop()) {
                setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
                // The old scroll offset was based on the old padding, so the selection is scrolled
                // to the middle again.
                layoutManager.scrollToPositionWithOffset(selection, 0);
            }
        }
        // Runs on every layout, so rows bound since the last paint get the right highlight.
        paintSelection();
    }
}
