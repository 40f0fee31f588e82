/*
 * Pin and interval settings for target widgets. initViews binds up to three optional buttons (pin,
 * read frequency, write frequency) to one shared click listener that opens the matching dialog.
 * The dialog callbacks write the choice into the widget at once and refresh the button text.
 * loadWidget shows the current pin, resolved through a hardware model, and the current interval.
 * Picking a pin also adjusts the read interval: 1000 becomes 0 for a virtual pin, and 0 becomes
 * 1000 for any other pin.
 */
package cc.zenbefen.activity.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.filter.VirtualPinFilter;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;
import com.zenbefen.android.model.widget.displays.FrequencyWidget;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.PinButton;

import app.ui.picker.FrequencyWithPushPickerDialog;
import app.ui.picker.PinSelectDialog;
import app.ui.picker.WriteFrequencyDialog;
import app.util.FormatUtils;

abstract class PinWidgetSettingsActivity<T extends TargetWidget> extends TargetSettingsActivity<T>
        implements PinSelectDialog.PinSelectListener, FrequencyWithPushPickerDialog.FrequencyListener,
        WriteFrequencyDialog.FrequencyListener {

    /**
     * Null when the layout has no pin button; every use checks for that.
     */
    private PinButton pinButton;

    private PickerButton frequencyButton;

    private PickerButton writeFrequencyButton;

    /**
     * True only for the seven sensor widget types listed; the result is handed to the write
     * frequency dialog.
     */
    private boolean isSensorType() {
        switch (getWidgetType()) {
            case ACCELEROMETER:
            case GRAVITY:
            case LIGHT:
            case PROXIMITY:
            case TEMPERATURE:
            case HUMIDITY:
            case BAROMETER: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    private void showFrequencyDialog() {
        Widget widget = this.widget;
        if (widget instanceof FrequencyWidget) {
            FrequencyWidget frequencyWidget = (FrequencyWidget) widget;

            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fr = fragmentManager.findFragmentByTag("frequency_dialog");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (fr != null) {
                ft.remove(fr);
            }

            // Tells the dialog whether every assigned pin of the widget is virtual.
            boolean virtualOnly = false;
            if (this.widget instanceof OnePinWidget) {
                OnePinWidget onePinWidget = (OnePinWidget) this.widget;
                // An unassigned pin (index below 0) counts as not virtual.
                virtualOnly = onePinWidget.getPinIndex() >= 0 && onePinWidget.getPinType() == PinType.VIRTUAL;
            } else if (this.widget instanceof MultiPinWidget) {
                MultiPinWidget multiPinWidget = (MultiPinWidget) this.widget;
                int count = multiPinWidget.getPinsCount();
                // The result stays true only if each pin is assigned and virtual. For a virtual
                // pin followed by a digital one, the second pass sets false and breaks; with zero
                // pins the result stays false.
                for (int index = 0; index < count; index++) {
                    virtualOnly = multiPinWidget.getPinIndex(index) >= 0
                            && multiPinWidget.getPinType(index) == PinType.VIRTUAL;
                    if (!virtualOnly) {
                        break;
                    }
                }
            }

            FrequencyWithPushPickerDialog dialog = FrequencyWithPushPickerDialog
                    .newInstance(frequencyWidget.getFrequency(), virtualOnly);
            dialog.show(ft, "frequency_dialog");
        }
    }

    private void showWriteFrequencyDialog() {
        Widget widget = this.widget;
        if (widget instanceof WriteFrequencyWidget) {
            WriteFrequencyWidget frequencyWidget = (WriteFrequencyWidget) widget;

            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fr = fragmentManager.findFragmentByTag("write_frequency_dialog");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (fr != null) {
                ft.remove(fr);
            }

            // The dialog gets the current write interval and whether the widget is one of the
            // sensor types.
            WriteFrequencyDialog dialog = WriteFrequencyDialog.newInstanceWithPush(
                    frequencyWidget.getFrequency(), isSensorType());
            dialog.show(ft, "write_frequency_dialog");
        }
    }

    /**
     * One listener serves all three buttons and dispatches on which view was clicked.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == pinButton) {
                showPinSelectDialog();
            } else if (v == frequencyButton) {
                showFrequencyDialog();
            } else if (v == writeFrequencyButton) {
                showWriteFrequencyDialog();
            }
        }
    };

    /**
     * Pin and interval choices are written to the widget as soon as the dialogs report them, so
     * nothing is left to copy on save.
     */
    @Override
    protected void applyChanges() {
    }

    @Override
    protected void onPinChanged(Pin pin, int pinIndex) {
        if (pinButton != null && widget instanceof OnePinWidget) {
            pinButton.setPin(pin);
        }

        Widget widget = this.widget;
        if (widget instanceof FrequencyWidget) {
            FrequencyWidget frequencyWidget = (FrequencyWidget) widget;

            // Switching to a virtual pin while the interval is 1000 sets it to 0, and switching to
            // a non-virtual pin while it is 0 sets it to 1000. Other intervals stay as chosen, and
            // a null pin changes nothing.
            if (pin != null && pin.getType() == PinType.VIRTUAL && frequencyWidget.getFrequency() == 1000) {
                onFrequencySelected(0);
            } else if (pin != null && pin.getType() != PinType.VIRTUAL && frequencyWidget.getFrequency() == 0) {
                onFrequencySelected(1000);
            }
        }
    }

    @Override
    protected void loadWidget(T widget) {
        super.loadWidget(widget);
        if (pinButton != null && widget instanceof OnePinWidget) {
            OnePinWidget onePinWidget = (OnePinWidget) widget;
            // Template widgets use the first model for the template's board type; all others use
            // the model the project gives this widget. With no model, the button keeps its current
            // pin.
            HardwareModel hwModel = boardType == null ?
                    HardwareModelsManager.getInstance().getModelByWidget(project, onePinWidget) :
                    HardwareModelsManager.getInstance().pickFirst(boardType);

            if (hwModel != null) {
                Pin pin = hwModel.getPin(onePinWidget);
                pinButton.setPin(pin);
            }
        }

        // A widget that is both kinds shows only the read interval, because the write branch sits
        // under else.
        if (widget instanceof FrequencyWidget) {
            if (frequencyButton != null) {
                frequencyButton.setText(FormatUtils.formatDurationMs(this, ((FrequencyWidget) widget).getFrequency()));
            }
        } else if (widget instanceof WriteFrequencyWidget) {
            if (writeFrequencyButton != null) {
                writeFrequencyButton.setText(FormatUtils.formatDurationMs(this, ((WriteFrequencyWidget) widget).getFrequency()));
            }
        }
    }

    @Override
    public void onPinSelected(Pin pin, int pinIndex) {
        if (pinButton != null) {
            pinButton.setPin(pin);
        }

        // Assigning a new pin also calls clear on the widget.
        if (widget instanceof OnePinWidget) {
            ((OnePinWidget) widget).setPin(pin);
            widget.clear();
        }

        Widget widget = this.widget;
        if (widget instanceof FrequencyWidget) {
            FrequencyWidget frequencyWidget = (FrequencyWidget) widget;

            // Same interval rule as in onPinChanged: 1000 becomes 0 for virtual pins, and 0
            // becomes 1000 otherwise.
            if (pin != null && pin.getType() == PinType.VIRTUAL && frequencyWidget.getFrequency() == 1000) {
                onFrequencySelected(0);
            } else if (pin != null && pin.getType() != PinType.VIRTUAL && frequencyWidget.getFrequency() == 0) {
                onFrequencySelected(1000);
            }
        }
    }

    public Button getWriteFrequencyButton() {
        return writeFrequencyButton;
    }

    /**
     * Only one-pin widgets get a dialog. Without a board type, the dialog lists the project's
     * models for this widget; with one, it lists that model, and for "Generic Board" it also
     * applies a VirtualPinFilter.
     */
    public void showPinSelectDialog() {
        if (widget instanceof OnePinWidget) {
            OnePinWidget onePinWidget = (OnePinWidget) widget;

            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fr = fragmentManager.findFragmentByTag("pin_select_dialog");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (fr != null) {
                ft.remove(fr);
            }

            PinSelectDialog.Builder builder = new PinSelectDialog.Builder();
            builder.setSelectedWidgetPin(onePinWidget)
                    .setFilterForType(getWidgetType())
                    .forWidget(project, onePinWidget);

            if (TextUtils.isEmpty(boardType)) {
                builder.forWidgetModels(project, onePinWidget);
            } else {
                builder.forModel(boardType);

                if ("Generic Board".equalsIgnoreCase(boardType)) {
                    builder.setFilter(new VirtualPinFilter());
                }
            }

            builder.build().show(ft, "pin_select_dialog");
        }
    }

    @Override
    public void onFrequencySelected(int frequency) {
        // Ignored unless the widget is a FrequencyWidget; the button shows the stored value,
        // formatted as a duration in milliseconds.
        if (widget instanceof FrequencyWidget) {
            FrequencyWidget frequencyWidget = (FrequencyWidget) widget;
            frequencyWidget.setFrequency(frequency);

            if (frequencyButton != null) {
                frequencyButton.setText(FormatUtils.formatDurationMs(this, frequencyWidget.getFrequency()));
            }
        }
    }

    /**
     * Public so a different pin button can be attached; the shared click listener is set on any
     * non-null button.
     */
    public void setPinButton(PinButton button) {
        this.pinButton = button;
        if (button != null) {
            button.setOnClickListener(clickListener);
        }
    }

    /**
     * Callback for the write interval; the button text is formatted from the picked value rather
     * than read back from the widget.
     */
    @Override
    public void onFrequencyPicked(int frequency) {
        Widget widget = this.widget;
        if (widget instanceof WriteFrequencyWidget) {
            WriteFrequencyWidget frequencyWidget = (WriteFrequencyWidget) widget;
            frequencyWidget.setFrequency(frequency);

            if (writeFrequencyButton != null) {
                writeFrequencyButton.setText(FormatUtils.formatDurationMs(this, frequency));
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        setPinButton((PinButton) findViewById(R.id.button_pin));

        frequencyButton = (PickerButton) findViewById(R.id.button_frequency);
        if (frequencyButton != null) {
            frequencyButton.setOnClickListener(clickListener);
        }

        writeFrequencyButton = (PickerButton) findViewById(R.id.button_write_frequency);
        if (writeFrequencyButton != null) {
            writeFrequencyButton.setOnClickListener(clickListener);
        }
    }

}
