/*
 * Renders row 0 of the rule list, the trigger button, from the shared RuleSelection. It shows a
 * formatted trigger time, the pin's display name highlighted inside a format string, or the
 * default R.string.eventor_elem_when label when nothing is chosen. The highlight colour is read
 * once from the current app theme when the holder is created.
 */
package app.eventor;

import android.content.res.Resources;
import android.view.View;


import cc.zenbefen.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.themed.ThemedButton;

import java.util.List;

class TagViewHolder extends BaseViewHolder {

    private final int highlightColor;
    private final ThemedButton button;

    TagViewHolder(View v) {
        super(v);
        button = (ThemedButton) v.findViewById(R.id.tag);
        AppTheme theme = ThemeManager.getInstance().getCurrentAppTheme();
        // Read once here, so a theme switch reaches only holders created afterwards.
        highlightColor = theme.parseColor(theme.widgetSettings.eventor.highlightColor);
    }

    public void bind(RuleSelection selection, boolean enabled, List<Pin> pins) {
        if (selection.triggerTime != null) {
            // -1 means no time has been picked yet
            if (selection.triggerTime.getTime() == -1) {
                button.setText(R.string.eventor_elem_when);
            } else {
                button.setText(EventorFormatter.formatTriggerTime(button.getContext(), selection.triggerTime, highlightColor));
            }
        } else if (selection.splitPin != null) {
            Resources res = button.getResources();
            // The display name is looked up against the adapter's pin copies and placed into the
            // when-format string in the highlight colour.
            String formattedText = EventorFormatter.getPinDisplayName(selection.splitPin, pins);
            CharSequence text = EventorFormatter.formatWithHighlight(res, R.string.eventor_elem_when_format, formattedText, highlightColor);

            button.setText(text);
        } else {
            button.setText(R.string.eventor_elem_when);
        }

        // A disabled button is drawn at half opacity.
        button.setAlpha(enabled ? 1.0f : 0.5f);
        button.setEnabled(enabled);
    }

}
