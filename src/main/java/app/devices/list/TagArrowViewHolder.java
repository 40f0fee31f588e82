/*
 * Binds a tag to a row view that must itself be a TitleSubtitleArrowBlock, showing the tag name, a
 * pluralised device count and an arrow on the selected row. The position passed to bind is kept so
 * that a tap reports it through PositionClickListener.
 */
package app.devices.list;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Tag;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.block.TitleSubtitleArrowBlock;

final class TagArrowViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    private final PositionClickListener clickListener;
    private TitleSubtitleArrowBlock block;
    /**
     * This is the last position given to bind, and onClick reports it, so it only means something
     * after bind has run.
     */
    private int position;

    TagArrowViewHolder(View itemView, PositionClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.block = (TitleSubtitleArrowBlock) itemView;
        // Every tag uses the same icon, so it is set once here instead of on each bind.
        block.setIcon(R.drawable.icn_tag_idle);
        itemView.setOnClickListener(this);
    }

    public void bind(Tag tag, int pos, String theme, boolean selected) {
        // The block is re-themed only when a theme is given and differs from the block's current
        // one, so rebinding with the same theme skips applyTheme.
        if (theme != null && !TextUtils.equals(theme, block.getThemeName())) {
            AppTheme appTheme = ThemeManager.getInstance().getThemeOrDefault(theme);
            block.applyTheme(appTheme);
        }

        this.position = pos;

        block.setTitle(tag.getName());

        int deviceCount = tag.getDeviceIds().length;
        if (deviceCount == 0) {
            block.hideSubtitle();
        } else {
            block.setSubtitle(block.getContext().getResources().getQuantityString(R.plurals.devices,
                    deviceCount, deviceCount));
        }

        if (selected) {
            block.showArrow();
        } else {
            block.hideArrow();
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(position);
        }
    }

    interface PositionClickListener {

        void onItemClick(int position);

    }

}
