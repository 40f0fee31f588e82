/*
 * Applies pin values coming from hardware to the locally held projects, and mirrors values written
 * by the app onto other widgets bound to the same pin. handleBody parses an incoming hardware
 * message and stores the value. It then updates the matching widgets and returns one
 * CombinedResponse holding a SyncValueResponse for each widget that took the value. handleAction
 * reacts to outgoing actions: a device selector change retargets dependent widgets and queues
 * follow-up actions, while a value write updates sibling widgets. Both paths notify through a
 * broadcast carrying the project id.
 */
package app.communication.handlers;

import android.content.Intent;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.DeviceSelectorUpdateAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.protocol.response.SyncValueResponse;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.NoPinWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.UpdateValueResultWidget;
import com.zenbefen.android.model.widget.Widget;

import app.arrays.ArrayUtils;

import java.util.LinkedList;

final class HardwareMessageHandler extends ResponseHandlers.BaseHandler {


    @Override
    public ServerResponse handleBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        HardwareMessage hardwareMessage = new HardwareMessage(response.getBodyAsString());

        UserProfile userProfile = UserProfile.INSTANCE;
        Project project = userProfile.getProjectById(hardwareMessage.projectId);

        // Keyed by the action id. It is returned even when no widget matched, in which case it
        // holds no sync responses.
        CombinedResponse combinedResponse = CombinedResponse.obtain(response.getActionId());

        // The value is stored before the project checks, so pin storage stays current even for
        // unknown or inactive projects.
        userProfile.updatePinsStorage(hardwareMessage.projectId, hardwareMessage.deviceId,
                hardwareMessage.pinIndex, hardwareMessage.pinType, hardwareMessage.pinValue);

        // Widgets are only touched while the project is active.
        if (project != null && project.isActive()) {
            Widget[] widgets = project.findWidgetsByPinAndTargetId(hardwareMessage.deviceId, hardwareMessage.pinType, hardwareMessage.pinIndex, true);

            for (Widget widget : widgets) {
                // These widgets decide for themselves whether to accept the value. Only an
                // accepted value produces a sync response.
                if (widget instanceof UpdateValueResultWidget) {
                    UpdateValueResultWidget updateValueResultWidget = (UpdateValueResultWidget) widget;
                    boolean update = updateValueResultWidget.updateValue(project, hardwareMessage.deviceId, hardwareMessage.pinType,
                            hardwareMessage.pinIndex, hardwareMessage.pinValue);
                    if (update) {
                        SyncValueResponse syncValueResponse = SyncValueResponse.obtain(response.getMessageId(),
                                project.getId(), widget.getId(), hardwareMessage.pinValue);
                        syncValueResponse.setPinType(hardwareMessage.pinType);
                        syncValueResponse.setPinIndex(hardwareMessage.pinIndex);
                        combinedResponse.add(syncValueResponse);
                    }
                } else {
                    // All other widgets take the value unconditionally and always get a sync
                    // response with the pin type and index.
                    widget.setValue(hardwareMessage.deviceId, hardwareMessage.pinType, hardwareMessage.pinIndex, hardwareMessage.pinValue, true);
                    SyncValueResponse syncValueResponse = SyncValueResponse.obtain(response.getMessageId(),
                            project.getId(), widget.getId(), hardwareMessage.pinValue);
                    syncValueResponse.setPinType(hardwareMessage.pinType);
                    syncValueResponse.setPinIndex(hardwareMessage.pinIndex);
                    combinedResponse.add(syncValueResponse);
                }
            }
        }

        return combinedResponse;
    }

    @Override
    public boolean handleAction(ServerAction action, CommunicationService service) {
        UserProfile userProfile = UserProfile.INSTANCE;

        // A selector change re-points every widget that targets the selector id at the newly
        // chosen device.
        if (action instanceof DeviceSelectorUpdateAction) {
            DeviceSelectorUpdateAction updateAction = (DeviceSelectorUpdateAction) action;

            int projectId = updateAction.getProjectId();
            Project project = userProfile.getProjectById(projectId);
            if (project != null) {
                int widgetId = updateAction.getDeviceSelectorId();
                Widget[] widgets = project.getWidgetsByTargetId(widgetId);

                if (widgets.length > 0) {
                    LinkedList<ServerAction> awaits = new LinkedList<>();
                    int deviceId = updateAction.getDeviceId();
                    for (Widget widget : widgets) {
                        // Widgets whose type does not support selector selection, and widgets
                        // without pins, keep their current target.
                        if (!widget.getType().isSelectorSelectionSupported() || (widget instanceof NoPinWidget)) {
                            continue;
                        }

                        if (widget instanceof TargetWidget) {
                            TargetWidget targetWidget = (TargetWidget) widget;
                            targetWidget.onSelectorTargetChanged(deviceId, projectId, awaits);
                        } else if (widget instanceof MultiTargetWidget) {
                            MultiTargetWidget eventorWidget = (MultiTargetWidget) widget;
                            eventorWidget.onSelectorTargetChanged(widgetId, deviceId, projectId, awaits);
                        }
                    }
                    if (!awaits.isEmpty()) {
                        // Follow-up actions go out in one batch with a delay argument of 10.
                        service.sendActionsDelayed(awaits, 10L);
                    }

                    // Sent whenever any widget targets the selector, even if every one was skipped
                    // above. It carries the project id and the selector id.
                    Intent intent = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_TARGET");
                    intent.putExtra("id", projectId);
                    intent.putExtra("widgetTarget", widgetId);
                    service.sendBroadcast(intent);
                }
            }
        } else if (action instanceof WriteValueAction) {
            WriteValueAction writeValueAction = (WriteValueAction) action;
            int projectId = writeValueAction.getProjectId();
            Project project = userProfile.getProjectById(projectId);
            if (project != null) {
                int deviceId = writeValueAction.getDeviceId();
                PinType pinType = writeValueAction.getPinType();
                int pinIndex = writeValueAction.getPinIndex();
                String value = writeValueAction.getValue();
                // The written value is stored first, so pin storage matches what the app sent
                // whatever widgets exist.
                userProfile.updatePinsStorage(projectId, deviceId, pinIndex, pinType, value);

                Widget[] widgets = project.findWidgetsByPinAndTargetId(deviceId, pinType, pinIndex, true);
                int widgetsLen = widgets.length;
                // With zero or one matching widget nothing further happens. Sibling updates need
                // at least two widgets on the pin.
                if (widgetsLen > 1) {
                    int[] ids = new int[0];
                    for (Widget widget : widgets) {
                        int id = widget.getId();
                        // The widget named in the action is skipped and never added to ids.
                        if (id == writeValueAction.getWidgetId()) {
                            continue;
                        }

                        if (widget instanceof UpdateValueResultWidget) {
                            UpdateValueResultWidget updateValueResultWidget = (UpdateValueResultWidget) widget;
                            boolean update = updateValueResultWidget.updateValue(project, deviceId, pinType, pinIndex, value);
                            // Here setValue follows a successful updateValue, so the widget gets
                            // both calls. A rejected value skips setValue and keeps the id out of
                            // the broadcast.
                            if (update) {
                                widget.setValue(deviceId, pinType, pinIndex, value, true);
                                ids = ArrayUtils.append(ids, id);
                            }
                        } else {
                            widget.setValue(deviceId, pinType, pinIndex, value, true);
                            ids = ArrayUtils.append(ids, id);
                        }
                    }
                    // Example: widgets 5, 8 and 9 share the pin and widget 5 wrote the value. If 8
                    // and 9 both accept it, ids is [8, 9] and a single broadcast lists both.
                    if (ids.length > 0) {
                        Intent intent = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
                        intent.putExtra("id", projectId);
                        intent.putExtra("widgetsIds", ids);
                        service.sendBroadcast(intent);
                    }
                }
            }
        }

        // Returns true for every action, whether or not it was handled.
        return true;
    }
}
