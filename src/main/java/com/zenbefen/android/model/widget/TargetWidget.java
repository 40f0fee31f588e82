package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.enums.WidgetType;

import java.util.List;

/**
 * A widget bound to one target: a device, a tag or a device selector (by id).
 */
public abstract class TargetWidget extends Widget {

    protected int targetId;

    protected TargetWidget(WidgetType type) {
        super(type);
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    /**
     * Called when the device selector this widget targets switched to deviceId. The values of
     * the old device no longer apply; actions the change needs are added to awaits.
     */
    public void onSelectorTargetChanged(int deviceId, int projectId, List<ServerAction> awaits) {
        clear();
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof TargetWidget) {
            targetId = ((TargetWidget) widget).targetId;
        }
    }
}
