/*
 * Wraps the title-only row the list adapter uses to add a device. Its listener is set once, at
 * creation, and bindTheme restyles only when it gets a changed, non-null theme name.
 */
package app.devices.list;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.block.TitleBlock;

final class TitleBlockHolder
        extends RecyclerView.ViewHolder {

    private TitleBlock titleBlock;

    TitleBlockHolder(View itemView, View.OnClickListener listener) {
        super(itemView);

        // The layout root must be a TitleBlock; a tap anywhere on it goes to the given listener.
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
