package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap after each decorated item: to the right and below for items in rows or flowing
 * like chips, or only below (vertical list) or only to the right (horizontal list). Subclasses
 * choose which items get the gap.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int right;
    private final int bottom;

    public SpacingItemDecoration(int spacing) {
        this.right = spacing;
        this.bottom = spacing;
    }

    public SpacingItemDecoration(int spacing, boolean horizontal) {
        this.right = horizontal ? spacing : 0;
        this.bottom = horizontal ? 0 : spacing;
    }

    /** Whether the child gets the gap; every child does unless a subclass says otherwise. */
    protected boolean shouldDecorate(RecyclerView parent, View view) {
        return true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (shouldDecorate(parent, view)) {
            outRect.set(0, 0, right, bottom);
        } else {
            outRect.setEmpty();
        }
    }
}
