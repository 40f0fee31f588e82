/*
 * Binds one device as a row with an icon, its name, a status line with a formatted time, and a
 * right-hand dot coloured by status. The dot colours start as white and green. They are replaced
 * from the theme on the first bind with a non-null theme name, and read again whenever that name
 * changes. The time format is fixed per holder when it is created, from the device's 24-hour
 * setting.
 */
package app.devices.list;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.block.TitleSubtitleRightIconBlock;
import app.resources.DeviceIcons;

import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

final class DeviceStatusHolder
        extends RecyclerView.ViewHolder {

    private TitleSubtitleRightIconBlock block;

    private final DateTimeFormatter timeFormatter;

    /**
     * White and green also mark that the theme colours have not been loaded yet.
     */
    private int offlineColor = Color.WHITE;
    private int onlineColor = Color.GREEN;

    DeviceStatusHolder(View itemView) {
        super(itemView);

        block = (TitleSubtitleRightIconBlock) itemView;
        // The right icon is a white circle that bind tints, so its visible colour comes entirely
        // from setRightIconColor.
        block.showRightIcon();
        block.setRightIcon(R.drawable.bg_white_circle);

        // The pattern follows the system 24-hour preference, and the locale is fixed to US, so
        // month names and AM/PM are in English whatever the device language.
        if (DateFormat.is24HourFormat(itemView.getContext())) {
            timeFormatter = DateTimeFormat.forPattern("HH:mm MMM d, yyyy").withLocale(Locale.US);
        } else {
            timeFormatter = DateTimeFormat.forPattern("hh:mm a MMM d, yyyy").withLocale(Locale.US);
        }
    }

    public void bind(Device device, String themeName) {
        if (themeName != null) {
            if (!TextUtils.equals(block.getThemeName(), themeName)) {
                AppTheme theme = ThemeManager.getInstance().getThemeOrDefault(themeName);
                block.applyTheme(theme);

                // The offline dot takes the colour of the theme's device-name text style, and the
                // online dot uses the theme's primary colour.
                offlineColor = theme.parseColor(theme.getTextStyle(theme.devices.getNameTextStyle()));
                onlineColor = theme.getPrimaryColor();
            } else {
                // colors still hold their defaults, so they have not been read from the theme yet
                if (offlineColor == Color.WHITE || onlineColor == Color.GREEN) {
                    AppTheme theme = ThemeManager.getInstance().getThemeOrDefault(themeName);

                    offlineColor = theme.parseColor(theme.getTextStyle(theme.devices.getNameTextStyle()));
                    onlineColor = theme.getPrimaryColor();
                }
            }
        }

        block.setIcon(DeviceIcons.getIcon(device, block.getContext()));

        String title = device.getName();
        if (TextUtils.isEmpty(title)) {
            block.setTitle(R.string.default_device_name);
        } else {
            block.setTitle(title);
        }

        // A status other than ONLINE or OFFLINE changes nothing below, so the row keeps the
        // subtitle, dot colour and alpha from its previous bind.
        if (device.getStatus() == Status.ONLINE) {
            String subtitle;

            // A zero or negative connect time means no time is known, so a plain online prompt is
            // shown.
            if (device.getConnectTime() <= 0) {
                block.setSubtitle(R.string.prompt_online);
            } else {
                // Joda reads the value as epoch milliseconds and prints it in the chosen pattern.
                subtitle = block.getResources().getString(R.string.format_online,
                        timeFormatter.print(device.getConnectTime()));
                block.setSubtitle(subtitle);
            }

            block.setRightIconColor(onlineColor);
            block.setAlpha(1.0f);
        } else if (device.getStatus() == Status.OFFLINE) {
            String subtitle;

            long lastUpdateTime = device.getLastUpdateTime();
            // Only exactly zero counts as never seen; any other value, negative included, is
            // formatted.
            if (lastUpdateTime == 0) {
                block.setSubtitle(R.string.prompt_offline_never);
            } else {
                subtitle = block.getResources().getString(R.string.format_offline,
                        timeFormatter.print(lastUpdateTime));
                block.setSubtitle(subtitle);
            }

            block.setRightIconColor(offlineColor);
            // Offline rows are dimmed to half opacity.
            block.setAlpha(0.5f);
        }
    }

}
