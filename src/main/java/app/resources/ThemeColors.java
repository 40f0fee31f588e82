package app.resources;

/**
 * Text colours, activity themes and dialog and button styles for light and dark themes.
 */
public final class ThemeColors {

    public static final int textColorLight = R.color.text_color_light;
    public static final int textColorDark = R.color.text_color_dark;
    public static final int dialogStyleLight = R.style.DialogStyle_Light;
    public static final int dialogStyleDark = R.style.DialogStyle_Dark;
    public static final int buttonStyleLight = R.style.ButtonStyle_Light;
    public static final int buttonStyleDark = R.style.ButtonStyle_Dark;
    /** Activity themes. */
    public static final int activityThemeLight = R.style.AppTheme_Light;
    public static final int activityThemeDark = R.style.AppTheme_Dark;

    private ThemeColors() {
    }
}
