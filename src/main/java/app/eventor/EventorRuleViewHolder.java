/*
 * Holds one rule row. The constructor styles the rule text, state label, index label and separator
 * line from the current app theme, once per holder. bind then fills in the text for a given rule
 * and position. The state label's color follows its selected state, so bind and the adapter's
 * toggle only need to set selected for the color to track isActive.
 */
package app.eventor;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.widget.other.eventor.Rule;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.Body;
import com.zenbefen.android.themes.styles.settings.EventorSettingsStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import java.util.List;

import app.touch.ItemTouchViewHolder;

final class EventorRuleViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
    TextView ruleState;

    private TextView ruleText, ruleIndex;

    EventorRuleViewHolder(View view) {
        super(view);

        ruleText = (TextView) view.findViewById(R.id.rule_text);
        ruleState = (TextView) view.findViewById(R.id.rule_state);
        ruleIndex = (TextView) view.findViewById(R.id.rule_index);

        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        EventorSettingsStyle settingsStyle = appTheme.widgetSettings.eventor;

        TextStyle textStyle = appTheme.getTextStyle(settingsStyle.ruleTextStyle);
        ThemedTextView.applyTextStyle(ruleText, appTheme, textStyle);
        ThemedTextView.applyTextStyle(ruleState, appTheme, textStyle);

        int deactivatedColor = appTheme.parseColor(textStyle);
        int activatedColor = appTheme.parseColor(settingsStyle.highlightColor);
        // The selected state maps to the theme's highlight color, and the empty state set matches
        // every other case. The empty set must come last, because a ColorStateList uses the first
        // entry that matches.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        activatedColor,
                        deactivatedColor
                }
        );
        ruleState.setTextColor(colorStateList);

        Body bodySettings = appTheme.widgetSettings.body;
        // The separator color combines the body separator color with its separate alpha setting.
        int lineColor = appTheme.parseColor(bodySettings.getSeparatorColor(), bodySettings.getSeparatorAlpha());

        view.findViewById(R.id.rule_line).setBackgroundColor(lineColor);

        textStyle = appTheme.getTextStyle(bodySettings.getLabelTextStyle());
        // Reuses textStyle for the index label's own label style, after the rule text and state
        // label have been styled with the rule style.
        ThemedTextView.applyTextStyle(ruleIndex, appTheme, textStyle);

    }

    public void bind(Rule rule, int pos, List<Pin> serverSelectedPins) {
        ruleText.setText(EventorFormatter.describeRule(ruleText.getContext(), rule, serverSelectedPins));

        ruleState.setText(rule.isActive ? R.string.prompt_rule_active : R.string.prompt_rule_inactive);
        ruleState.setSelected(rule.isActive);

        Resources res = ruleIndex.getResources();
        // The shown index is one-based, so position 0 is formatted with 1.
        ruleIndex.setText(res.getString(R.string.format_rule_index, (pos + 1)));
    }

    /**
     * Selecting and releasing a row during a drag cause no visual change in this holder.
     */
    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemClear() {
    }

}
