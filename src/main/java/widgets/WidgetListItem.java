package widgets;

import com.zenbefen.android.model.enums.WidgetType;

/**
 * One widget type as the widget store lists it: its title and icon, whether the app can show it
 * at all, whether the project already holds it (single-instance types) and whether it no longer
 * fits in the project.
 */
public final class WidgetListItem {

    private final WidgetType widgetType;
    private final int titleResId;
    private final int iconRes;
    private final boolean supported;
    private boolean installed;
    /** Set by setDisabled(true) when the type does not fit in the project any more. */
    private boolean noSpace;

    public WidgetListItem(WidgetType widgetType, int iconRes, boolean supported) {
        this.widgetType = widgetType;
        this.titleResId = widgetType.getTitleResId();
        this.iconRes = iconRes;
        this.supported = supported;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isSupported() {
        return supported;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * True when the "no space" state is on: the store row then says so and takes no clicks.
     */
    public boolean isEnabled() {
        return noSpace;
    }

    public void setDisabled(boolean disabled) {
        this.noSpace = disabled;
    }
}
