package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;

/**
 * Base of every project widget: identity, place on the dashboard grid, label and color.
 * Gson picks the concrete class from the "type" key (see GsonFactory).
 */
public abstract class Widget implements ColorWidget, Cloneable {

    protected int id;

    protected int x;

    protected int y;

    protected int width;

    protected int height;

    protected int tabId;

    protected String label;

    protected WidgetType type;

    protected int color;

    protected boolean isDefaultColor = true;

    protected boolean isEnabled = true;

    protected FontSize fontSize = FontSize.MEDIUM;

    protected Widget(WidgetType type) {
        this.type = type;
        if (type != null) {
            this.width = type.getWidth();
            this.height = type.getHeight();
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public WidgetType getType() {
        return type;
    }

    public void setType(WidgetType type) {
        this.type = type;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    @Override
    public void setDefaultColor(boolean defaultColor) {
        this.isDefaultColor = defaultColor;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    /**
     * The value shown by the widget, or null for widgets without one.
     */
    public String getValue() {
        return null;
    }

    public void setValue(String value) {
    }

    /**
     * Applies a value that came for pin pinType/pinIndex of device deviceId.
     *
     * @param immediately false when the value is only stored, to be shown later
     * @return true if the widget uses that pin and took the value
     */
    public boolean setValue(int deviceId, PinType pinType, int pinIndex, String value, boolean immediately) {
        return false;
    }

    /**
     * A pin-transparent widget never makes its pin busy for other widgets.
     */
    public boolean isPinTransparent() {
        return false;
    }

    /**
     * Applies a property sent by the hardware (setProperty command).
     *
     * @return false if the widget does not know the property
     */
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            case LABEL:
                label = value;
                return true;
            case COLOR:
                try {
                    color = android.graphics.Color.parseColor(value);
                    isDefaultColor = false;
                    return true;
                } catch (IllegalArgumentException e) {
                    return false;
                }
            default:
                return false;
        }
    }

    /**
     * A widget that is turned off keeps its state and asks the server for nothing.
     */
    public boolean isActive() {
        return isEnabled;
    }

    /**
     * Repairs a widget read from the server: a size that is not set gets the type's default.
     */
    public void checkAndFix() {
        if (type != null && (width <= 0 || height <= 0)) {
            width = type.getWidth();
            height = type.getHeight();
        }
    }

    /**
     * Drops what must not go into an exported app: the runtime values.
     */
    public void prepareForExport() {
        clear();
    }

    /**
     * Drops the runtime state (values), keeping the settings.
     */
    public void clear() {
    }

    /**
     * Takes over the state of the given widget of the same kind.
     */
    public void copy(Widget widget) {
        id = widget.id;
        x = widget.x;
        y = widget.y;
        width = widget.width;
        height = widget.height;
        tabId = widget.tabId;
        label = widget.label;
        type = widget.type;
        color = widget.color;
        isDefaultColor = widget.isDefaultColor;
        isEnabled = widget.isEnabled;
        fontSize = widget.fontSize;
    }

    /**
     * True if the user set anything worth a confirmation before the widget is removed.
     */
    public boolean isChanged(Project project) {
        return label != null && !label.isEmpty();
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public Widget clone() {
        try {
            return (Widget) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Widget widget = (Widget) o;
        return id == widget.id && type == widget.type;
    }

    @Override
    public int hashCode() {
        return 31 * id + (type != null ? type.hashCode() : 0);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", type=" + type + ", label='" + label + "'}";
    }
}
