/*
 * Editor screen for a notification widget whose one extra setting is whether to notify when
 * offline, shown on a two-state switch. When a widget is loaded, onCreate casts the control,
 * attaches NotifyModeListener, labels the switch off/on, sets it from the control and titles its
 * block. saveExtras writes nothing itself.
 */
package com.zenbefen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.zenbefen.R;

import com.zenbefen.android.model.control.NotificationControl;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.widget.switcher.SwitchTextLayout;

public final class NotificationEditActivity extends AbstractEditActivity {

    //widget controls
    NotificationControl control;

    @InjectView(R.id.switch_text_layout)
    SwitchTextLayout switchButton;

    @Override
    protected String getTitleHint() {
        return getString(R.string.title_empty_notification);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_notification;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.NOTIFICATION;
    }

    @Override
    protected int getIllustrationRes() {
        return R.drawable.img_notification_illustration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_notification_settings);

        if (widget != null) {
            control = (NotificationControl) getControl();

            switchButton.setOnCheckedChangeListener(new NotifyModeListener(this));
            switchButton.setPromptLeft(R.string.mode_off);
            switchButton.setPromptRight(R.string.mode_on);
            boolean notifyOffline = control.isNotifyWhenOffline();
            // The switch is set to the inverse of isNotifyWhenOffline(), so checked means offline
            // notification is off.
            switchButton.setChecked(!notifyOffline);

            // The block title is looked up on the activity and set only when the layout contains
            // it.
            TextView title = ButterKnife.findById(this, R.id.switch_block_title);
            if (title != null) {
                title.setText(R.string.prompt_notify_when_offline);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void saveExtras(Bundle oldState) {
    }
}
