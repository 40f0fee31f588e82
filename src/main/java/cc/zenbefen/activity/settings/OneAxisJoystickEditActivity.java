/*
 * Screen for editing a one-axis joystick widget. initViews fills two switch blocks that share the
 * same inner layout with a title and left/right prompts. bindWidget then loads the widget's
 * orientation and auto-return flags into them and attaches listeners that write each toggle back
 * to editedWidget and call onWidgetChanged. initViews must run before bindWidget, which uses the
 * switch fields it assigns.
 */
package cc.zenbefen.activity.settings;

import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.controllers.OneAxisJoystick;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

public final class OneAxisJoystickEditActivity extends BaseWidgetEditActivity<OneAxisJoystick> {

    /**
     * Unchecked means horizontal (left prompt) and checked means vertical (right prompt).
     */
    private SwitchTextLayout orientationSwitch;
    /**
     * Left prompt is off and right is on, so checked maps directly to auto-return enabled.
     */
    private SwitchTextLayout autoReturnSwitch;

    @Override
    protected void initViews() {
        super.initViews();

        // Both blocks use the same inner ids, so title and switch are looked up inside each block;
        // a lookup on the whole activity could return the other block's view.
        RelativeLayout orientationBlock = (RelativeLayout) findViewById(R.id.block_orientation);
        ((TextView) orientationBlock.findViewById(R.id.switch_block_title)).setText(R.string.prompt_orientation);
        orientationSwitch = (SwitchTextLayout) orientationBlock.findViewById(R.id.switch_text_layout);
        orientationSwitch.setPromptLeft(R.string.prompt_orientation_horizonal);
        orientationSwitch.setPromptRight(R.string.prompt_orientation_vertical);

        RelativeLayout autoReturnBlock = (RelativeLayout) findViewById(R.id.block_autoreturn);
        ((TextView) autoReturnBlock.findViewById(R.id.switch_block_title)).setText(R.string.prompt_autoreturn);
        autoReturnSwitch = (SwitchTextLayout) autoReturnBlock.findViewById(R.id.switch_text_layout);
        autoReturnSwitch.setPromptLeft(R.string.off);
        autoReturnSwitch.setPromptRight(R.string.on);
    }

    @Override
    protected void bindWidget(OneAxisJoystick widget) {
        super.bindWidget(widget);

        // Checked stands for vertical, so the flag is inverted: a horizontal widget shows as
        // unchecked.
        orientationSwitch.setChecked(!widget.isHorizontal());
        // The listener is attached only after the initial state is set, so the setChecked call
        // above cannot reach it.
        orientationSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // Inverted again on the way back: checked (vertical) stores horizontal = false.
                editedWidget.setHorizontal(!isChecked);

                onWidgetChanged();
            }
        });

        // No inversion here: checked means auto-return is on.
        autoReturnSwitch.setChecked(widget.isAutoReturn());
        autoReturnSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                editedWidget.setAutoReturn(isChecked);

                onWidgetChanged();
            }
        });
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.ONE_AXIS_JOYSTICK;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_oneaxisjoystick;
    }

}
