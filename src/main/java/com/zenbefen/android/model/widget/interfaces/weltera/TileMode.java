package com.zenbefen.android.model.widget.interfaces.weltera;

/**
 * The kind of a tile template; the name is the "mode" value of a template in JSON.
 */
public enum TileMode {

    PAGE(PageTileTemplate.class),
    BUTTON(ButtonTileTemplate.class),
    DIMMER(DimmerTileTemplate.class);

    private final Class<? extends TileTemplate> templateClass;

    TileMode(Class<? extends TileTemplate> templateClass) {
        this.templateClass = templateClass;
    }

    public Class<? extends TileTemplate> getTemplateClass() {
        return templateClass;
    }

    /**
     * By name; PAGE for an unknown one.
     */
    public static TileMode find(String name) {
        for (TileMode mode : values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return PAGE;
    }
}
