/*
 * A header row whose block gets its theme and fixed title resource at creation. It has no bind, so
 * adapters leave it untouched when rebinding.
 */
package app.selection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.block.TitleBlock;

class TitleViewHolder extends RecyclerView.ViewHolder {

    TitleViewHolder(View itemView, int titleRes) {
        super(itemView);
        TitleBlock titleBlock = (TitleBlock) itemView;
        titleBlock.applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
        titleBlock.setTitle(titleRes);
    }
}
