/*
 * Adds a fixed bottom gap below each widget item row in the menu list. Header and footer rows get
 * no offset, so their outRect is left untouched.
 */
package cc.zenbefen.widget.adapter.widgetstore;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int offset;

    public SpacingDecoration(int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder instanceof MenuItemHolder) {
            outRect.bottom = offset;
        }
    }
}
