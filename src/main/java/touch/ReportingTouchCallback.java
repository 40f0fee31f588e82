/*
 * Lets reporting rows be swiped off to either side but never dragged, and hands the adapter
 * position of each swiped row to the adapter's onItemDismiss. The adapter switches swiping on or
 * off as a whole, and any row that is not a SwipeViewHolder gets no movement flags, so it can
 * never be swiped.
 */
package touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import swipe.SwipeAdapter;
import swipe.SwipeViewHolder;

/**
 * Swipe-to-remove for the reporting editor's stream rows: only {@link SwipeViewHolder} rows move,
 * to either side, and nothing can be dragged.
 */
public class ReportingTouchCallback extends ItemTouchHelper.Callback {

    private final SwipeAdapter adapter;

    public ReportingTouchCallback(SwipeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return adapter.isSwipeEnabled();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof SwipeViewHolder)) {
            // Zero movement flags means ItemTouchHelper never starts a gesture on this row.
            return 0;
        }
        // No drag directions, and START and END as swipe directions, which map to left and right
        // according to the layout direction.
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
