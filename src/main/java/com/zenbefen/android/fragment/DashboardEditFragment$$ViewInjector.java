/*
 * Binds the edit fragment's four view fields and wires listeners to six views found through the
 * given finder. inject looks up each required view once, casts it into its field and attaches a
 * listener built from both this injector and the target. reset nulls only the four fields and
 * leaves the listeners on the views.
 */
package com.zenbefen.android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.zenbefen.R;

public class DashboardEditFragment$$ViewInjector<T extends DashboardEditFragment>
    implements ButterKnife.Injector<T>
{

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source)
    {
        // One lookup serves both the field and the text listener, so the description string names
        // both bindings that depend on edit_name.
        View view = (View) finder.findRequiredView(source, R.id.edit_name, "field 'editTitle' and method 'onAfterTextChanged'");
        target.editTitle = (EditText) finder.castView(view, R.id.edit_name, "field 'editTitle'");
        ((TextView) view).addTextChangedListener(new TitleTextWatcher(this, target));
        View view1 = (View) finder.findRequiredView(source, R.id.btn_model, "field 'buttonModel' and method 'onButtonModelClick'");
        target.buttonModel = (Button) finder.castView(view1, R.id.btn_model, "field 'buttonModel'");
        view1.setOnClickListener(new ModelClickListener(this, target));
        View view2 = (View) finder.findRequiredView(source, R.id.txt_token, "field 'textToken' and method 'onCopyTokenClick'");
        target.textToken = (TextView) finder.castView(view2, R.id.txt_token, "field 'textToken'");
        view2.setOnClickListener(new CopyTokenClickListener(this, target));
        View view3 = (View) finder.findRequiredView(source, R.id.btn_send_token, "field 'buttonSend' and method 'onSendTokenClick'");
        target.buttonSend = (Button) finder.castView(view3, R.id.btn_send_token, "field 'buttonSend'");
        view3.setOnClickListener(new FrequencyClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.btn_refresh_token, "method 'onRefreshTokenClick'"))
                .setOnClickListener(new LcdModeCheckListener(this, target));
        ((View) finder.findRequiredView(source, R.id.btn_delete, "method 'onDeleteClick'"))
                .setOnClickListener(new LcdColorClickListener(this, target));
    }

    @Override
    public void reset(T target)
    {
        target.editTitle = null;
        target.buttonModel = null;
        target.textToken = null;
        target.buttonSend = null;
    }

}
