/*
 * Names three fixed int constants for other code to read directly.
 */
package app.resources;

@SuppressWarnings("unused") public final class TertiaryResourceIds {
  public static final int tertiaryA = 2131427335;

  public static final int tertiaryB = 2131427341;

  public static final int tertiaryC = 2131427358;
}
