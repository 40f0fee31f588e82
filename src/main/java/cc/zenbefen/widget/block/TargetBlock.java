/*
 * Fills a title/subtitle/arrow row that shows what a setting targets: a count of devices and tags,
 * no devices, one device, a device selector or a tag. Each setter picks the icon, writes the title
 * and either writes or hides the subtitle, so the last setter called decides what the row shows.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;

import cc.zenbefen.R;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.widget.block.TitleSubtitleArrowBlock;

public class TargetBlock extends TitleSubtitleArrowBlock {

    public TargetBlock(Context context) {
        super(context);
    }

    public TargetBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The title joins the plural device phrase and the plural tag phrase around the localized
     * "and" word, e.g. 3 devices and 2 tags; with zero tags only the device phrase is shown. Each
     * count is passed twice because getQuantityString uses the first to pick the plural form and
     * the second as the format argument.
     */
    public void setDeviceAndTagCounts(int deviceCount, int tagCount) {
        setIcon(R.drawable.icn_default_device_new);

        if (tagCount > 0) {
            Resources res = getResources();
            setTitle(String.format("%s %s %s",
                                              res.getQuantityString(R.plurals.devices, deviceCount, deviceCount),
                                              res.getString(R.string.and),
                                              res.getQuantityString(R.plurals.tags, tagCount, tagCount)));
        } else {
            setTitle(getResources().getQuantityString(R.plurals.devices, deviceCount, deviceCount));
        }
        hideSubtitle();
    }

    public void showNoDevices() {
        setIcon(R.drawable.icn_default_device_new);
        // Zero picks the locale's plural form for no devices and fills the count with 0.
        setTitle(getResources().getQuantityString(R.plurals.devices, 0, 0));
        hideSubtitle();
    }

    public void setDevice(Device device) {
        String name = device.getName();
        // A null or empty name falls back to the default device name string.
        if (TextUtils.isEmpty(name)) {
            setTitle(R.string.default_device_name);
        } else {
            setTitle(name);
        }
        Resources res = getResources();
        // The subtitle fills the hardware format with the board type and the localized title of
        // the connection type.
        setSubtitle(res.getString(R.string.device_hardware_format,
                device.getBoardType(),
                res.getString(device.getConnectionType().getTitleResId())));
        // Unlike the other setters, this takes the icon by name from the device rather than using
        // a fixed drawable.
        setIcon(device.getIconName());
    }

    public void setDeviceSelector(DeviceSelector selector) {
        String label = selector.getLabel();
        if (TextUtils.isEmpty(label)) {
            setTitle(R.string.title_empty_device_selector);
        } else {
            setTitle(label);
        }
        hideSubtitle();
        setIcon(R.drawable.icn_default_device_new);
    }

    public void setTag(Tag tag) {
        setTitle(tag.getName());
        // The subtitle counts the tag's device ids, so a tag with 4 ids reads as 4 devices.
        int deviceCount = tag.getDeviceIds().length;
        setSubtitle(getResources().getQuantityString(R.plurals.devices, deviceCount, deviceCount));
        setIcon(R.drawable.icn_tag_selected);
    }

    /** The block no longer leads anywhere: no arrow, no clicks. */
    public void disableDeviceSelection() {
        hideArrow();
        setEnabled(false);
    }

}
