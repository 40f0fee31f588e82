/*
 * Edits a number input widget on top of the ranged settings: a suffix, a step size, a loop switch
 * and a font size. loadWidget fills these views from the widget, and applyChanges writes back the
 * suffix and the step, using 1 when the step edit has no value. The step edit is bound to the
 * widget and to the pin, and after each of these updates, updateDigitsAfterZero sets the step, min
 * and max edits to -1 digits after zero while the step edit is in edit mode. Loop and font size
 * changes go straight to the widget through listeners.
 */
package cc.zenbefen.activity.settings;

import android.view.View;
import android.widget.TextView;

import cc.zenbefen.R;
import cc.zenbefen.widget.FontSizeSwitch;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.interfaces.NumberInput;
import com.zenbefen.android.widget.pin.NumberEditText;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

public final class NumberInputEditActivity extends RangedWidgetSettingsActivity<NumberInput> {

    private ThemedEditText suffixEdit;

    private NumberEditText stepEdit;

    private SwitchTextLayout loopSwitch;

    private FontSizeSwitch fontSizeSwitch;

    /**
     * Runs after both the pin update and the widget binding, so that all three edits use the same
     * digits setting.
     */
    private void updateDigitsAfterZero() {
        if (stepEdit.isEditMode()) {
            stepEdit.setDigitsAfterZero(-1);
            getMaxEdit().setDigitsAfterZero(-1);
            getMinEdit().setDigitsAfterZero(-1);
        }
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();

        widget.setSuffix(suffixEdit.getText().toString());
        // An empty step edit saves a step of 1.
        widget.setStep(stepEdit.getValueOrDefault(1));
    }

    @Override
    protected void setPinOnEdits(Pin pin) {
        super.setPinOnEdits(pin);

        stepEdit.updateFromPin(pin);
        updateDigitsAfterZero();
    }

    @Override
    protected void loadWidget(NumberInput widget) {
        super.loadWidget(widget);

        suffixEdit.setText(widget.getSuffix());

        // The listener is removed while the switch is set from the widget, so loading does not
        // call setLoopOn or hide the keyboard, and then it is put back.
        loopSwitch.setOnCheckedChangeListener(null);
        loopSwitch.setChecked(widget.isLoopOn());
        loopSwitch.setOnCheckedChangeListener(loopListener);

        stepEdit.bindWidget(widget);
        // Done before setValue so the digits setting is already in place when the step value is
        // shown.
        updateDigitsAfterZero();
        stepEdit.setValue(widget.getStep());

        fontSizeSwitch.setFontSize(widget.getFontSize());
    }

    /**
     * Writes the loop state to the widget on every toggle made after loading.
     */
    private final SwitchButton.SwitchCheckedListener loopListener = new SwitchButton.SwitchCheckedListener() {
        @Override
        public void onCheckedChanged(SwitchButton sw, boolean on) {
            widget.setLoopOn(on);
            hideKeyboard();
        }
    };

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.NUMBER_INPUT;
    }

    @Override
    protected void initViews() {
        super.initViews();

        View suffixLayout = findViewById(R.id.layout_edit_suffix);
        TextView suffixTitle = suffixLayout.findViewById(R.id.title_edit);
        suffixTitle.setText(R.string.title_suffix_optional);
        suffixEdit = suffixLayout.findViewById(R.id.edit);

        stepEdit = findViewById(R.id.edit_step);

        fontSizeSwitch = findViewById(R.id.switch_fontsize);
        fontSizeSwitch.setOnFontSizeChangedListener(fontSizeListener);

        View loopViews = findViewById(R.id.layout_switch_loop);
        TextView titleTextView = loopViews.findViewById(R.id.switch_block_title);
        titleTextView.setText(R.string.prompt_loop);
        loopSwitch = loopViews.findViewById(R.id.switch_text_layout);
        loopSwitch.setPromptLeft(R.string.off);
        loopSwitch.setPromptRight(R.string.on);
    }

    private final NumberEditText.OnValueChangedListener stepListener = new NumberEditText.OnValueChangedListener() {
        @Override
        public void onValueChanged(NumberEditText editText, float value) {
            if (editText == stepEdit) {
                widget.setStep(value);
            }
        }
    };

    /**
     * The null check skips font changes made before a widget is loaded.
     */
    private FontSizeSwitch.OnFontSizeChangedListener fontSizeListener = new FontSizeSwitch.OnFontSizeChangedListener() {
        @Override
        public void onFontSizeChanged(FontSize fontSize) {
            if (widget != null) {
                widget.setFontSize(fontSize);
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_number_input;
    }
}
