/*
 * Binds one device selector as a checkable titled row and reports taps by the selector index
 * stored in bind. Like the device select row, it toggles its own checkbox before calling the
 * listener, so the adapter's handler settles the final state.
 */
package app.devices.list;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.block.CheckBoxTitleBlock;

final class DeviceSelectorHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    interface SelectorClickListener {
        void onItemClick(int position);
    }

    private final SelectorClickListener listener;
    private CheckBoxTitleBlock block;
    private int position;

    DeviceSelectorHolder(View itemView, SelectorClickListener listener) {
        super(itemView);
        this.listener = listener;

        block = (CheckBoxTitleBlock) itemView;
        itemView.setOnClickListener(this);
    }

    public void bind(DeviceSelector selector, boolean selected, int position, String currentThemeName) {
        if (currentThemeName != null) {
            // The theme is applied only when its name differs from the block's; a null name keeps
            // the current style.
            if (!TextUtils.equals(currentThemeName, block.getThemeName())) {
                AppTheme theme = ThemeManager.getInstance().getThemeOrDefault(currentThemeName);
                block.applyTheme(theme);
            }
        }

        this.position = position;

        block.setChecked(selected);

        String label = selector.getLabel();
        // Null and empty labels show a fixed placeholder title, so the row is never blank.
        if (TextUtils.isEmpty(label)) {
            block.setTitle(R.string.title_empty_device_selector);
        } else {
            block.setTitle(label);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener may be null, and the checkbox toggle happens either way.
        block.toggle();

        if (listener != null) {
            listener.onItemClick(position);
        }
    }

}
