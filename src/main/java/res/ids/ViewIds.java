/*
 * Three fixed int view ids, named for a title, header and footer.
 */
package res.ids;

public final class ViewIds {

    public static final int TITLE_VIEW_ID = 2131362266;

    public static final int HEADER_VIEW_ID = 2131362810;

    public static final int FOOTER_VIEW_ID = 2131363024;
}
