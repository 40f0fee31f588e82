package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given size to the right of and below each decorated item, so items laid
 * out in rows (or flowing like chips) stay apart. Subclasses choose which items get the gap.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    /** Whether the child gets the gap; every child does unless a subclass says otherwise. */
    protected boolean shouldDecorate(RecyclerView parent, View child) {
        return true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (shouldDecorate(parent, view)) {
            outRect.set(0, 0, spacing, spacing);
        } else {
            outRect.setEmpty();
        }
    }
}
