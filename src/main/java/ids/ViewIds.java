/*
 * Holds one fixed integer resource identifier as a shared constant.
 */
package ids;

public final class ViewIds {

    public static final int resourceId = 2131363022;
}
