/*
 * Names two consecutive int constants, 2131755008 and 2131755009, for direct reading.
 */
package app.resources;

@SuppressWarnings("unused") public final class QuaternaryResourceIds {
  public static final int quaternaryA = 2131755008;

  public static final int quaternaryB = 2131755009;
}
