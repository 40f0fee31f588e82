/*
 * Holds one int constant, widget_style_value, for other code to reference.
 */
package app.resources2;

public final class LayoutIds {
  public static final int widget_style_value = 0x7f0402aa;
}
