/*
 * Callback for a swatch selection, receiving the chosen color value and the swatch's child index.
 */
package com.zenbefen.android.widget.themed.color;

public interface OnColorChangedListener {
    void onColorChanged(int color, int index);
}
