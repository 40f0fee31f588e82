/*
 * Edits the settings of a slider widget, including its pin range, whether it sends its value on
 * release, whether it shows its value, and how many fraction digits it uses. initViews finds the
 * views, and loadWidget then copies the model into them, so loadWidget depends on initViews having
 * run first. The switches write straight into the widget and expand or collapse dependent blocks
 * through animateBlockVisibility. The fraction picker dialog reports back through
 * onFractionSelected, and applyChanges resets the fraction digits when a non-virtual pin is
 * chosen.
 */
package cc.zenbefen.activity.settings;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.R;

import app.ui.picker.FractionPickerDialog;
import app.util.ViewAnimations;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.controllers.Slider;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

public class SliderEditActivity extends RangedWidgetSettingsActivity<Slider> implements FractionPickerDialog.FractionListener {

    private SwitchTextLayout sendOnReleaseSwitch;
    private SwitchTextLayout showValueSwitch;
    private View writeFrequencySeparator;
    private View writeFrequencyLayout;

    private View fractionLayout;
    private View fractionSeparator;
    private PickerButton fractionButton;

    /**
     * Expands or collapses a separator and its settings block by animating their heights together.
     * The early returns compare only the block's current layout height with the target, so a
     * repeated call for the same state changes nothing, not even the button's enabled state.
     */
    private void animateBlockVisibility(boolean shown, View separator, View layout, final View pickerButton) {
        final Resources resources = getResources();
        final int separatorHeight = resources.getDimensionPixelSize(R.dimen.separator_height);
        final int settingsBlockHeight = resources.getDimensionPixelSize(R.dimen.settings_block_height);

        // Without these checks, selecting a second virtual pin would restart the expand animation
        // from 0 and make the block flicker.
        if (shown && layout.getLayoutParams().height == settingsBlockHeight) {
            return;
        }
        if (!shown && layout.getLayoutParams().height == 0) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // When shown, the separator grows from 0 to separator_height and the block grows from 0 to
        // settings_block_height; when hidden, both run in reverse over config_mediumAnimTime.
        Animator animator1 = ViewAnimations.animateHeight(separator,
                shown ? 0 : separatorHeight,
                shown ? separatorHeight : 0);
        Animator animator2 = ViewAnimations.animateHeight(layout,
                shown ? 0 : settingsBlockHeight,
                shown ? settingsBlockHeight : 0);

        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime));
        animatorSet.start();

        // The picker's enabled state changes at once, not when the animation ends, so a block that
        // is collapsing can no longer be tapped.
        pickerButton.setEnabled(shown);
    }

    /**
     * Any earlier dialog with the same tag is removed in the same transaction that shows the new
     * one, so only one picker with that tag is added. The picker starts from the widget's current
     * digit count.
     */
    private void showFractionDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("fraction_dialog");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment != null) {
            transaction.remove(fragment);
        }

        FractionPickerDialog.newInstance(widget.getMaximumFractionDigits()).show(transaction, "fraction_dialog");
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();
        // Pins other than virtual ones get no fraction digits
        if (widget.getPinIndex() >= 0 && widget.getPinType() != PinType.VIRTUAL) {
            // A pin index below 0 leaves the chosen digits unchanged; only a real non-virtual pin
            // forces 0.
            widget.setMaximumFractionDigits(0);
        }
    }

    @Override
    public void onPinSelected(Pin pin, int allowedPinModes) {
        super.onPinSelected(pin, allowedPinModes);

        // An empty pin, or any type other than virtual, hides the fraction block. Because of the
        // height check, repeated calls for the same state are harmless.
        if (Pin.isNotEmptyPin(pin) && pin.getType() == PinType.VIRTUAL) {
            animateBlockVisibility(true, fractionSeparator, fractionLayout, fractionButton);
        } else {
            animateBlockVisibility(false, fractionSeparator, fractionLayout, fractionButton);
        }
    }

    @Override
    protected void loadWidget(final Slider widget) {
        super.loadWidget(widget);

        // The checked state is set before this listener is attached, so loading does not run the
        // listener's model write or its animation.
        sendOnReleaseSwitch.setChecked(widget.isSendOnReleaseOn());
        sendOnReleaseSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                SliderEditActivity.this.widget.setSendOnReleaseOn(isChecked);

                hideKeyboard();

                // Sending on release and the write frequency exclude each other: the switch being
                // checked collapses the write frequency block, and unchecking it expands the block
                // again.
                animateBlockVisibility(!isChecked,
                        writeFrequencySeparator, writeFrequencyLayout,
                        getWriteFrequencyButton());
            }
        });

        showValueSwitch.setChecked(widget.isShowValueOn());
        showValueSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                SliderEditActivity.this.widget.setShowValueOn(isChecked);

                hideKeyboard();
            }
        });

        // The initial collapse sets the heights directly, without animation. The later height
        // check in animateBlockVisibility treats these zero heights as already hidden.
        if (widget.isSendOnReleaseOn()) {
            writeFrequencySeparator.getLayoutParams().height = 0;
            writeFrequencyLayout.getLayoutParams().height = 0;
            getWriteFrequencyButton().setEnabled(false);
        }

        // Blocks left expanded keep the height from the layout, which must equal
        // settings_block_height for the early return to recognise them as already shown.
        if (widget.isPinEmpty() || widget.getPinType() != PinType.VIRTUAL) {
            fractionSeparator.getLayoutParams().height = 0;
            fractionLayout.getLayoutParams().height = 0;
            fractionButton.setEnabled(false);
        }

        // Feeds the stored digits back through onFractionSelected so that the button text and the
        // min and max edits match the model; it also writes the same value back to the widget.
        onFractionSelected(widget.getMaximumFractionDigits());
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.SLIDER;
    }

    @Override
    public void onFractionSelected(int fraction) {
        widget.setMaximumFractionDigits(fraction);
        // -1 is the automatic setting and is shown as the prompt text rather than as a pattern.
        if (fraction == -1) {
            fractionButton.setText(R.string.prompt_auto);
        } else {
            // Pattern such as "#.##" with one '#' per fraction digit
            StringBuilder fractionSpace = new StringBuilder("#");
            // For example, fraction 2 gives "#", then "#.#" at i=0, then "#.##" at i=1; fraction 0
            // leaves only "#".
            for (int i = 0; i < fraction; i++) {
                if (i == 0) {
                    fractionSpace.append('.');
                }
                fractionSpace.append("#");
            }

            fractionButton.setText(fractionSpace.toString());
        }

        // Both range edits take the same digit count, including -1 in automatic mode.
        getMinEdit().setDigitsAfterZero(fraction);
        getMaxEdit().setDigitsAfterZero(fraction);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Both switch blocks use the same child ids, so each lookup is scoped to its own block
        // view rather than to the activity.
        View block = findViewById(R.id.block_send_on_release);

        sendOnReleaseSwitch = (SwitchTextLayout) block.findViewById(R.id.switch_text_layout);
        sendOnReleaseSwitch.setPromptLeft(R.string.off);
        sendOnReleaseSwitch.setPromptRight(R.string.on);

        TextView blockTitle = (TextView) block.findViewById(R.id.switch_block_title);
        blockTitle.setText(R.string.prompt_send_on_release);

        block = findViewById(R.id.block_show_value);

        showValueSwitch = (SwitchTextLayout) block.findViewById(R.id.switch_text_layout);
        showValueSwitch.setPromptLeft(R.string.off);
        showValueSwitch.setPromptRight(R.string.on);

        blockTitle = (TextView) block.findViewById(R.id.switch_block_title);
        blockTitle.setText(R.string.title_show_value);

        writeFrequencySeparator = findViewById(R.id.separator_write_frequency);
        writeFrequencyLayout = findViewById(R.id.layout_write_frequency);

        fractionSeparator = findViewById(R.id.separator_fraction);

        fractionLayout = findViewById(R.id.layout_fraction);
        // The button is looked up inside the fraction block, the same view that
        // animateBlockVisibility resizes.
        fractionButton = (PickerButton) fractionLayout.findViewById(R.id.button_fraction);

        fractionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFractionDialog();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_slider;
    }

}
