/*
 * Configures touch handling for the tab editor: a grid layout allows drag moves in four directions
 * and no swipe, and other layouts allow start or end swipes and no drag. During a swipe, only the
 * row flagged as the last tab moves and fades; other rows stay in place.
 */
package app.tabs;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.touch.BaseTouchCallback;

public class TabsSwipeCallback extends BaseTouchCallback {

    public TabsSwipeCallback(TabsEditAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The first flag group is for drags and the second is for swipes, so each layout allows
        // only one kind of gesture.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.LEFT
                    | ItemTouchHelper.RIGHT
                    | ItemTouchHelper.UP
                    | ItemTouchHelper.DOWN, 0);
        } else {
            return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE
                && viewHolder instanceof TabsEditAdapter.TabViewHolder) {
            // Returning without translation keeps rows that are not the last tab in place during a
            // swipe.
            if (!((TabsEditAdapter.TabViewHolder) viewHolder).isLastTab()) {
                return;
            }

            // Fades in a straight line with distance: a swipe of half the row width gives an alpha
            // of 0.5.
            float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long presses do not start drags.
        return false;
    }
}
