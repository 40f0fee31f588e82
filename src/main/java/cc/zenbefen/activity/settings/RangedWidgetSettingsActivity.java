/*
 * Adds min and max fields and a range-mapping toggle for RangedOnePinWidget targets, on top of the
 * colour editor. loadWidget binds both number fields to the widget, and a pin change refreshes
 * them from the new pin. applyChanges writes the range back and clears the widget only when the
 * range actually changed. On layout changes, a focused range field makes the view scroll to the
 * pin block.
 */
package cc.zenbefen.activity.settings;

import android.view.View;
import android.widget.ImageView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.WidgetSettings;
import com.zenbefen.android.widget.pin.NumberEditText;

abstract class RangedWidgetSettingsActivity<T extends TargetWidget> extends TargetColorEditActivity<T> {

    private NumberEditText minEdit;

    private NumberEditText maxEdit;

    private ImageView highLowImage;

    @Override
    protected void applyChanges() {
        // super comes first so the colour is applied along with the range.
        super.applyChanges();

        Widget widget = this.widget;
        if (widget instanceof RangedOnePinWidget) {
            RangedOnePinWidget rangedOnePinWidget = (RangedOnePinWidget) widget;

            // The hardware model supplies the per-type defaults used when a field yields no value.
            HardwareModel hardwareModel = HardwareModelsManager.getInstance().getModelByWidget(project, this.widget);
            WidgetType widgetType = getWidgetType();
            float newMin = minEdit.getValueOrDefault(widgetType.getDefaultMinValue(hardwareModel));
            float newMax = maxEdit.getValueOrDefault(widgetType.getDefaultMaxValue(hardwareModel));

            // Compares both bounds, so an untouched range such as 0 to 255 leaves the widget as it
            // was, while changing max to 1023 stores the new pair and clears the widget.
            if (Float.compare(rangedOnePinWidget.getMin(), newMin) != 0 ||
                    Float.compare(rangedOnePinWidget.getMax(), newMax) != 0) {
                rangedOnePinWidget.setMax(newMax);
                rangedOnePinWidget.setMin(newMin);
                rangedOnePinWidget.clear();
            }
        }
    }

    @Override
    protected void onPinChanged(Pin pin, int pinIndex) {
        super.onPinChanged(pin, pinIndex);
        setPinOnEdits(pin);
    }

    /**
     * The fields receive the new whole-number bounds directly; the widget takes them on the next
     * save.
     */
    @Override
    protected void onRangeChanged(int index, int min, int max) {
        if (minEdit != null) {
            minEdit.setValue(min);
        }

        if (maxEdit != null) {
            maxEdit.setValue(max);
        }
    }

    @Override
    protected void loadWidget(T widget) {
        super.loadWidget(widget);

        if (widget instanceof RangedOnePinWidget) {
            RangedOnePinWidget rangedOnePinWidget = (RangedOnePinWidget) widget;

            if (minEdit != null) {
                minEdit.bindWidget(rangedOnePinWidget);
                minEdit.setValue(rangedOnePinWidget.getMin());
            }

            if (maxEdit != null) {
                maxEdit.bindWidget(rangedOnePinWidget);
                maxEdit.setValue(rangedOnePinWidget.getMax());
            }

            if (highLowImage != null) {
                highLowImage.setSelected(rangedOnePinWidget.isRangeMappingOn());
            }
        }
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        if (highLowImage != null) {
            AppTheme appTheme = getAppTheme2();
            WidgetSettings settings = appTheme.widgetSettings;
            // The toggle icon is tinted with the first colour of the input pin field's colour
            // list.
            highLowImage.setColorFilter(appTheme.parseColor(settings.inputPinField.getPinColors()[0]));
        }
    }

    @Override
    public void onPinSelected(Pin pin, int pinIndex) {
        super.onPinSelected(pin, pinIndex);
        setPinOnEdits(pin);
    }

    public NumberEditText getMaxEdit() {
        return maxEdit;
    }

    public NumberEditText getMinEdit() {
        return minEdit;
    }

    /**
     * Both fields are refreshed from the newly chosen pin through updateFromPin.
     */
    protected void setPinOnEdits(Pin pin) {
        if (minEdit != null) {
            minEdit.updateFromPin(pin);
        }

        if (maxEdit != null) {
            maxEdit.updateFromPin(pin);
        }
    }

    protected void toggleRangeMapping() {
        // The icon's selected state is flipped first and then copied into the widget, which is
        // cleared.
        highLowImage.setSelected(!highLowImage.isSelected());

        Widget widget = this.widget;
        if (widget instanceof RangedOnePinWidget) {
            RangedOnePinWidget rangedOnePinWidget = (RangedOnePinWidget) widget;
            rangedOnePinWidget.setRangeMappingOn(highLowImage.isSelected());
            rangedOnePinWidget.clear();
        }
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();

        if (maxEdit != null && minEdit != null) {
            // Delayed 100 ms so the layout has settled; rootLayout may be null by then, which the
            // check inside handles.
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rootLayout == null) return;

                    View v = rootLayout.getRootView();
                    // A root view more than 100 px taller than the layout is treated as the soft
                    // keyboard taking space; only then, and only while the min or max field has
                    // focus, is the pin block scrolled to the top.
                    int heightDiff = v.getHeight() - rootLayout.getHeight();
                    if (heightDiff > 100) {
                        if (maxEdit.isFocused() || minEdit.isFocused()) {
                            View pinBlock = rootLayout.findViewById(R.id.block_pin);
                            if (pinBlock != null) {
                                rootLayout.scrollTo(0, pinBlock.getTop());
                            }
                        }
                    }
                }
            }, 100);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        minEdit = (NumberEditText) findViewById(R.id.edit_min);
        maxEdit = (NumberEditText) findViewById(R.id.edit_max);
        highLowImage = (ImageView) findViewById(R.id.image_highlow);

        if (highLowImage != null) {
            highLowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleRangeMapping();
                }
            });
        }
    }

}
