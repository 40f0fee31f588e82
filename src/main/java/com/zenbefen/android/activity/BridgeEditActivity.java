/*
 * Edit screen for a bridge control that adds nothing beyond the shared title and pin editing. It
 * supplies the bridge layout, widget type, illustration and title hint, sets the screen title and
 * keeps a typed reference to the control. Nothing extra goes into the saved result.
 */
package com.zenbefen.android.activity;

import android.content.Intent;
import android.os.Bundle;

import cc.zenbefen.R;

import com.zenbefen.android.model.control.BridgeControl;
import com.zenbefen.android.model.enums.WidgetType;

public final class BridgeEditActivity extends AbstractEditActivity {

    BridgeControl bridgeControl;

    @Override
    protected void saveExtras(Bundle result) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_bridge;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.BRIDGE;
    }

    @Override
    protected int getIllustrationRes() {
        return R.drawable.img_bridge_illustration;
    }

    @Override
    protected String getTitleHint() {
        return getString(R.string.title_empty_mail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_bridge_settings);

        // getControl returns null when the base finished early; casting null still succeeds, so no
        // check is needed here.
        bridgeControl = (BridgeControl) getControl();
    }
}
