/*
 * Holds one int constant named widget_style_value, distinct from the value in LayoutIds.
 */
package app.resources2;

public final class ViewIds {
  public static final int widget_style_value = 0x7f0a0225;
}
