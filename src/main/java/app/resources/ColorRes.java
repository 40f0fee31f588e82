package app.resources;

/**
 * Colour resources used outside the themes.
 */
public final class ColorRes {

    /** Colour of the notification LED. */
    public static final int notificationLight = R.color.notification_light;

    private ColorRes() {
    }
}
