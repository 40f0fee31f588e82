package com.zenbefen.android.model.protocol.action;

/**
 * Command 20 (hardware): a hardware message of a device that reaches the server through the app
 * (over its Bluetooth link), passed on as the device sent it, routed to the device: body
 * "projectId-deviceId\0<pinType>w\0pinIndex\0value". Nothing waits for its answer.
 */
public final class ForwardHardwareAction extends ProjectServerAction {

    public ForwardHardwareAction(int projectId, int deviceId, String hardware) {
        super((short) 20, projectId);
        setBody(String.valueOf(projectId) + '-' + deviceId + '\0' + hardware);
    }
}
