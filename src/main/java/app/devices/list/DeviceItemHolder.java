/*
 * Shows one device as a themed row with icon, name, a hardware subtitle and an optional arrow, and
 * turns a tap into a callback carrying the index stored at bind time. The adapter passes the
 * device's index in its own device list, not the adapter position, so bind must run before a click
 * reports anything meaningful.
 */
package app.devices.list;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.block.TitleSubtitleArrowBlock;
import app.resources.DeviceIcons;

final class DeviceItemHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    interface ItemClickListener {
        void onItemClick(int position);
    }

    private final ItemClickListener listener;
    private TitleSubtitleArrowBlock block;
    private int position;

    DeviceItemHolder(View itemView, ItemClickListener listener) {
        super(itemView);

        this.listener = listener;

        // The inflated layout's root must be a TitleSubtitleArrowBlock, or this cast throws when
        // the holder is created.
        block = (TitleSubtitleArrowBlock) itemView;
        itemView.setOnClickListener(this);
    }

    public void bind(Device device, int position, String themeName, boolean enabled) {
        if (themeName != null) {
            // The theme is re-applied only when the requested name differs from the block's
            // current one, so rebinding a recycled row with an unchanged theme skips the restyle;
            // a null name keeps whatever style the block has.
            if (!TextUtils.equals(themeName, block.getThemeName())) {
                AppTheme theme = ThemeManager.getInstance().getThemeOrDefault(themeName);
                block.applyTheme(theme);
            }
        }

        this.position = position;

        block.setIcon(DeviceIcons.getIcon(device, block.getContext()));

        String title = device.getName();
        // Null and empty names both fall back to the default device name resource.
        if (TextUtils.isEmpty(title)) {
            block.setTitle(R.string.default_device_name);
        } else {
            block.setTitle(title);
        }

        Resources resources = block.getResources();
        // The board type and the localized title of the connection type are filled into one format
        // string.
        String subtitle = resources.getString(R.string.device_hardware_format,
                device.getBoardType(),
                resources.getString(device.getConnectionType().getTitleResId()));

        block.setSubtitle(subtitle);

        // The list adapter passes its devices-first flag here, and it also ignores taps when that
        // flag is false.
        if (enabled) {
            block.showArrow();
        } else {
            block.hideArrow();
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

}
