package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Answer to a SendEmailAction (command 13).
 */
public class SendEmailResponse extends ServerResponse {

    public SendEmailResponse(int messageId, short code) {
        super(messageId, code, (short) 13);
    }
}
