/*
 * Edits the settings of a step widget: its step size, looping, arrow or plus/minus icons, whether
 * it shows its value, and whether it sends the step itself. initViews finds the step edit and the
 * four switch blocks, and loadWidget fills them from the model. The switches write into the widget
 * immediately, while the step text is read only in applyChanges. Turning on the send-step switch
 * collapses the write frequency block, since the two settings exclude each other.
 */
package cc.zenbefen.activity.settings;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.R;

import app.util.NumberParser;
import app.util.ViewAnimations;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.controllers.Step;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

public class StepEditActivity extends RangedWidgetSettingsActivity<Step> {

    private SwitchTextLayout loopSwitch;
    private SwitchTextLayout arrowsSwitch;
    private SwitchTextLayout showValueSwitch;
    private SwitchTextLayout sendStepSwitch;

    private ThemedEditText stepEdit;
    private View writeFrequencySeparator;
    private View writeFrequencyLayout;

    /**
     * Always animates from the opposite end. For example, isOn=true grows the separator from 0 to
     * separator_height and the block from 0 to settings_block_height, whatever their current
     * heights are.
     */
    private void animateWriteFrequency(boolean isOn) {
        Resources resources = getResources();
        final int separatorHeight = resources.getDimensionPixelSize(R.dimen.separator_height);
        final int settingsBlockHeight = resources.getDimensionPixelSize(R.dimen.settings_block_height);

        AnimatorSet animatorSet = new AnimatorSet();
        Animator animator1 = ViewAnimations.animateHeight(writeFrequencySeparator,
                isOn ? 0 : separatorHeight,
                isOn ? separatorHeight : 0);
        Animator animator2 = ViewAnimations.animateHeight(writeFrequencyLayout,
                isOn ? 0 : settingsBlockHeight,
                isOn ? settingsBlockHeight : 0);

        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime));
        animatorSet.start();

        // The button's enabled state changes at once, so the write frequency picker cannot be used
        // while its block is collapsing.
        getWriteFrequencyButton().setEnabled(isOn);
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();
        // The step is taken from the text only when changes are applied, and 1f is passed as the
        // fallback value for the parse.
        widget.setStep(NumberParser.parseOrDefault(stepEdit.getText().toString(), 1f));
    }

    @Override
    protected void loadWidget(Step widget) {
        super.loadWidget(widget);

        loopSwitch.setChecked(widget.isLoopOn());
        // Each switch is given its checked state before its listener is attached, so loading does
        // not write back into the model.
        loopSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                StepEditActivity.this.widget.setLoopOn(isChecked);
                hideKeyboard();
            }
        });

        arrowsSwitch.setChecked(widget.isArrowsOn());
        arrowsSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                StepEditActivity.this.widget.setArrowsOn(isChecked);
                hideKeyboard();
            }
        });

        sendStepSwitch.setChecked(widget.isSendStep());
        sendStepSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                StepEditActivity.this.widget.setSendStep(isChecked);
                hideKeyboard();
                // A checked send-step switch hides the write frequency block, and an unchecked one
                // shows it.
                animateWriteFrequency(!isChecked);
            }
        });

        // The step is shown as its String.valueOf text, which applyChanges parses back into the
        // widget.
        stepEdit.setText(String.valueOf(widget.getStep()));

        showValueSwitch.setChecked(widget.isShowValueOn());
        showValueSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                StepEditActivity.this.widget.setShowValueOn(isChecked);
                hideKeyboard();
            }
        });

        // Collapses the block without animation when the widget loads, matching the state that the
        // send-step listener would produce.
        if (widget.isSendStep()) {
            writeFrequencySeparator.getLayoutParams().height = 0;
            writeFrequencyLayout.getLayoutParams().height = 0;
            getWriteFrequencyButton().setEnabled(false);
        }
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.STEP;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The step edit and its title use the layout's generic ids.
        stepEdit = (ThemedEditText) findViewById(R.id.edit);
        TextView title = (TextView) findViewById(R.id.title_edit);
        title.setText(R.string.prompt_step);

        View block = findViewById(R.id.switch_send_step);

        sendStepSwitch = (SwitchTextLayout) block.findViewById(R.id.switch_text_layout);
        sendStepSwitch.setPromptLeft(R.string.no);
        sendStepSwitch.setPromptRight(R.string.yes);

        TextView blockTitle = (TextView) block.findViewById(R.id.switch_block_title);
        // The title is set only if the block has a title view; the show-value block below sets its
        // title without this check.
        if (blockTitle != null) {
            blockTitle.setText(R.string.prompt_send_step);
        }

        block = findViewById(R.id.switch_loop);

        loopSwitch = (SwitchTextLayout) block.findViewById(R.id.switch_text_layout);
        loopSwitch.setPromptLeft(R.string.off);
        loopSwitch.setPromptRight(R.string.on);

        blockTitle = (TextView) block.findViewById(R.id.switch_block_title);
        if (blockTitle != null) {
            blockTitle.setText(R.string.prompt_loop);
        }

        block = findViewById(R.id.switch_arrows);

        arrowsSwitch = (SwitchTextLayout) block.findViewById(R.id.switch_text_layout);
        // The checked state mirrors isArrowsOn, with the arrows prompt on the left and plus/minus
        // on the right.
        arrowsSwitch.setPromptLeft(R.string.prompt_arrows);
        arrowsSwitch.setPromptRight(R.string.prompt_plusminus);

        blockTitle = (TextView) block.findViewById(R.id.switch_block_title);
        if (blockTitle != null) {
            blockTitle.setText(R.string.prompt_icons);
        }

        block = findViewById(R.id.block_show_value);

        showValueSwitch = (SwitchTextLayout) block.findViewById(R.id.switch_text_layout);
        showValueSwitch.setPromptLeft(R.string.off);
        showValueSwitch.setPromptRight(R.string.on);

        blockTitle = (TextView) block.findViewById(R.id.switch_block_title);
        blockTitle.setText(R.string.title_show_value);

        writeFrequencySeparator = findViewById(R.id.separator_write_frequency);
        writeFrequencyLayout = findViewById(R.id.layout_write_frequency);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_step;
    }

}
