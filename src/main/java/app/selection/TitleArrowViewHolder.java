/*
 * Wraps a TitleArrowBlock row that is themed once from the current app theme when it is created.
 * bind sets the device title and the icon looked up by name.
 */
package app.selection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.block.TitleArrowBlock;

class TitleArrowViewHolder extends RecyclerView.ViewHolder {

    private TitleArrowBlock block;

    TitleArrowViewHolder(View itemView) {
        super(itemView);
        this.block = (TitleArrowBlock) itemView;
        block.applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
    }

    public void bind(String title, String iconName) {
        block.setTitle(title);
        block.setIcon(iconName);
    }
}
