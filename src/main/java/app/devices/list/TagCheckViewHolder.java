/*
 * Binds a tag to a row view that must be a CheckBoxTitleSubtitleBlock, showing its checked state,
 * its name and a pluralised device count, with the subtitle hidden when the tag has no devices. A
 * tap flips the checkbox at once and then reports the stored position through
 * PositionClickListener.
 */
package app.devices.list;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Tag;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.block.CheckBoxTitleSubtitleBlock;

final class TagCheckViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    private final PositionClickListener clickListener;
    private CheckBoxTitleSubtitleBlock block;
    private int position;

    TagCheckViewHolder(View itemView, PositionClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.block = (CheckBoxTitleSubtitleBlock) itemView;
        itemView.setOnClickListener(this);
    }

    public void bind(Tag tag, boolean checked, int pos, String theme) {
        // applyTheme is skipped when the theme is null or already applied to the block.
        if (theme != null && !TextUtils.equals(theme, block.getThemeName())) {
            AppTheme appTheme = ThemeManager.getInstance().getThemeOrDefault(theme);
            block.applyTheme(appTheme);
        }

        this.position = pos;

        block.setChecked(checked);
        block.setTitle(tag.getName());

        int deviceCount = tag.getDeviceIds().length;
        if (deviceCount == 0) {
            block.hideSubtitle();
        } else {
            // The count is used both to pick the plural form and to fill it in, so three device
            // ids give the plural form for 3 with 3 in the text.
            block.setSubtitle(block.getResources().getQuantityString(R.plurals.devices,
                    deviceCount, deviceCount));
        }
    }

    @Override
    public void onClick(View v) {
        // The box is toggled here before the listener hears of it, and the next bind overwrites it
        // with whatever checked value the caller passes.
        block.toggle();

        if (clickListener != null) {
            clickListener.onItemClick(position);
        }
    }

    interface PositionClickListener {

        void onItemClick(int position);

    }

}
