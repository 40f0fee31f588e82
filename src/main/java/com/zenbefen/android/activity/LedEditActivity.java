/*
 * Editor screen for an LED widget. It gives the shared color-editor base class only its layout,
 * widget type, illustration, title hint and a four-character title limit, and sets the screen
 * title in onCreate.
 */
package com.zenbefen.android.activity;

import android.os.Bundle;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;

public final class LedEditActivity extends AbstractInColorEditActivity {

    @Override
    protected String getTitleHint() {
        return getString(R.string.title_empty_led);
    }

    @Override
    protected int getMaxTitleLength() {
        return 4;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_led;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.LED;
    }

    @Override
    protected int getIllustrationRes() {
        return R.drawable.img_led_illustration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_led_settings);
    }

    /**
     * There are no settings beyond what the base class saves, so nothing extra is written here.
     */
    @Override
    protected void saveExtras(Bundle oldState) {
    }
}
