/*
 * Holds four integer resource ids for colors.
 */
package res.ids;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class ColorIds {

    public static final int colorId1 = 2131099710;
    public static final int colorId2 = 2131099711;
    public static final int colorId3 = 2131099712;
    public static final int colorId4 = 2131099713;

}
