/*
 * Holds a link button's settings: the URL to open, flags for size locking, the navigation bar and
 * opening in the browser, and the button's edge, style and on and off looks, all taken from
 * StyledButton types. A new button is rounded and solid, with every flag off and no URL. copy
 * takes every setting from another LinkButton.
 */
package com.zenbefen.android.model.widget.other;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.StyledButton;

/**
 * Button that opens a web page.
 */
public class LinkButton extends Widget {

    private String url;

    private boolean lockSize;

    private boolean showNavigationBar;

    private boolean allowInBrowser;

    /**
     * Edge and style use StyledButton's types, so a link button offers the same shapes and styles
     * as a styled button.
     */
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;

    private StyledButton.ButtonStyle buttonStyle = StyledButton.ButtonStyle.SOLID;

    /**
     * Created with the widget and replaced only by copy. There is no setter, so callers edit the
     * returned object.
     */
    private StyledButton.ButtonState onButtonState = new StyledButton.ButtonState();

    private StyledButton.ButtonState offButtonState = new StyledButton.ButtonState();

    public LinkButton() {
        super(WidgetType.LINK_BUTTON);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLockSize() {
        return lockSize;
    }

    public void setLockSize(boolean lockSize) {
        this.lockSize = lockSize;
    }

    public boolean isShowNavigationBar() {
        return showNavigationBar;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.showNavigationBar = showNavigationBar;
    }

    public boolean isAllowInBrowser() {
        return allowInBrowser;
    }

    public void setAllowInBrowser(boolean allowInBrowser) {
        this.allowInBrowser = allowInBrowser;
    }

    public StyledButton.Edge getEdge() {
        return edge;
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    public StyledButton.ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(StyledButton.ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public StyledButton.ButtonState getOnButtonState() {
        return onButtonState;
    }

    public StyledButton.ButtonState getOffButtonState() {
        return offButtonState;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        // Only a LinkButton source carries these fields; from other widget types just the base
        // fields are copied.
        if (widget instanceof LinkButton) {
            LinkButton other = (LinkButton) widget;
            url = other.url;
            lockSize = other.lockSize;
            showNavigationBar = other.showNavigationBar;
            allowInBrowser = other.allowInBrowser;
            edge = other.edge;
            buttonStyle = other.buttonStyle;
            onButtonState = other.onButtonState;
            offButtonState = other.offButtonState;
            // The fields end up holding new ButtonState objects built from the source's states,
            // not the source's own instances.
            onButtonState = new StyledButton.ButtonState(other.onButtonState);
            offButtonState = new StyledButton.ButtonState(other.offButtonState);
        }
    }
}
