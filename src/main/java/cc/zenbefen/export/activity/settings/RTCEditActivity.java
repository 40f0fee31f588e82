/*
 * Lets the user pick the time zone of a clock widget. A button opens TimeZoneDialog with the
 * current zone preselected, and the selected zone is written straight to the widget and shown on
 * the button, so saving has nothing left to apply.
 */
package cc.zenbefen.export.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ids.IdRes;
import ids.LayoutRes;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.other.RTC;

import export.dialogs.TimeZoneDialog;

import app.util.FormatUtils;

import editor.WidgetEditActivity;

public final class RTCEditActivity extends WidgetEditActivity<RTC> implements TimeZoneDialog.TimeZoneListener {

    private Button timezoneView;

    /**
     * The project id and widget id travel as the "projId" and "id" extras.
     */
    public static Intent createIntent(Context context, int projectId, RTC widget) {
        Intent intent = new Intent(context, RTCEditActivity.class);
        intent.putExtra("projId", projectId);
        intent.putExtra("id", widget.getId());
        return intent;
    }

    @Override
    protected void applyWidgetChanges(RTC newRTC) {
    }

    /**
     * Needs the widget for the zone to preselect. Any dialog already under "tz_dialog" is removed
     * in the same transaction, so only one is shown.
     */
    public void showTimezoneDialog() {
        if (widget == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("tz_dialog");

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragment != null) {
            ft.remove(fragment);
        }

        TimeZoneDialog.newInstance(widget.getTzName())
                      .show(ft, "tz_dialog");
    }

    @Override
    protected void loadFromWidget(RTC widget) {
        super.loadFromWidget(widget);

        timezoneView.setText(FormatUtils.formatTimeZone(widget.getTzName()));
    }

    @Override
    public void onTimeZoneSelected(String tzName) {
        // The label updates even when there is no widget to hold the zone.
        if (widget != null) {
            widget.setTzName(tzName);
        }
        timezoneView.setText(FormatUtils.formatTimeZone(tzName));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_edit_rtc;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.RTC;
    }

    @Override
    protected void initViews() {
        super.initViews();

        timezoneView  = (Button) findViewById(IdRes.timezone);
        timezoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimezoneDialog();
            }
        });
    }

}
