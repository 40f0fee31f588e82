/*
 * Reads a device status push whose body is the route "projectId-deviceId", the hardware separator
 * and a Status name. It stores the status on the matching device of the user's project and returns
 * a DeviceStatusChangedResponse for the screens.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.DeviceStatusChangedResponse;

/**
 * A device of a project came online or went offline: "projectId-deviceId\0ONLINE" (or OFFLINE).
 * The project's device takes the status, and the screens are told.
 */
final class DeviceStatusHandler extends ResponseHandlers.BaseHandler {

    @Override
    public ServerResponse handleBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        String[] parts = response.getBodyAsString().split(String.valueOf(HardwareMessage.SEPARATOR));
        String[] target = parts[0].split("-");
        int projectId = Integer.parseInt(target[0]);
        // A route with no dash gives device 0.
        int deviceId = target.length > 1 ? Integer.parseInt(target[1]) : 0;
        // The status text must be exactly a Status constant name such as ONLINE, or valueOf throws
        // IllegalArgumentException.
        Status status = Status.valueOf(parts[1]);

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        // An unknown project or device stores nothing, but the response is still returned so the
        // screens are told.
        if (project != null && project.containsDevice(deviceId)) {
            project.getDevice(deviceId).setStatus(status);
        }
        // Any status other than ONLINE is reported as offline.
        return new DeviceStatusChangedResponse(response.getMessageId(), response.getActionId(), projectId, deviceId,
                status == Status.ONLINE);
    }
}
