/*
 * Holds the request a webhook widget describes: url, method, headers and body. Headers live in an
 * array that putHeader grows by one for each new name. getHeader and putHeader both match names
 * without regard to case, so putHeader never adds a second entry for a name that differs only in
 * case.
 */
package com.zenbefen.android.model.widget.other.webhook;

import android.util.Patterns;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Arrays;

/**
 * Webhook widget: the server calls url with the method, headers and body when the pin gets a value.
 */
public class WebHook extends OnePinWidget {

    private String url;

    private SupportedWebhookMethod method = SupportedWebhookMethod.GET;

    private Header[] headers = new Header[0];

    private String body;

    public WebHook() {
        super(WidgetType.WEBHOOK);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SupportedWebhookMethod getMethod() {
        return method;
    }

    public void setMethod(SupportedWebhookMethod method) {
        this.method = method;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof WebHook) {
            WebHook other = (WebHook) widget;
            url = other.url;
            method = other.method;
            // A copy of the array, so putHeader on one widget leaves the other's array unchanged;
            // the Header objects, whose fields are final, are shared.
            headers = other.headers == null ? null : other.headers.clone();
            body = other.body;
        }
    }

    /**
     * The header with this name (case-insensitive), or null.
     */
    public Header getHeader(String name) {
        for (Header header : headers) {
            if (header.name.equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    /**
     * Replaces the header with this name, or adds it.
     */
    public void putHeader(String name, String value) {
        for (int i = 0; i < headers.length; i++) {
            if (headers[i].name.equalsIgnoreCase(name)) {
                // Replaces in place and keeps the position; the stored name becomes the one
                // passed, so "content-type" replaces "Content-Type".
                headers[i] = new Header(name, value);
                return;
            }
        }
        // Appends at the end: from two headers the new array has three, with the new header at
        // index 2.
        Header[] result = Arrays.copyOf(headers, headers.length + 1);
        result[headers.length] = new Header(name, value);
        headers = result;
    }

    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"))
                && Patterns.WEB_URL.matcher(url).matches();
    }
}
