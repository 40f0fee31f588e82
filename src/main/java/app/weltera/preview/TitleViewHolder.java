/*
 * Holder for the add row. Its item view must be a TitleBlock, its clicks go to the given listener,
 * and bindTheme reapplies a theme only when the name differs from the view's current one.
 */
package app.weltera.preview;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.block.TitleBlock;

final class TitleViewHolder extends RecyclerView.ViewHolder {

    TitleViewHolder(View itemView, View.OnClickListener clickListener) {
        super(itemView);
        itemView.setOnClickListener(clickListener);
    }

    public void bindTheme(String themeName) {
        //update theme
        if (themeName == null) {
            // A null name leaves the view's existing theme unchanged.
            return;
        }

        // The cast fails unless the root of the inflated add layout is a TitleBlock.
        TitleBlock titleView = (TitleBlock) itemView;
        //we don't have theme or have old one than update
        if (titleView.getThemeName() == null ||  !TextUtils.equals(themeName, titleView.getThemeName())) {
            AppTheme currentTheme = ThemeManager.getInstance().getThemeOrDefault(themeName);
            ((TitleBlock) itemView).applyTheme(currentTheme);
        }
    }

}
