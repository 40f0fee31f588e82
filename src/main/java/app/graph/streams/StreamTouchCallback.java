/*
 * Sets touch handling for the graph stream list. Grid layouts get four-way drag flags and no
 * swipe, other layouts get start/end swipe and no drag, and swiped rows fade as they slide.
 */
package app.graph.streams;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.touch.BaseTouchCallback;

public class StreamTouchCallback extends BaseTouchCallback {

    public StreamTouchCallback(GraphStreamAdapter eventAdapter) {
        super(eventAdapter);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            // Swipes are allowed in either horizontal direction, with no drag.
            return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Other states, such as dragging, use the base class drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean isDragEnabled() {
        return false;
    }
}
