/*
 * Shows a placeholder page with a title and a shrunken clickable view. Tapping it creates an
 * OpenDashboardEvent and passes it to c_2.a().c. The layout is inflated and bound in onCreateView
 * and unbound in onDestroyView.
 */
package com.zenbefen.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import b.a.a.c_2;

import cc.zenbefen.R;

import com.zenbefen.android.event.OpenDashboardEvent;
import com.zenbefen.android.widget.font.FontHelper;

public final class DashboardBlankFragment extends Fragment {

    @InjectView(R.id.title)
    TextView textTitle;

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fr_dashboard_blank, container, false);
        ButterKnife.inject(DashboardBlankFragment.this, rootView);
        // The font is applied to the title alone, not to the whole root.
        FontHelper.applyFont(textTitle);
        View clickView = rootView.findViewById(R.id.click_view);
        // Scaling by 0.8 on both axes draws the view at 80% of its laid-out size, while the space
        // it takes in the layout stays the same.
        clickView.setScaleX(0.8f);
        clickView.setScaleY(0.8f);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(DashboardBlankFragment.this);
    }

    @OnClick(R.id.click_view)
    public void onClick() {
        c_2.a().c(new OpenDashboardEvent());
    }
}
