/*
 * Frequency settings screen for the styled button widget: the interval is kept as a string in the
 * "frequency" property, and leaving schedules a widget update before the save.
 */
package cc.zenbefen.homescreenwidget.settings;

import app.util.NumberParser;

import cc.zenbefen.R;

import app.widget.WidgetUpdateProvider;

public final class StyledButtonEditActivity extends BaseFrequencySettingsActivity {

    /**
     * A stored value under 10000, say 500, is read as 900000; anything from 10000 up is returned
     * as parsed.
     */
    @Override
    protected int getFrequency() {
        int frequency = NumberParser.parseInt(widget.properties.get("frequency"),
                900000);
        return frequency >= 10000 ? frequency : 900000;
    }

    @Override
    protected void setFrequency(int frequency) {
        widget.properties.put("frequency", String.valueOf(frequency));
    }

    /**
     * Scheduling comes before super's save and finish.
     */
    @Override
    protected void finishWithResult() {
        WidgetUpdateProvider.scheduleWidgetUpdate(this, widgetId, widget);
        super.finishWithResult();
    }

    @Override
    protected int getTitleRes() {
        return R.string.widget_styled_button_title;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.act_homescreenwidget_edit_frequency;
    }
}
