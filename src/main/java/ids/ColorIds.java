/*
 * Declares one fixed int color id as a static constant.
 */
package ids;

public final class ColorIds {

  public static final int colorId = 2131034116;
}
