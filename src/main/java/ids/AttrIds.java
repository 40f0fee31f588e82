/*
 * Declares two fixed int attribute ids as static constants.
 */
package ids;

public final class AttrIds {

  public static final int highlightAttr = 2130772007;
  public static final int secondaryAttr = 2130772008;
}
