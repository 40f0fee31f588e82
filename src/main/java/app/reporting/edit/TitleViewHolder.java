/*
 * Wraps a footer row whose root view is a TitleBlock, themed once from the current app theme when
 * the holder is created.
 */
package app.reporting.edit;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.block.TitleBlock;

class TitleViewHolder extends RecyclerView.ViewHolder {

    TitleViewHolder(View itemView) {
        super(itemView);
        ThemeManager manager = ThemeManager.getInstance();
        ((TitleBlock) itemView).applyTheme(manager.getCurrentAppTheme());
    }

}
