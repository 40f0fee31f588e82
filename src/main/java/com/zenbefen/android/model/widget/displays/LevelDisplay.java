/*
 * Holds the settings of a ranged one-pin bar display: an axis-flip flag, a show-value flag and a
 * refresh frequency. copy extends the parent copy with the two flags when the source is a
 * LevelDisplay.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Level bar display of a pin value within min..max.
 */
public class LevelDisplay extends RangedOnePinWidget implements FrequencyWidget {

    /**
     * Starts false, so a new bar is not flipped.
     */
    private boolean axisFlipOn;

    /**
     * Starts true, so a new bar shows its value until the flag is turned off.
     */
    private boolean showValueOn = true;

    public LevelDisplay() {
        super(WidgetType.LEVEL_DISPLAY);
    }

    private int frequency;

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public boolean isAxisFlipOn() {
        return axisFlipOn;
    }

    public void setAxisFlipOn(boolean axisFlipOn) {
        this.axisFlipOn = axisFlipOn;
    }

    public boolean isShowValueOn() {
        return showValueOn;
    }

    public void setShowValueOn(boolean showValueOn) {
        this.showValueOn = showValueOn;
    }

    @Override
    public void copy(Widget widget) {
        // Only the two flags are taken after the parent copy.
        super.copy(widget);
        if (widget instanceof LevelDisplay) {
            LevelDisplay other = (LevelDisplay) widget;
            axisFlipOn = other.axisFlipOn;
            showValueOn = other.showValueOn;
        }
    }
}
