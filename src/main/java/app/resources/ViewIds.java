package app.resources;

/**
 * View ids of the selection lists' rows (app.selection).
 */
public final class ViewIds {

    public static final int separator = R.id.separator;
    public static final int separatorLabel = R.id.separator_label;
}
