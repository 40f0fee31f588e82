/*
 * Value key that identifies one pin by project, device, pin index and pin type. It is built from a
 * read or a write action, so actions on the same pin compare equal and share a hash.
 * WriteThrottler uses it as the map key for pending writes and last write times.
 */
package app.comms;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.action.widget.ReadValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;

public class ActionKey {

    private int projectId;
    private int deviceId;
    private int pinIndex;
    private PinType pinType;

    /**
     * Package-private, so only code in app.comms can key a write action. There are no setters, so
     * a key's hash stays stable while it sits in a map.
     */
    ActionKey(WriteValueAction action) {
        this(action.getProjectId(), action.getDeviceId(), action.getPinIndex(), action.getPinType());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActionKey that = (ActionKey) o;
        if (projectId != that.projectId) return false;
        if (deviceId != that.deviceId) return false;
        if (pinIndex != that.pinIndex) return false;
        return pinType == that.pinType;
    }

    @Override
    public int hashCode() {
        int result = projectId;
        result = 31 * result + deviceId;
        result = 31 * result + pinIndex;
        // A null pin type hashes as 0, which agrees with equals, where two null types compare
        // equal through ==.
        result = 31 * result + (pinType != null ? pinType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FastActionKey{" +
                "projectId=" + projectId +
                ", deviceId=" + deviceId +
                ", pinIndex=" + pinIndex +
                ", pinType=" + pinType +
                '}';
    }

    public ActionKey(ReadValueAction action) {
        this(action.getProjectId(), action.getDeviceId(), action.getPinIndex(), action.getPinType());
    }

    /**
     * Both public entry points copy the same four fields from their action, so a read key and a
     * write key for the same pin are equal.
     */
    private ActionKey(int projectId, int deviceId, int pinIndex, PinType pinType) {
        this.projectId = projectId;
        this.deviceId = deviceId;
        this.pinIndex = pinIndex;
        this.pinType = pinType;
    }
}
