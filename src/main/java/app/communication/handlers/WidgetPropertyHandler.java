package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.SetWidgetPropertyResponse;
import com.zenbefen.android.model.widget.Widget;

/**
 * A device set a property of the widgets on one of its pins: "projectId-deviceId\0pin\0property\0value",
 * the pin as its type letter and index ("v7"), the value's parts separated by NUL. Each widget of
 * that device and pin takes it, and each one that changed is reported to the screens and to its
 * widget handler.
 */
final class WidgetPropertyHandler extends ResponseHandlers.BaseHandler {

    @Override
    public ServerResponse handleBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        String[] parts = response.getBodyAsString().split(String.valueOf(HardwareMessage.SEPARATOR), 4);
        String[] target = parts[0].split("-");
        int projectId = Integer.parseInt(target[0]);
        int deviceId = target.length > 1 ? Integer.parseInt(target[1]) : 0;
        CombinedResponse combinedResponse = CombinedResponse.obtain(response.getActionId());

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        WidgetProperty property = find(parts.length == 4 ? parts[2] : null);
        if (project == null || property == null || parts[1].length() < 2) {
            return combinedResponse;
        }
        PinType pinType = PinType.getPinTypeBasedOnChar(parts[1].charAt(0));
        int pinIndex = Integer.parseInt(parts[1].substring(1));
        for (Widget widget : project.findWidgetsByPinAndTargetId(deviceId, pinType, pinIndex, true)) {
            if (widget.setProperty(property, parts[3])) {
                SetWidgetPropertyResponse propertyResponse = new SetWidgetPropertyResponse(response.getMessageId(),
                        response.getActionId(), projectId, widget.getId(), property);
                service.getWidgetHandlers().onServerResponse(project, widget.getId(), propertyResponse);
                combinedResponse.add(propertyResponse);
            }
        }
        return combinedResponse;
    }

    private static WidgetProperty find(String label) {
        for (WidgetProperty property : WidgetProperty.values()) {
            if (property.label.equals(label)) {
                return property;
            }
        }
        return null;
    }
}
