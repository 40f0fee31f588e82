/*
 * Connects RecyclerView's ItemTouchHelper to an ItemTouchHelperAdapter. Every enable and
 * movement-flag query is answered from the adapter's isItemMoveEnabled and canDismiss. Finished
 * drags and swipes are passed back to the adapter as adapter positions. Rows that implement
 * ItemTouchViewHolder are told when a gesture picks them up, and again when ItemTouchHelper lets
 * them go, after their view has been reset.
 */
package app.touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag (up and down) and swipe (to either side) for an {@link ItemTouchHelperAdapter}, with
 * {@link ItemTouchViewHolder} rows told when they are picked up and let go.
 */
public class BaseTouchCallback extends ItemTouchHelper.Callback {

    protected final ItemTouchHelperAdapter adapter;

    public BaseTouchCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean isDragEnabled() {
        return adapter.isItemMoveEnabled();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isDragEnabled();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return adapter.canDismiss();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Flags are worked out on every query, so the adapter can turn dragging or swiping on and
        // off at run time without a new callback.
        int dragFlags = isDragEnabled() ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        int swipeFlags = adapter.canDismiss() ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // A row may only be dropped over a row of the same view type; returning false leaves both
        // rows in place and the adapter is not called.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, drag or swipe, counts as a pick-up; the idle call at the end of a
        // gesture is handled by clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Puts the row back to full opacity and no horizontal shift, so a view reused after a
        // gesture does not keep that look.
        viewHolder.itemView.setAlpha(1f);
        viewHolder.itemView.setTranslationX(0f);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }
}
