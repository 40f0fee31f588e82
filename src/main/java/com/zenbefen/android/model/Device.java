/*
 * Holds one device's identity, connection state, product data and metadata fields in a plain
 * model. The display name has two sources: the name field and a text meta field for the device
 * name. getName prefers the meta field, and setName writes to both. The metaFields array is lazily
 * kept non-null by getMetaFields, and every lookup helper goes through it. Equality compares id,
 * status, timestamps, the raw name field and icon, while the hash uses only the id.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.model.device.DeviceOtaInfo;
import com.zenbefen.android.model.device.HardwareInfo;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.enums.Status;

import java.util.Collection;

import app.util.StringHelper;

public final class Device {

    public static final int DEFAULT_DEVICE_ID = 0;
    public static final int NO_DEVICE_ID = -1;
    public static final String DEFAULT_NAME = "New Device";

    private int id;
    private String name = DEFAULT_NAME;
    private String vendor;
    private Status status = Status.OFFLINE;
    private String boardType;
    private String token;

    /**
     * Stays -1 until setProductId assigns a product.
     */
    private int productId = -1;
    private String productName;
    private String productLogoUrl;

    private ConnectionType connectionType = ConnectionType.ETHERNET;

    private long disconnectTime;

    private long connectTime;

    private String iconName;
    private boolean isUserIcon;

    /**
     * Holds the metadata fields searched by the getMetaField overloads and replaced as a whole by
     * setMetaFields.
     */
    private MetaField[] metaFields = new MetaField[0];

    private HardwareInfo hardwareInfo = new HardwareInfo();

    private long metadataUpdatedAt;

    private String activatedBy;

    private long activatedAt;

    private long createdAt;

    private long updatedAt;

    private DeviceOtaInfo deviceOtaInfo = new DeviceOtaInfo();

    private long dataReceivedAt;

    public Device() {
    }

    /**
     * The vendor is used as the initial name as well as the vendor.
     */
    public Device(int id, String vendor, String boardType) {
        this.id = id;
        this.name = vendor;
        this.vendor = vendor;
        this.boardType = boardType;
    }

    /**
     * Linear scan that returns the first device with the id, or null if none matches or the
     * collection is empty.
     */
    public static Device find(Collection<Device> devices, int deviceId) {
        for (Device device : devices) {
            if (device.getId() == deviceId) {
                return device;
            }
        }
        return null;
    }

    public static Device find(Device[] devices, int deviceId) {
        for (Device device : devices) {
            if (device.getId() == deviceId) {
                return device;
            }
        }
        return null;
    }

    /**
     * The cast to T is unchecked, so if the caller's T does not fit the actual field class, a
     * ClassCastException appears where the result is assigned, not here. Returns the first field
     * of the given type, or null.
     */
    public <T extends MetaField> T getMetaField(MetaFieldType type) {
        for (MetaField mf : getMetaFields()) {
            if (mf.getType() == type) {
                return (T) mf;
            }
        }
        return null;
    }

    /**
     * Names are compared with StringHelper.areEqual, and the first match wins when names repeat.
     */
    public <T extends MetaField> T getMetaField(String name) {
        for (MetaField mf : getMetaFields()) {
            if (StringHelper.areEqual(mf.getName(), name)) {
                return (T) mf;
            }
        }
        return null;
    }

    public MetaField getMetaField(int id) {
        for (MetaField mf : getMetaFields()) {
            if (mf.getId() == id) {
                return mf;
            }
        }
        return null;
    }

    /**
     * Replaces the first field with the same id in place. If no field has that id, the array is
     * left unchanged and nothing is appended.
     */
    public void updateMetaField(MetaField metaField) {
        int id = metaField.getId();
        for (int i = 0, size = metaFields.length; i < size; i++) {
            if (this.metaFields[i].getId() == id) {
                this.metaFields[i] = metaField;
                break;
            }
        }
    }

    /**
     * Copies each incoming field into the existing field with the same name. Incoming fields with
     * no matching name are ignored, so this never adds fields.
     */
    public void copy(MetaField[] another) {
        MetaField targetField;
        for (MetaField mf : another) {
            targetField = getMetaField(mf.getName());
            if (targetField == null) {
                continue;
            }
            targetField.copy(mf);
        }
    }

    public boolean isDefaultDevice() {
        return this.id == DEFAULT_DEVICE_ID;
    }

    public long getMetadataUpdatedAt() {
        return metadataUpdatedAt;
    }

    public String getActivatedBy() {
        return activatedBy;
    }

    public long getActivatedAt() {
        return activatedAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    /**
     * Takes the name meta field's value when one exists, even if the name field differs. A null
     * value from either source becomes DEFAULT_NAME.
     */
    public String getName() {
        AbstractTextMetaField m = getNameMetaField();
        if (m != null) {
            String value = m.getValue();
            return value == null ? DEFAULT_NAME : value;
        }
        return this.name == null ? DEFAULT_NAME : this.name;
    }

    public String getVendor() {
        return vendor;
    }

    /**
     * The stored value "Generic" is shown as "Generic Board", and every other value is returned
     * unchanged.
     */
    public String getBoardType() {
        if ("Generic".equals(boardType)) {
            return "Generic Board";
        }
        return boardType;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    /**
     * The lazy empty array lets the lookup loops iterate without null checks after
     * setMetaFields(null) or a load that left the field null.
     */
    public MetaField[] getMetaFields() {
        if (metaFields == null) {
            //NEED to return at least empty array
            metaFields = new MetaField[0];
        }
        return metaFields;
    }

    public String getIconName() {
        return iconName;
    }

    public boolean isUserIcon() {
        return isUserIcon;
    }

    public Status getStatus() {
        return status;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public long getDisconnectTime() {
        return disconnectTime;
    }

    public String getToken() {
        return token;
    }

    /**
     * Null becomes DEFAULT_NAME. The name is also mirrored into the name meta field so that
     * getName returns it whichever source it reads.
     */
    public void setName(String name) {
        if (name == null) {
            name = DEFAULT_NAME;
        }
        this.name = name;
        AbstractTextMetaField m = getNameMetaField();
        if (m != null) {
            m.setValue(name);
        }
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductLogoUrl() {
        return productLogoUrl;
    }

    public void setProductLogoUrl(String productLogoUrl) {
        this.productLogoUrl = productLogoUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setIconName(String icon) {
        this.iconName = icon;
    }

    public void setUserIcon(boolean userIcon) {
        isUserIcon = userIcon;
    }

    public void setConnectionType(ConnectionType type) {
        this.connectionType = type;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setDisconnectTime(long disconnectTime) {
        this.disconnectTime = disconnectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public DeviceOtaInfo getDeviceOtaInfo() {
        return deviceOtaInfo;
    }

    public long getDataReceivedAt() {
        return dataReceivedAt;
    }

    public void setDataReceivedAt(long dataReceivedAt) {
        this.dataReceivedAt = dataReceivedAt;
    }

    /**
     * Looks up by the DeviceName type first, then by the literal name "DEVICE NAME". A match that
     * is not a text meta field counts as absent.
     */
    public AbstractTextMetaField getNameMetaField() {
        MetaField m = getMetaField(MetaFieldType.DeviceName);
        if (m == null) {
            m = getMetaField("DEVICE NAME");
        }
        if (m instanceof AbstractTextMetaField) {
            return (AbstractTextMetaField) m;
        }
        return null;
    }

    public HardwareInfo getHardwareInfo() {
        return hardwareInfo;
    }

    /**
     * Gives the later of the two timestamps. For example, connectTime 500 and disconnectTime 800
     * give 800.
     */
    public long getLastUpdateTime() {
        return Math.max(connectTime, disconnectTime);
    }

    /**
     * In local mode a device counts as connected once connectTime is positive. Otherwise it counts
     * as connected when it has a token.
     */
    public boolean isConnected(boolean local) {
        if (local) {
            return connectTime > 0;
        } else {
            return token != null;
        }
    }

    public void setMetaFields(MetaField[] metaFields) {
        this.metaFields = metaFields;
    }

    public void setHardwareInfo(HardwareInfo hardwareInfo) {
        this.hardwareInfo = hardwareInfo;
    }

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Device.class != o.getClass()) {
            return false;
        }

        Device device = (Device) o;

        if (disconnectTime != device.disconnectTime) {
            return false;
        }
        if (connectTime != device.connectTime) {
            return false;
        }
        if (id != device.id) {
            return false;
        }
        if (status != device.status) {
            return false;
        }
        // Compares the raw name field, not getName(), so two devices that differ only in their
        // name meta fields can still be equal.
        if (name != null ? !name.equals(device.name) : device.name != null) {
            return false;
        }
        return iconName != null ? iconName.equals(device.iconName) : device.iconName == null;
    }

    /**
     * Hashing by id alone stays consistent with equals, because equal devices always share an id.
     */
    @Override public int hashCode() {
        return id;
    }

    @Override public String toString() {
        return "Device{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", vendor='" + vendor + '\'' +
                ", boardType='" + boardType + '\'' +
                ", token='" + token + '\'' +
                ", connectionType=" + connectionType +
                '}';
    }
}
