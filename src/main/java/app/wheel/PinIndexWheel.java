/*
 * Wheel adapter for pins that shows each pin's name in the index label and a state label beside
 * it. Callers supply busy and used pin lists, and bindText picks the state text and style from
 * those lists or the pin's PWM flag. applySelection recolors the state label as focus changes and
 * skips busy pins once hideBusyPins has been called. Binding uses styles and colors that only
 * applyTheme sets.
 */
package app.wheel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.Picker;
import com.zenbefen.android.widget.themed.ThemedTextView;

import java.util.ArrayList;

import ui.list.ItemListAdapter;

public final class PinIndexWheel extends ItemListAdapter<Pin> {

    private final String busyText;
    private final String usedText;
    private final String pwmText;

    /**
     * These stay 0 and null until applyTheme runs.
     */
    private int busyColor;
    private int pwmColor;
    private TextStyle busyStyle;
    private TextStyle pwmStyle;

    /**
     * Membership is tested with contains, so it relies on Pin's equals. Both lists start empty,
     * and the setters replace them by reference rather than copying.
     */
    private ArrayList<Pin> usedPins = new ArrayList<>();
    private ArrayList<Pin> busyPins = new ArrayList<>();
    /**
     * Once set by hideBusyPins this is never cleared, and only applySelection reads it, not
     * bindText.
     */
    private boolean hideBusy = false;

    public PinIndexWheel(final Context context) {
        super(new ItemFormatter<Pin>() {
            @Override
            public String format(Pin data) {
                return data.getName();
            }
        });
        busyText = context.getString(R.string.pin_is_busy);
        usedText = context.getString(R.string.pin_is_used);
        pwmText = context.getString(R.string.pin_is_pwm);
    }

    @Override
    public void tintText(View view) {
        int textColor = getTextColor();
        ((TextView) view.findViewById(R.id.index)).setTextColor(textColor);
        ((TextView) view.findViewById(R.id.state)).setTextColor(textColor);
    }

    @Override
    protected TextView asTextView(View view) {
        return ((TextView) view.findViewById(R.id.index));
    }

    @Override
    protected void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        Picker picker = theme.widgetSettings.picker;
        this.setTextStyle(new TextStyle(theme.getTextStyle(picker.getPinNumberTextStyle())));
        // Busy and used pins share busyStyle, and only PWM pins use pwmStyle.
        this.busyStyle = new TextStyle(theme.getTextStyle(picker.getBusyTextStyle()));
        this.pwmStyle = new TextStyle(theme.getTextStyle(picker.getPwmTextStyle()));

        busyColor = theme.parseColor(busyStyle);
        pwmColor = theme.parseColor(pwmStyle);
    }

    @Override
    public void applySelection(View view, int position, boolean focused) {
        Pin data = getItem(position);
        if (data == null) {
            return;
        }
        // While hiding is on, busy pins skip both the base selection styling and the state
        // recoloring.
        if (hideBusy && busyPins.contains(data)) {
            return;
        }

        super.applySelection(view, position, focused);
        // Branch order sets precedence for the state color: focused, then busy or used, then PWM.
        if (focused) {
            ((TextView) view.findViewById(R.id.state)).setTextColor(getPrimaryColor());
        } else if (busyPins.contains(data) || usedPins.contains(data)) {
            ((TextView) view.findViewById(R.id.state)).setTextColor(busyColor);
        } else if (data.isPWM()) {
            ((TextView) view.findViewById(R.id.state)).setTextColor(pwmColor);
        }
    }

    /* End of Theme related */

    public void hideBusyPins() {
        this.hideBusy = true;
    }

    /**
     * Out-of-range positions, including negative ones, return false without reaching getItem.
     */
    public boolean isBusyAt(int position) {
        if (position >= 0 && position < getItemCount()) {
            return busyPins.contains(getItem(position));
        }

        return false;
    }

    public void setUsedPins(ArrayList<Pin> pins) {
        // A null list is ignored and the previous one kept. A given list is held by reference, so
        // later changes to it show on the next bind.
        if (pins == null) {
            return;
        }
        this.usedPins = pins;
    }

    public void setBusyPins(ArrayList<Pin> pins) {
        // Same null handling and by-reference keeping as setUsedPins.
        if (pins == null) {
            return;
        }
        this.busyPins = pins;
    }

    @Override
    protected void bindText(View view, TextView textView, Pin data) {
        super.bindText(view, textView, data);

        TextView state = (TextView) view.findViewById(R.id.state);

        // Busy takes precedence: a pin that is both busy and used shows busyText, and only busy
        // pins also have the name recolored to busyColor.
        if (busyPins.contains(data)) {
            textView.setTextColor(busyColor);
            state.setText(busyText);
            ThemedTextView.applyBasicTextStyle(state, busyStyle);
        } else if (usedPins.contains(data)) {
            state.setText(usedText);
            ThemedTextView.applyBasicTextStyle(state, busyStyle);
        } else if (data.isPWM()) {
            state.setText(pwmText);
            ThemedTextView.applyBasicTextStyle(state, pwmStyle);
        } else {
            state.setText("");
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.wheel_pin_index;
    }
}
