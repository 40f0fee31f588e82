package com.zenbefen.android.model.protocol.action.project;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 59: asks the server to mail the project's QR codes for the exported app to the user.
 * Body "projectId\0appId".
 */
public final class SendExportViaEmailAction extends ProjectServerAction {

    public SendExportViaEmailAction(int projectId, String appId) {
        super((short) 59, projectId);
        setFields(appId);
    }
}
