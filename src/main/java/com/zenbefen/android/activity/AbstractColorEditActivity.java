/*
 * Adds a palette color to the shared edit screen for a ColorControl. onCreate records the
 * control's starting color and tints the button with it. Each click on the button moves the
 * control to the next palette color and retints. hasChanges also reports a color that differs from
 * the starting one.
 */
package com.zenbefen.android.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import cc.zenbefen.R;

import com.zenbefen.android.App;
import com.zenbefen.android.model.ColorControl;

abstract class AbstractColorEditActivity extends AbstractEditActivity {

    @InjectView(R.id.button_color)
    ImageView buttonColor;

    /**
     * Color at screen start; hasChanges compares against it.
     */
    private int initialColor;

    // Next color of the palette after the given one, wrapping around; the first color if not found
    protected static int nextColor(int from) {
        for (int i = 0; i < App.COLORS.length; i++) {
            int color = App.COLORS[i];
            if (color == from) {
                if (i < App.COLORS.length - 1) {
                    return App.COLORS[i + 1];
                } else {
                    return App.COLORS[0];
                }
            }
        }
        return App.COLORS[0];
    }

    protected void tintButton(int color) {
        buttonColor.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    protected void saveExtras(Bundle result) {

    }

    @Override
    protected boolean hasChanges() {
        ColorControl targetControl = (ColorControl) control;
        return super.hasChanges() || initialColor != targetControl.getColor();
    }

    @OnClick(R.id.button_color)
    public void onColorChange() {
        // The control itself is changed at once, so saving later needs no extra step for the
        // color.
        ColorControl targetControl = (ColorControl) control;
        int nextColor = nextColor(targetControl.getColor());
        targetControl.setColor(nextColor);
        tintButton(nextColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // control is null when the base onCreate finished early for a missing dashboard or
        // control.
        if (control != null) {
            initialColor = ((ColorControl) control).getColor();
            tintButton(initialColor);
        }
    }

}
