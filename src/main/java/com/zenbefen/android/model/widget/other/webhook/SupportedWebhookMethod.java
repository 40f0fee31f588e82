package com.zenbefen.android.model.widget.other.webhook;

/**
 * HTTP methods a webhook may use; the order is the one of the editor's method switch.
 */
public enum SupportedWebhookMethod {
    GET, POST, PUT, DELETE
}
