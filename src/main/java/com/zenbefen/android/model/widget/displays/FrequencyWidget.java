package com.zenbefen.android.model.widget.displays;

/**
 * A display that reads its pins every frequency ms; 0 means it waits for pushes.
 */
public interface FrequencyWidget {

    int getFrequency();

    void setFrequency(int frequency);
}
