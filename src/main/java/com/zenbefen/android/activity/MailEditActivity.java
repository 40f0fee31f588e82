/*
 * Editor screen for an email widget on the generic edit base class. It supplies the layout, widget
 * type, illustration and title hint, and onCreate casts the loaded control to MailControl. No
 * extra settings are saved, and the resume and result overrides only call the base class.
 */
package com.zenbefen.android.activity;

import android.content.Intent;
import android.os.Bundle;

import cc.zenbefen.R;

import com.zenbefen.android.model.control.MailControl;
import com.zenbefen.android.model.enums.WidgetType;

public final class MailEditActivity extends AbstractEditActivity {

    //widget controls
    MailControl control;


    @Override
    protected String getTitleHint() {
        return getString(R.string.title_empty_mail);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_mail;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.EMAIL;
    }

    @Override
    protected int getIllustrationRes() {
        return R.drawable.img_mail_illustration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_mail_settings);

        control = (MailControl) getControl();
    }

    /**
     * Nothing beyond the fields the base class handles is written on save.
     */
    @Override
    protected void saveExtras(Bundle oldState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
