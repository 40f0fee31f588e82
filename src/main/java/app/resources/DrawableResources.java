package app.resources;

/**
 * Drawables set from code: the LCD logo, the page background, the Twitter widget icons.
 */
public final class DrawableResources {

    public static final int lcdLogo = R.drawable.lcd_logo;
    public static final int pageBackground = R.drawable.page_background;
    public static final int twitterIcon = R.drawable.ic_twitter;
    public static final int twitterIconConnected = R.drawable.ic_twitter_connected;

    private DrawableResources() {
    }
}
