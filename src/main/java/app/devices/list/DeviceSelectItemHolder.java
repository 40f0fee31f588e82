/*
 * Binds one device as a checkable row with name, hardware subtitle and enabled state, and reports
 * taps by the device index stored at bind time. A tap toggles the checkbox at once, before the
 * adapter's listener runs, so the listener settles the final state and may rebind to undo the
 * toggle.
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
import com.zenbefen.android.widget.block.CheckBoxTitleSubtitleBlock;

final class DeviceSelectItemHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    interface DeviceClickListener {
        void onItemClick(int position);
    }

    private final DeviceClickListener listener;
    private CheckBoxTitleSubtitleBlock block;
    private int position;

    DeviceSelectItemHolder(View itemView, DeviceClickListener listener) {
        super(itemView);
        this.listener = listener;

        block = (CheckBoxTitleSubtitleBlock) itemView;
        itemView.setOnClickListener(this);
    }

    public void bind(Device device, boolean selected, boolean enabled, int position, String currentThemeName) {
        if (currentThemeName != null) {
            // Restyles only when the theme name has changed; a null name keeps the current style.
            if (!TextUtils.equals(currentThemeName, block.getThemeName())) {
                AppTheme theme = ThemeManager.getInstance().getThemeOrDefault(currentThemeName);
                block.applyTheme(theme);
            }
        }

        this.position = position;

        block.setChecked(selected);
        // The name is set as given, with no default-name fallback for an empty value.
        block.setTitle(device.getName());

        Resources resources = block.getResources();
        String subtitle = resources.getString(R.string.device_hardware_format, device.getBoardType(),
                resources.getString(device.getConnectionType().getTitleResId()));

        block.setSubtitle(subtitle);

        // A disabled row is dimmed to half opacity as well as disabled.
        if (enabled) {
            block.setAlpha(1f);
            block.setEnabled(true);
        } else {
            block.setAlpha(0.5f);
            block.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        // Toggling first makes the checkbox respond right away; the adapter's handler then keeps
        // or reverts the change.
        block.toggle();

        if (listener != null) {
            listener.onItemClick(position);
        }
    }

}
