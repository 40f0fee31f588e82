/*
 * Holds a CheckBoxTitleBlock row that is themed once at creation from the current app theme, with
 * its icon coloured by the theme's "red" tag colour. bind then sets only the title and the checked
 * state.
 */
package app.selection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.block.CheckBoxTitleBlock;

class CheckBoxTitleViewHolder extends RecyclerView.ViewHolder {

    private CheckBoxTitleBlock block;

    CheckBoxTitleViewHolder(View itemView) {
        super(itemView);
        this.block = (CheckBoxTitleBlock) itemView;

        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        block.applyTheme(appTheme);
        block.setIconColor(appTheme.getColorByTag("red"));
    }

    public void bind(String title, boolean checked) {
        block.setTitle(title);
        block.setChecked(checked);
    }
}
