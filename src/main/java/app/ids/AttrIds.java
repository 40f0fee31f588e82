/*
 * Holds one integer constant, WIDGET_ID, in a final class with no other members.
 */
package app.ids;

public final class AttrIds {

    public static final int WIDGET_ID = 2130968619;

}
