package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.PinType;

/**
 * A widget that decides itself whether a pin value from the hardware changes it.
 */
public interface UpdateValueResultWidget {

    /**
     * @return true if the value changed the widget and it must be redrawn
     */
    boolean updateValue(Project project, int deviceId, PinType pinType, int pinIndex, String value);
}
