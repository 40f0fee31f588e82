package com.zenbefen.android.widget.slider;

/**
 * Told of each progress the thumb moves to, and of the end of each drag or slide.
 */
public interface OnSliderChangedListener {

    void onProgressChanged(SliderView slider, int progress);

    void onTrackingStopped(SliderView slider);
}
