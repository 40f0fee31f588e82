package com.zenbefen.android.model.protocol.action;

/**
 * Command 13: asks the server to mail tokens to the user's address. Body "projectId\0deviceId"
 * for one device, "projectId" for every device of the project.
 */
public final class SendEmailAction extends ProjectServerAction {

    private boolean deviceTokenAction;

    private SendEmailAction(int projectId) {
        super((short) 13, projectId);
    }

    public static SendEmailAction newEmailDeviceTokenAction(int projectId, int deviceId) {
        SendEmailAction action = new SendEmailAction(projectId);
        action.setFields(deviceId);
        action.deviceTokenAction = true;
        return action;
    }

    public static SendEmailAction newEmailProjectTokensAction(int projectId) {
        SendEmailAction action = new SendEmailAction(projectId);
        action.setFields();
        return action;
    }

    /** True for one device's token, false for all tokens of the project. */
    public boolean isDeviceTokenAction() {
        return deviceTokenAction;
    }
}
