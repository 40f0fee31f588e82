package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Answer to a SendEmailAction (command 13).
 */
public class SendEmailResponse extends ServerResponse {

    private boolean deviceTokenAction;

    public SendEmailResponse(int messageId, short code) {
        super(messageId, code, (short) 13);
    }

    public SendEmailResponse(int messageId, short code, boolean deviceTokenAction) {
        this(messageId, code);
        this.deviceTokenAction = deviceTokenAction;
    }

    /** Whether the request mailed one device's token rather than the whole project's. */
    public boolean isDeviceTokenAction() {
        return deviceTokenAction;
    }
}
