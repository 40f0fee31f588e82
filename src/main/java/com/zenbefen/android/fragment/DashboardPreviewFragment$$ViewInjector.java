/*
 * Binds the preview fragment's title and dashboard layout fields and attaches a listener, built
 * from this injector and the target, to click_view, whose description names onClick. reset nulls
 * both fields but leaves that listener in place.
 */
package com.zenbefen.android.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.zenbefen.R;

import com.zenbefen.android.widget.dashboard.DashboardLayout;

public class DashboardPreviewFragment$$ViewInjector<T extends DashboardPreviewFragment>
    implements ButterKnife.Injector<T>
{

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source)
    {
        target.textTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'textTitle'"), R.id.title, "field 'textTitle'");
        target.layoutDashboard = (DashboardLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_dashboard, "field 'layoutDashboard'"), R.id.layout_dashboard, "field 'layoutDashboard'");
        ((View) finder.findRequiredView(source, R.id.click_view, "method 'onClick'")).setOnClickListener(new PreviewClickListener(this, target));
    }

    @Override
    public void reset(T target)
    {
        target.textTitle = null;
        target.layoutDashboard = null;
    }

}
