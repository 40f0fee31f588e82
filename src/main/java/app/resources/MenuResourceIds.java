package app.resources;

/**
 * Menu resources inflated into toolbars.
 */
public final class MenuResourceIds {

    /** Toolbar menu of the Bluetooth scan dialogs. */
    public static final int scanSelect = R.menu.scan_select;

    private MenuResourceIds() {
    }
}
