/*
 * Builds GetWidgetResponse objects for widget requests and, when a widget arrives in the body,
 * merges it into the locally held project. handleResponse covers replies that carry only a code.
 * handleBody parses the widget JSON, normalises it, and refreshes the project copy, device links,
 * tile online flags and theme. Any corrective actions are sent back to the server in one batch
 * through the service. A body that does not parse into a widget becomes a response with code 11
 * and widget id -1.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.action.widget.GetWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.protocol.response.GetWidgetResponse;
import com.zenbefen.android.model.widget.DeviceConnectedWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import com.google.gson.Gson;

import app.util.GsonFactory;

import java.util.LinkedList;

public class GetWidgetHandler extends ResponseHandlers.BaseHandler {


    @Override
    public ServerResponse handleResponse(Response response, ServerAction action, CommunicationService service) {
        ServerResponse serverResponse;

        if (action instanceof GetWidgetAction) {
            GetWidgetAction getWidgetAction = (GetWidgetAction) action;

            serverResponse = new GetWidgetResponse(response.getMessageId(),
                    response.getResponseCode(), getWidgetAction.getWidgetId());
            ((GetWidgetResponse) serverResponse).setProjectId(getWidgetAction.getProjectId());
        } else {
            // Actions other than GetWidgetAction carry no widget id, so -1 is used. The project id
            // is still copied when the action is a ProjectServerAction.
            serverResponse = new GetWidgetResponse(response.getMessageId(), response.getResponseCode(), -1);
            if (action instanceof ProjectServerAction) {
                ProjectServerAction ga = (ProjectServerAction) action;
                ((GetWidgetResponse) serverResponse).setProjectId(ga.getProjectId());
            }
        }

        return serverResponse;
    }

    @Override
    public ServerResponse handleBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        String body = response.getBodyAsString();
        Gson gson = GsonFactory.getGson();
        // Gson returns null for an empty body, which leads to the error branch below.
        Widget widget = gson.fromJson(body, Widget.class);

        ServerResponse serverResponse;
        if (widget != null) {
            // The widget is normalised before it is stored or compared, so every later step sees
            // the fixed-up widget.
            widget.checkAndFix();

            serverResponse = new GetWidgetResponse(response.getMessageId(),
                    widget.getId(), widget);

            // Only a direct widget request updates local state. Other actions just get the parsed
            // widget back.
            if (action instanceof GetWidgetAction) {
                GetWidgetAction getWriteValueAction = (GetWidgetAction) action;
                int projectId = getWriteValueAction.getProjectId();
                ((GetWidgetResponse) serverResponse).setProjectId(projectId);

                // Collects follow-up actions from the device and theme checks so they go out in a
                // single sendActions call.
                LinkedList<ServerAction> awaits = new LinkedList<>();

                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null) {
                    project.updateWidget(widget);

                    if (widget instanceof DeviceConnectedWidget) {
                        DeviceConnectedWidget connectedWidget = (DeviceConnectedWidget) widget;
                        // Lets the widget drop references to devices the project no longer has.
                        // This step may add actions to awaits.
                        connectedWidget.removeNotExistingDevices(project.getDevices(), projectId, awaits);
                    }
                    if (widget instanceof WelteRa) {
                        WelteRa welteRa = (WelteRa) widget;
                        for (Tile tile : welteRa.getTiles()) {
                            // A tile whose device is missing from the project is marked offline.
                            // Otherwise it mirrors that device's status, so it is online only for
                            // Status.ONLINE.
                            int deviceId = tile.getDeviceId();
                            if (!project.containsDevice(deviceId)) {
                                tile.setOnline(false);
                            } else {
                                tile.setOnline(project.getDevice(deviceId).getStatus() == Status.ONLINE);
                            }
                        }
                    }
                }

                // Runs outside the project check, so it happens even when the project was not
                // found locally.
                if (widget instanceof ThemableWidget) {
                    ThemableWidget themableWidget = (ThemableWidget) widget;

                    AppTheme theme = ThemeManager.getInstance().getThemeForProject(project);
                    boolean fixed = themableWidget.checkAndFixTheme(theme);
                    // checkAndFixTheme reports whether it changed the widget. A change is pushed
                    // back as an UpdateWidgetAction for this project.
                    if (fixed) {
                        awaits.add(new UpdateWidgetAction(projectId, widget));
                    }
                }

                boolean awaitsOn = !awaits.isEmpty();
                if (awaitsOn) {
                    service.sendActions(awaits);
                }
            }
        } else {
            // If no widget could be parsed, the response gets code 11 and widget id -1, plus the
            // project id when the action has one.
            serverResponse = new GetWidgetResponse(response.getMessageId(), (short) 11, -1);
            if (action instanceof ProjectServerAction) {
                ProjectServerAction ga = (ProjectServerAction) action;
                ((GetWidgetResponse) serverResponse).setProjectId(ga.getProjectId());
            }
        }

        return serverResponse;
    }
}
