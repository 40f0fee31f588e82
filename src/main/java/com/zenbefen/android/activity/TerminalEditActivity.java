/*
 * Edits a terminal control's input-line and auto-scroll flags on the shared color edit screen.
 * onCreate finds two included switch blocks, labels them, and wires each switch so its checked
 * state is the inverse of the matching control flag. Switch changes are written to the control at
 * once, so saveExtras has nothing to do. A PIN change event also updates the inherited pin.
 */
package com.zenbefen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.zenbefen.R;

import com.zenbefen.android.event.PinChangedEvent;
import com.zenbefen.android.model.control.TerminalControl;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.widget.switcher.SwitchTextLayout;

public final class TerminalEditActivity extends AbstractColorEditActivity {

    /**
     * Set in onCreate only when a control exists; both switch listeners write into it.
     */
    TerminalControl terminalControl;

    SwitchTextLayout inputLayout;
    SwitchTextLayout autoScrollLayout;

    /**
     * Nothing to copy at save time, because the switch listeners have already updated the control.
     */
    @Override
    protected void saveExtras(Bundle dataBundle) {
        //do nothing
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_terminal;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TERMINAL;
    }

    @Override
    protected int getIllustrationRes() {
        return R.drawable.img_terminal_illustration;
    }

    @Override
    protected String getTitleHint() {
        return getString(R.string.title_empty_terminal);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_terminal_settings);

        if (control != null) {
            terminalControl = (TerminalControl) getControl();

            TextView pinView = ButterKnife.findById(this, R.id.text_pin);
            pinView.setText(R.string.prompt_terminal_pin_description);

            // Both blocks use child views with the same ids, so each child is looked up inside its
            // own container rather than from the activity.
            View layout = ButterKnife.findById(this, R.id.input_layout);
            inputLayout = ButterKnife.findById(layout, R.id.switch_text_layout);
            inputLayout.setPromptLeft(R.string.mode_off);
            inputLayout.setPromptRight(R.string.mode_on);
            TextView textView = ButterKnife.findById(layout, R.id.switch_block_title);
            // The title view may be absent, so it is labelled only when found.
            if (textView != null) {
                textView.setText(R.string.prompt_input_line);
            }

            inputLayout.setOnCheckedChangeListener(new SwitchTextLayout.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchTextLayout layout, boolean isChecked) {
                    // Checked means off: switching to checked sets terminal input to false, and
                    // unchecked sets it to true.
                    terminalControl.setTerminalInputOn(!isChecked);
                }
            });
            // Inverted to match the listener, e.g. input on shows as unchecked.
            inputLayout.setChecked(!terminalControl.isTerminalInputOn());

            layout = ButterKnife.findById(this, R.id.autoscroll_layout);
            autoScrollLayout = ButterKnife.findById(layout, R.id.switch_text_layout);
            autoScrollLayout.setPromptLeft(R.string.mode_off);
            autoScrollLayout.setPromptRight(R.string.mode_on);
            textView = ButterKnife.findById(layout, R.id.switch_block_title);
            if (textView != null) {
                textView.setText(R.string.prompt_auto_scroll);
            }
            autoScrollLayout.setOnCheckedChangeListener(new SwitchTextLayout.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchTextLayout layout, boolean isChecked) {
                    // Same inversion as the input switch: checked turns auto-scroll off.
                    terminalControl.setAutoScrollOn(!isChecked);
                }
            });

            autoScrollLayout.setChecked(!terminalControl.isAutoScrollOn());
        }
    }

    @Override
    public void onEventMainThread(PinChangedEvent event) {
        super.onEventMainThread(event);
        // After the parent has handled the event, the inherited pin takes the event's new value.
        pin = event.getPin();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
