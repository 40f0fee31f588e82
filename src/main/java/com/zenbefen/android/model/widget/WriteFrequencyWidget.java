package com.zenbefen.android.model.widget;

/**
 * A widget that writes to the hardware at most once per frequency (ms).
 */
public interface WriteFrequencyWidget {

    int getFrequency();

    void setFrequency(int frequency);
}
