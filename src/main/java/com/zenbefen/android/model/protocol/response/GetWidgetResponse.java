/*
 * Carries the server's answer to command 35 for one widget id. The first constructor keeps the
 * given error code and leaves widget null. The second fixes the code at 200 and carries the
 * widget.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.widget.Widget;

/**
 * Answer to a GetWidgetAction (command 35): an error code, or the widget itself.
 */
public class GetWidgetResponse extends ServerResponse {

    private final int widgetId;

    private final Widget widget;

    public GetWidgetResponse(int messageId, short code, int widgetId) {
        super(messageId, code, (short) 35);
        this.widgetId = widgetId;
        // An error answer carries no widget, so callers check the code, or check for null, before
        // using getWidget.
        this.widget = null;
    }

    public GetWidgetResponse(int messageId, int widgetId, Widget widget) {
        super(messageId, (short) 200, (short) 35);
        this.widgetId = widgetId;
        this.widget = widget;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public Widget getWidget() {
        return widget;
    }
}
