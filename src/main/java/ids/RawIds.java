/*
 * Declares one fixed int raw resource id as a static constant.
 */
package ids;

public final class RawIds {

  public static final int rawId = 2131623946;
}
