/*
 * Holds one integer resource id for an attribute.
 */
package res.ids;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class AttrIds {

    public static final int attrId = 2130968719;

}
