/*
 * Answers a request for a project's devices. A code-only reply passes its code on with no devices.
 * A body is parsed as a device array, which overwrites the cached device list of the matching
 * project in the user profile and is then returned. The project id comes from the original action,
 * or is -1 when the action carries none.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.response.GetDevicesResponse;

import java.util.Arrays;

import app.util.GsonFactory;

/**
 * The project's devices as the server holds them (tokens, status): they replace the cached ones.
 */
final class GetDevicesHandler extends ResponseHandlers.BaseHandler {

    @Override
    public ServerResponse handleResponse(Response response, ServerAction action, CommunicationService service) {
        return new GetDevicesResponse(response.getMessageId(), response.getResponseCode(), projectId(action), null);
    }

    @Override
    public ServerResponse handleBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        int projectId = projectId(action);
        Device[] devices = GsonFactory.getGson().fromJson(response.getBodyAsString(), Device[].class);
        // Gson gives null for a body of JSON null, so the reply carries code 11 and no devices,
        // and the cache is left alone.
        if (devices == null) {
            return new GetDevicesResponse(response.getMessageId(), (short) 11, projectId, null);
        }
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            // Clearing first means devices the server no longer lists are dropped rather than
            // merged. With an unknown project no cache is touched, but the devices are still
            // returned.
            project.getDevices().clear();
            project.getDevices().addAll(Arrays.asList(devices));
        }
        return new GetDevicesResponse(response.getMessageId(), (short) 200, projectId, devices);
    }

    private static int projectId(ServerAction action) {
        // -1 marks an action that carries no project id.
        return action instanceof ProjectServerAction ? ((ProjectServerAction) action).getProjectId() : -1;
    }
}
