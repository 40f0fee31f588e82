package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.FrequencyWidget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Command 20 (hardware): asks a device for the value of a pin. Body
 * "projectId-deviceId\0<pinType>r\0pinIndex"; the device answers with a write of that pin.
 */
public final class ReadValueAction extends ProjectServerAction {

    private final int deviceId;

    private final PinType pinType;

    private final int pinIndex;

    public ReadValueAction(int projectId, int deviceId, PinType pinType, int pinIndex) {
        super((short) 20, projectId);
        this.deviceId = deviceId;
        this.pinType = pinType;
        this.pinIndex = pinIndex;
        setBody(String.valueOf(projectId) + '-' + deviceId + '\0'
                + HardwareMessage.create(String.valueOf(pinType.code) + 'r', pinIndex));
    }

    public int getDeviceId() {
        return deviceId;
    }

    public PinType getPinType() {
        return pinType;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    /**
     * The reads that the display widgets of projects ask for every frequency ms, by pin index:
     * {@link #get(int)} hands out the reads of a pin that are due and starts their next period.
     */
    public static final class FrequencyReadValueHelper {

        private static final class Scheduled {
            final ReadValueAction action;
            final int frequency;
            long lastRead;

            Scheduled(ReadValueAction action, int frequency) {
                this.action = action;
                this.frequency = frequency;
            }
        }

        private final List<Scheduled> scheduled = new ArrayList<>();

        /**
         * Schedules the reads of the project's widgets that read by frequency from a device with
         * one of the connection types, in place of those scheduled for it before.
         */
        public synchronized void offer(Project project, ConnectionType[] connectionTypes) {
            remove(project);
            for (Widget widget : project.getAllWidgets()) {
                if (!(widget instanceof FrequencyWidget) || !(widget instanceof OnePinWidget)
                        || ((FrequencyWidget) widget).getFrequency() <= 0 || ((OnePinWidget) widget).isPinEmpty()) {
                    continue;
                }
                OnePinWidget pinWidget = (OnePinWidget) widget;
                Device device = project.getDevice(pinWidget.getTargetId());
                for (ConnectionType type : connectionTypes) {
                    if (device != null && device.getConnectionType() == type) {
                        scheduled.add(new Scheduled(new ReadValueAction(project.getId(), device.getId(),
                                pinWidget.getPinType(), pinWidget.getPinIndex()), ((FrequencyWidget) widget).getFrequency()));
                    }
                }
            }
        }

        public synchronized void remove(Project project) {
            for (Iterator<Scheduled> it = scheduled.iterator(); it.hasNext(); ) {
                if (it.next().action.getProjectId() == project.getId()) {
                    it.remove();
                }
            }
        }

        /**
         * The reads of the pin whose period has passed, or null when none is due.
         */
        public synchronized ReadValueAction[] get(int pinIndex) {
            long now = System.currentTimeMillis();
            List<ReadValueAction> due = new ArrayList<>();
            for (Scheduled read : scheduled) {
                if (read.action.getPinIndex() == pinIndex && now - read.lastRead >= read.frequency) {
                    read.lastRead = now;
                    due.add(read.action);
                }
            }
            return due.isEmpty() ? null : due.toArray(new ReadValueAction[0]);
        }
    }
}
