package app.resources;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.enums.ConnectionType;

import java.util.Locale;

/**
 * Icons of devices in lists and the board pictures of the Wi-Fi provisioning screens.
 */
public final class DeviceIcons {

    private DeviceIcons() {
    }

    /**
     * The device's own icon when it names a drawable, else the icon of its connection type.
     */
    public static int getIcon(Device device, Context context) {
        String iconName = device.getIconName();
        if (!TextUtils.isEmpty(iconName)) {
            int id = findDrawable(context, "ic_device_" + iconName);
            if (id != 0) {
                return id;
            }
        }
        ConnectionType type = device.getConnectionType();
        if (type == ConnectionType.BLE || type == ConnectionType.BLUETOOTH) {
            return R.drawable.ic_device_bluetooth;
        } else if (type == ConnectionType.ETHERNET || type == ConnectionType.USB) {
            return R.drawable.ic_device_wired;
        } else if (type == ConnectionType.GSM) {
            return R.drawable.ic_device_gsm;
        }
        return R.drawable.ic_device_wifi;
    }

    /**
     * Tile icons come in on/off pairs ("lamp_on", "lamp_off"); an icon outside such a pair
     * serves both states.
     */
    public static boolean isSharedIcon(String iconName) {
        if (iconName == null) {
            return false;
        }
        int dot = iconName.lastIndexOf('.');
        String name = dot > 0 ? iconName.substring(0, dot) : iconName;
        return !(name.endsWith("_on") || name.endsWith("_off"));
    }

    public static ProvisioningImage getDefaultImage() {
        return new ProvisioningImage(null);
    }

    /** The board's picture ("provisioning_<board>"), or the generic one. */
    public static int getImageResource(ProvisioningImage image, Context context) {
        if (image.boardType != null) {
            String name = "provisioning_" + image.boardType.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
            int id = findDrawable(context, name);
            if (id != 0) {
                return id;
            }
        }
        return R.drawable.provisioning_default;
    }

    private static int findDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** The board shown while a device is being provisioned. */
    public static final class ProvisioningImage implements Parcelable {

        final String boardType;

        public ProvisioningImage(String boardType) {
            this.boardType = boardType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(boardType);
        }

        public static final Creator<ProvisioningImage> CREATOR = new Creator<ProvisioningImage>() {
            @Override
            public ProvisioningImage createFromParcel(Parcel in) {
                return new ProvisioningImage(in.readString());
            }

            @Override
            public ProvisioningImage[] newArray(int size) {
                return new ProvisioningImage[size];
            }
        };
    }
}
