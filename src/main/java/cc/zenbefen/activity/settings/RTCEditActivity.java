/*
 * Settings screen for an RTC widget, editing its time zone name. initViews wires the time zone
 * button to showTimezoneDialog, and loadWidget shows the widget's zone on it. The dialog returns
 * the chosen name through onTimeZoneSelected, which updates the widget and the button.
 */
package cc.zenbefen.activity.settings;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.other.RTC;

import export.dialogs.TimeZoneDialog;
import app.util.FormatUtils;

public final class RTCEditActivity extends NoPinColorEditActivity<RTC> implements TimeZoneDialog.TimeZoneListener {

    private Button timezoneButton;

    /**
     * Any previous dialog under "tz_dialog" is removed in the same transaction that shows the new
     * one, so only one instance stays. The dialog opens on the widget's current zone name.
     */
    public void showTimezoneDialog() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("tz_dialog");
        FragmentTransaction ft = fm.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        TimeZoneDialog.newInstance(widget.getTzName()).show(ft, "tz_dialog");
    }

    @Override
    protected void loadWidget(RTC widget) {
        super.loadWidget(widget);

        timezoneButton.setText(FormatUtils.formatTimeZone(widget.getTzName()));
    }

    /**
     * This writes the picked zone to the widget and refreshes the button, using the same
     * formatting as loadWidget.
     */
    @Override
    public void onTimeZoneSelected(String tzName) {
        widget.setTzName(tzName);
        timezoneButton.setText(FormatUtils.formatTimeZone(tzName));
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.RTC;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Assigned in initViews, before loadWidget, which writes the current zone onto this
        // button.
        this.timezoneButton = (Button) findViewById(R.id.button_timezone);
        timezoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimezoneDialog();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_rtc;
    }

}
