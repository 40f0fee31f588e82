/*
 * Re-exports R.dimen ids under shorter or camelCase names so that other code refers to these
 * constants. Each value is a resource id, not a size, so it has to be resolved through Resources
 * before use.
 */
package app.resources;

/**
 * Dimensions of the dialogs, the pin inputs, the LCD and the page backgrounds.
 */
public final class DimenResources {

    public static final int dialog_corner_radius = R.dimen.dialog_corner_radius;
    public static final int lcd_corner_radius = R.dimen.lcd_corner_radius;
    public static final int lcd_padding_horizontal = R.dimen.lcd_padding_horizontal;
    public static final int lcd_padding_vertical = R.dimen.lcd_padding_vertical;
    public static final int mainPinHeight = R.dimen.main_pin_height;
    public static final int pageCornersRadius = R.dimen.page_corners_radius;
    public static final int pageInset = R.dimen.page_inset;
    public static final int pinFieldMargin = R.dimen.pin_field_margin;
    public static final int pinHorizontalMargin = R.dimen.pin_horizontal_margin;
    public static final int pinIndexSize = R.dimen.pin_index_size;
    public static final int pinMargin = R.dimen.pin_margin;
    public static final int pinTouchHeight = R.dimen.pin_touch_height;
    public static final int splitPinMargin = R.dimen.split_pin_margin;

    /**
     * Private so the class stays a holder of constants and is never instantiated.
     */
    private DimenResources() {
    }
}
