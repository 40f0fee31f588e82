/*
 * Edits which device, tag or device selector a target-based widget talks to, and keeps its pins
 * and value ranges consistent with that choice. Tapping the target row opens the selector screen
 * with request code 200, and its result reaches changeTargetId. That method revalidates pins
 * against the new target while the widget still holds the old id, then stores the new id, clears
 * the values and refreshes the target block. loadWidget binds the current target without clearing
 * it. Subclasses learn of pin and range changes through the empty onPinChanged and onRangeChanged
 * hooks.
 */
package cc.zenbefen.activity.settings;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.R;
import cc.zenbefen.activity.SelectTargetActivity;
import cc.zenbefen.widget.block.TargetBlock;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.filter.PinFilterFactory;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;

import java.util.ArrayList;

import app.util.ZenbefenModelUtils;

/**
 * The abstract activity to edit target-sync based widget.
 */
abstract class TargetSettingsActivity<T extends TargetWidget> extends AbstractEditActivity<T> {

    /**
     * Preview of the chosen target, assigned in initViews and filled by bindTargetToBlock.
     */
    private TargetBlock targetBlock;

    /**
     * Sets target/device widget to the target/device block preview.
     *
     * @param clear True if need to clear target/device widget. I.e during initial loading, we should not call values refreshing on target change
     */
    private void bindTargetToBlock(boolean clear) {
        // Nothing can be bound until a widget has been loaded.
        if (widget == null) {
            return;
        }

        final int targetId = widget.getTargetId();

        // ids from 200000 are device selectors, from 100000 tags, below that devices
        if (targetId >= 200000) {
            // The cast expects any widget stored at this id to implement DeviceSelector. A missing
            // selector falls back to the project's default device, and with no default the block
            // is left as it was.
            DeviceSelector deviceSelector = (DeviceSelector) project.getWidget(targetId);
            if (deviceSelector == null) {
                if (project.hasDefaultDevice()) {
                    targetBlock.setDevice(project.getDefaultDevice());
                }
            } else {
                targetBlock.setDeviceSelector(deviceSelector);
            }
        } else if (targetId >= 100000) {
            if (project.containsTag(targetId)) {
                Tag tag = project.getTag(targetId);
                targetBlock.setTag(tag);
            } else if (project.hasDefaultDevice()) {
                targetBlock.setDevice(project.getDefaultDevice());
            }
        } else {
            // An unknown device id shows the project's first device instead; with no devices at
            // all the block stays unchanged.
            if (!project.containsDevice(targetId)) {
                //taking any device
                if (!project.getDevices().isEmpty()) {
                    targetBlock.setDevice(project.getDevices().get(0));
                }
            } else {
                targetBlock.setDevice(project.getDevice(targetId));
            }
        }

        // Stored values belong to the previous target, so they are dropped on a change but kept on
        // initial load.
        if (clear) {
            widget.clear();
        }
    }

    /**
     * Launches activity to select target.
     */
    private void launchTargetSelector() {
        // The request code 200 is the one onActivityResult matches; the current target id is
        // passed along to the selector.
        startActivityForResult(SelectTargetActivity.createIntent(this,
                getWidgetType(), projectId, widget.getTargetId()),
                200);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Revalidates attached pins and their ranges for the new target.
     *
     * @param targetId The target id.
     */
    private void updatePinsForTarget(int targetId) {
        final WidgetType widgetType = getWidgetType();

        // Pins this widget type can use on the new target, filtered by the type's pin support; an
        // empty list means no pin can be kept.
        ArrayList<Pin> pins = ZenbefenModelUtils.collectPinsForProject(project, widgetType,
                targetId, PinFilterFactory.create(widgetType.getPinSupport()));

        if (widget instanceof OnePinWidget) {
            OnePinWidget onePinWidget = (OnePinWidget) widget;

            // No usable pin on the new target: the single pin is reset and subclasses are told
            // slot 0 is now null.
            if (pins.isEmpty()) {
                onePinWidget.reset();
                onPinChanged(null, 0);
            } else {
                // An empty pin stays empty. An assigned pin is kept only if no other widget holds
                // the same pin type and index on the new target.
                if (onePinWidget.isPinNotEmpty()) {
                    //if that widget already assigned
                    Widget[] checkWidget = project.findWidgetsByPinAndTargetId(targetId,
                            onePinWidget.getPinType(), onePinWidget.getPinIndex());
                    if (checkWidget.length != 0) {
                        // Other widgets hold this pin unless this very widget, matched by type and
                        // id, is among them. In that case the pin is resolved again from the new
                        // list.
                        if (ZenbefenModelUtils.findWidgetByTypeAndId(checkWidget, widgetType,
                                widget.getId()) == null) {
                            onePinWidget.reset();
                            onPinChanged(null, 0);
                        } else {
                            Pin pin = ZenbefenModelUtils.findPinByIndexAndType(pins,
                                    onePinWidget.getPinIndex(), onePinWidget.getPinType());
                            onePinWidget.setPin(pin);
                            onPinChanged(pin, 0);
                        }
                    } else {
                        // The pin is free on the new target, so the matching entry from the new
                        // list is assigned.
                        Pin pin = ZenbefenModelUtils.findPinByIndexAndType(pins,
                                onePinWidget.getPinIndex(), onePinWidget.getPinType());
                        onePinWidget.setPin(pin);
                        onPinChanged(pin, 0);
                    }
                }
            }

            //updating range
            if (widget instanceof RangedOnePinWidget) {
                HardwareModelsManager modelsManager = HardwareModelsManager.getInstance();
                HardwareModel selectedHWModel = modelsManager.getModelByTargetId(project, targetId);
                // onePinWidget.getTargetId() still returns the old target here, which gives the
                // hardware model whose defaults the current range is compared against.
                HardwareModel initialHWModel = modelsManager.getModelByTargetId(project, onePinWidget.getTargetId());

                // Without both hardware models the range is left untouched.
                if (selectedHWModel != null && initialHWModel != null) {
                    int toMinRange = getMinLimit(selectedHWModel);
                    int toMaxRange = getMaxLimit(selectedHWModel);

                    int fromMinRange = getMinLimit(initialHWModel);
                    int fromMaxRange = getMaxLimit(initialHWModel);

                    updatePinRange(0, toMinRange, toMaxRange, fromMinRange, fromMaxRange);
                }
            }

        } else if (widget instanceof MultiPinWidget) {
            MultiPinWidget multiPinWidget = (MultiPinWidget) widget;

            HardwareModelsManager modelsManager = HardwareModelsManager.getInstance();
            HardwareModel selectedHWModel = modelsManager.getModelByTargetId(project, targetId);
            HardwareModel initialHWModel = modelsManager.getModelByTargetId(project, multiPinWidget.getTargetId());

            if (selectedHWModel != null && initialHWModel != null) {
                int toMinRange = getMinLimit(selectedHWModel);
                int toMaxRange = getMaxLimit(selectedHWModel);

                int fromMinRange =  getMinLimit(initialHWModel);
                int fromMaxRange =  getMaxLimit(initialHWModel);

                // With no usable pins every slot is cleared, and each slot's range still moves to
                // the new defaults if it held the old ones.
                if (pins.isEmpty()) {
                    int count = multiPinWidget.getPinsCount();
                    for (int i = 0; i < count; i++) {
                        multiPinWidget.setPin(i, null);
                        onPinChanged(null, i);

                        updatePinRange(i, toMinRange, toMaxRange, fromMinRange, fromMaxRange);
                    }
                } else {
                    int count = multiPinWidget.getPinsCount();
                    for (int i = 0; i < count; i++) {
                        // Empty slots are skipped entirely, including their range update.
                        if (!multiPinWidget.isPinEmpty(i)) {
                            //if that widget already assigned
                            Widget checkWidget = project.findWidgetByPinAndTargetId(targetId,
                                    multiPinWidget.getPinType(i), multiPinWidget.getPinIndex(i));
                            // A slot keeps its pin when no widget holds that pin on the new
                            // target, or when the holder is this widget itself. Otherwise the slot
                            // is emptied.
                            if (checkWidget == null
                                    ||  (checkWidget.getId() == widget.getId() && checkWidget.getType() == widgetType)) {
                                Pin pin = ZenbefenModelUtils.findPinByIndexAndType(pins,
                                        multiPinWidget.getPinIndex(i), multiPinWidget.getPinType(i));
                                multiPinWidget.setPin(i, pin);
                                onPinChanged(pin, i);
                            } else {
                                multiPinWidget.setPin(i, null);
                                onPinChanged(null, i);
                            }

                            updatePinRange(i, toMinRange, toMaxRange, fromMinRange, fromMaxRange);
                        }
                    }
                }
            }
        }
    }

    /**
     * Default upper bound for this widget type on the given hardware; subclasses may override it
     * to use other limits.
     */
    protected int getMaxLimit(HardwareModel thisHWModel) {
        return getWidgetType().getDefaultMaxValue(thisHWModel);
    }

    protected int getMinLimit(HardwareModel thisHWModel) {
        return getWidgetType().getDefaultMinValue(thisHWModel);
    }

    /**
     * Hook called after a pin is set or cleared. pinIndex is 0 for single-pin widgets and the slot
     * index for multi-pin ones.
     */
    protected void onPinChanged(Pin newPin, int pinIndex) {
        //do nothing
    }

    /**
     * Moves the pin's min/max range to the new hardware defaults if it still equals the old ones.
     *
     * @param pinIndex Pin index in case of multi pin widget passed.
     */
    protected void updatePinRange(int pinIndex, int newMinLimit, int newMaxLimit, int oldMinLimit, int oldMaxLimit) {
        // A range the user has edited is kept: only a range exactly equal to the old defaults is
        // replaced. Example: with old defaults 0..1023 and new 0..255, a widget at 0..1023 becomes
        // 0..255, while one at 10..500 stays as it is. pinIndex is only passed on to the hook
        // here.
        if (widget instanceof RangedOnePinWidget) {
            RangedOnePinWidget rangedOnePinWidget = (RangedOnePinWidget) widget;

            float thisMinLimit = rangedOnePinWidget.getMin();
            float thisMaxLimit = rangedOnePinWidget.getMax();

            //if that min/max limit equals to hw defaults
            if (Float.compare(thisMinLimit, oldMinLimit) == 0 && Float.compare(thisMaxLimit, oldMaxLimit) == 0) {
                // onRangeChanged fires only when the values really change, so identical old and
                // new defaults cause no callback.
                if (Float.compare(thisMinLimit, newMinLimit) != 0 || Float.compare(thisMaxLimit, newMaxLimit) != 0) {
                    rangedOnePinWidget.setMin(newMinLimit);
                    rangedOnePinWidget.setMax(newMaxLimit);

                    onRangeChanged(pinIndex, newMinLimit, newMaxLimit);
                }
            }
        } else if (widget instanceof MultiPinWidget) {
            MultiPinWidget multiPinWidget = (MultiPinWidget) widget;

            // Slot indexes outside the widget's pin count are ignored.
            if (pinIndex >= 0 && pinIndex < multiPinWidget.getPinsCount()) {
                SplitPin splitPin = multiPinWidget.getPin(pinIndex);
                float thisMinLimit = splitPin.getMin();
                float thisMaxLimit = splitPin.getMax();
                if (Float.compare(thisMinLimit, oldMinLimit) == 0 && Float.compare(thisMaxLimit, oldMaxLimit) == 0) {
                    if (Float.compare(thisMinLimit, newMinLimit) != 0 || Float.compare(thisMaxLimit, newMaxLimit) != 0) {
                        splitPin.setMin(newMinLimit);
                        splitPin.setMax(newMaxLimit);

                        onRangeChanged(pinIndex, newMinLimit, newMaxLimit);
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses to refresh their range controls after updatePinRange has rewritten min
     * and max.
     */
    protected void onRangeChanged(int pinIndex, int minLimit, int maxLimit) {
        //do nothing
    }

    protected void changeTargetId(int targetId) {
        // Picking the same target again leaves pins and values untouched.
        if (targetId == widget.getTargetId()) {
            return;
        }

        //update pin list to fit new target
        updatePinsForTarget(targetId);

        // The id is stored only after updatePinsForTarget, which needs the old id on the widget to
        // find the previous hardware model.
        widget.setTargetId(targetId);
        widget.clear();

        bindTargetToBlock(true);
    }

    @Override
    protected void loadWidget(T w) {
        super.loadWidget(w);

        // Initial load shows the target without clearing the widget's values.
        bindTargetToBlock(false);

        // The target row is shown only when no boardType is set and the project has more than one
        // device. Otherwise the row and its separator are hidden.
        boolean hasForSelect = TextUtils.isEmpty(boardType) && project.getDevices().size() > 1;

        if (!hasForSelect) {
            View targetEditView = findViewById(R.id.layout_target);
            if (targetEditView != null) {
                targetEditView.setVisibility(View.GONE);
            }

            View titleView = findViewById(R.id.separator_target);
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the selector launched with code 200 that carries data
        // changes the target; a cancelled pick changes nothing.
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            changeTargetId(SelectTargetActivity.getSelectedId(data));
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        targetBlock = (TargetBlock) findViewById(R.id.block_target);

        View targetEditView = findViewById(R.id.layout_target);
        if (targetEditView != null) {
            targetEditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchTargetSelector();
                }
            });
        }

        TextView titleTextView = (TextView) findViewById(R.id.title_target);
        // Widget types whose pin mode is IN get the source prompt, and all other types get the
        // target prompt.
        if (getWidgetType().getPinMode() == PinMode.IN) {
            titleTextView.setText(R.string.prompt_source);
        } else {
            titleTextView.setText(R.string.prompt_target);
        }
    }
}
