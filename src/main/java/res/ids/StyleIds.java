/*
 * Holds the integer resource id of the dialog theme style.
 */
package res.ids;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class StyleIds {

    public static final int Theme_App_Dialog = 2131951893;

}
