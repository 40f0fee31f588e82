package app.resources;

/**
 * Integer resources read from code.
 */
public final class IntegerResources {

    /** Milliseconds the dashboard widgets take to appear. */
    public static final int widgetsAppearDuration = R.integer.widgets_appear_duration;

    private IntegerResources() {
    }
}
