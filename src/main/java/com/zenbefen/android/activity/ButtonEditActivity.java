/*
 * Edit screen for a button control that adds a push-or-switch mode to the color, title and pin
 * editing. onCreate loads the control's push mode into the switch. saveExtras writes the switch
 * state back when the screen saves.
 */
package com.zenbefen.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.zenbefen.R;

import com.zenbefen.android.model.control.ButtonControl;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.widget.switcher.SwitchTextLayout;

public final class ButtonEditActivity extends AbstractColorEditActivity {

    ButtonControl buttonControl;

    @InjectView(R.id.switch_text_layout)
    SwitchTextLayout switchButton;

    @Override
    protected void saveExtras(Bundle result) {
        // Reached only from saveAndFinish with a non-null control, so buttonControl has been set
        // by then.
        buttonControl.setPushMode(switchButton.isChecked());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_button;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.BUTTON;
    }

    @Override
    protected int getIllustrationRes() {
        return R.drawable.img_button_illustration;
    }

    @Override
    protected String getTitleHint() {
        return getString(R.string.title_empty_button);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_button_settings);

        // Skipped when the base finished for a missing control, which leaves buttonControl null.
        if (control != null) {
            buttonControl = (ButtonControl) getControl();

            switchButton.setOnCheckedChangeListener(new SwitchTextLayout.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean checked) {
                    // The left prompt tracks the checked state: push when checked, switch
                    // otherwise.
                    switchButton.setPromptLeft((checked ? R.string.mode_push : R.string.mode_switch));
                }
            });
            switchButton.setChecked(buttonControl.isPushMode());

            TextView switchTitle = (TextView) ButterKnife.findById(this, R.id.switch_block_title);
            // When the layout has a switch title, the left and right prompts are set to fixed push
            // and switch labels.
            if (switchTitle != null) {
                switchTitle.setText(R.string.prompt_mode);
                switchButton.setPromptLeft(R.string.mode_push);
                switchButton.setPromptRight(R.string.mode_switch);
            }
        }
    }

}
