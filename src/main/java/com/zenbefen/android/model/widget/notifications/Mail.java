/*
 * Holds an email widget's recipient address and body content type, which defaults to HTML, and
 * copies both from another Mail.
 */
package com.zenbefen.android.model.widget.notifications;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.NoPinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Mail widget: lets the hardware send mails to the given address.
 */
public class Mail extends NoPinWidget {

    private String to;

    private ContentType contentType = ContentType.TEXT_HTML;

    public Mail() {
        super(WidgetType.EMAIL);
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        // Only a Mail source carries these two fields; other widget types change just the base
        // fields.
        if (widget instanceof Mail) {
            Mail other = (Mail) widget;
            to = other.to;
            contentType = other.contentType;
        }
    }

    /**
     * The MIME type the mail body is sent with.
     */
    public enum ContentType {
        TEXT_HTML("text/html"),
        TEXT_PLAIN("text/plain");

        /**
         * The MIME type string for the body, for example text/plain for TEXT_PLAIN.
         */
        public final String label;

        ContentType(String label) {
            this.label = label;
        }
    }
}
