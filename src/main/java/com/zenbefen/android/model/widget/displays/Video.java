/*
 * Holds a one-pin video widget's stream url. The url can be set through the setter, by copy from
 * another Video, or by setProperty when the URL property arrives. isValidUrl is a static check on
 * the scheme prefix that none of these setters call.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Video stream widget; the url can also be changed by the hardware.
 */
public class Video extends OnePinWidget {

    private String url;

    public Video() {
        super(WidgetType.VIDEO);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Video) {
            Video other = (Video) widget;
            url = other.url;
        }
    }

    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("rtsp://") || url.startsWith("rtmp://"));
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // The URL property is stored as given and reported as handled with true; every other
        // property goes to the parent's setProperty.
        if (property == WidgetProperty.URL) {
            url = value;
            return true;
        }
        return super.setProperty(property, value);
    }
}
