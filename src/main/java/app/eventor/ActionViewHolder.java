/*
 * Shows one action row of the rule editor. bind stores the action and pins and draws the collapsed
 * summary; setSelected then redraws it expanded or collapsed. It shows the message field only when
 * the row is selected and holds a message action. The text watcher comes from outside and is
 * attached only while this row is the selected message action, so typed text goes to that action
 * alone.
 */
package app.eventor;

import android.content.res.Resources;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.widget.other.eventor.model.action.BaseAction;
import com.zenbefen.android.model.widget.other.eventor.model.action.BaseMessageAction;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import java.util.List;

import cc.zenbefen.widget.EventorRuleElement;
import cc.zenbefen.R;

/**
 * One action of the rule: its summary on the element's label (short unless selected) and, for
 * message actions, the message in its field, which only the selected action shows.
 */
class ActionViewHolder extends BaseViewHolder {

    final EventorRuleElement button;
    private final EditText valueEdit;
    private final TextWatcher watcher;
    /**
     * Read once when the holder is built, so a theme change shows only in holders created after
     * it.
     */
    private final int highlightColor;

    private BaseAction action;
    private List<Pin> pins;

    ActionViewHolder(View v, TextWatcher watcher, TextView.OnEditorActionListener editorActionListener) {
        super(v);
        this.watcher = watcher;
        button = v.findViewById(R.id.tag);
        valueEdit = button.getEdit();
        valueEdit.setHint(R.string.eventor_hint_write_message);
        valueEdit.setOnEditorActionListener(editorActionListener);
        AppTheme theme = ThemeManager.getInstance().getCurrentAppTheme();
        highlightColor = theme.parseColor(theme.widgetSettings.eventor.highlightColor);
    }

    void bind(BaseAction action, boolean first, boolean enabled, List<Pin> pins) {
        this.action = action;
        this.pins = pins;
        button.setEnabled(enabled);
        // Disabled rows are drawn half transparent as well as not clickable.
        itemView.setAlpha(enabled ? 1.0f : 0.5f);
        // Every bind starts collapsed, but the message field keeps its last visibility until
        // setSelected runs.
        show(false);
    }

    void setSelected(boolean selected) {
        show(selected);
        boolean message = selected && action instanceof BaseMessageAction;
        valueEdit.setVisibility(message ? View.VISIBLE : View.GONE);
        // the watcher writes to the selected action, so it listens only while this one is selected
        valueEdit.removeTextChangedListener(watcher);
        if (message) {
            // The stored message is loaded before the watcher is attached, so loading it is not
            // reported as an edit.
            valueEdit.setText(((BaseMessageAction) action).message);
            valueEdit.addTextChangedListener(watcher);
        }
    }

    private void show(boolean selected) {
        Resources res = button.getResources();
        button.getText().setText(EventorFormatter.styleActionSummary(res, action,
                res.getString(R.string.eventor_hint_select_pin), highlightColor, !selected, pins));
    }
}
