/*
 * Wraps the add-tag row. The click listener is attached once, at creation, and bindTheme restyles
 * the block only when the theme name differs from its current one; a null name leaves the style
 * unchanged.
 */
package app.devices.list;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.block.TitleBlock;

final class TagAddHolder
        extends RecyclerView.ViewHolder {

    private TitleBlock titleBlock;

    TagAddHolder(View itemView, View.OnClickListener listener) {
        super(itemView);

        // The layout root must be a TitleBlock, or this cast fails when the holder is created.
        titleBlock = (TitleBlock) itemView;
        titleBlock.setOnClickListener(listener);
    }

    public void bindTheme(String themeName) {
        if (themeName != null) {
            if (!TextUtils.equals(themeName, titleBlock.getThemeName())) {
                AppTheme appTheme = ThemeManager.getInstance().getThemeOrDefault(themeName);
                titleBlock.applyTheme(appTheme);
            }
        }
    }

}
