package app.resources;

/**
 * Titles of the selection lists (app.selection).
 */
public final class StringIds {

    public static final int streamAdapterTitle = R.string.title_report_streams;
    public static final int streamAdapterSeparatorLabel = R.string.prompt_report_streams;
}
