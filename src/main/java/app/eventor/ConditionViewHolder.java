/*
 * Shows the rule's condition row. bind writes the operator label, shows the value field only for
 * double or string conditions, and fills it with the condition's value. The watcher is attached
 * once in the constructor and detached around each programmatic fill.
 */
package app.eventor;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.model.widget.other.eventor.model.condition.BaseCondition;
import com.zenbefen.android.model.widget.other.eventor.model.condition.DoubleValueCondition;
import com.zenbefen.android.model.widget.other.eventor.model.condition.StringValueCondition;

import cc.zenbefen.widget.EventorRuleElement;
import cc.zenbefen.R;

/**
 * The rule's condition: the operator on the element's label and, for conditions with a value,
 * the value in its field next to it.
 */
class ConditionViewHolder extends BaseViewHolder {

    private final EventorRuleElement button;
    private final EditText valueEdit;
    private final TextWatcher watcher;

    ConditionViewHolder(View v, TextWatcher watcher, TextView.OnEditorActionListener editorActionListener) {
        super(v);
        this.watcher = watcher;
        button = v.findViewById(R.id.tag);
        valueEdit = button.getEdit();
        valueEdit.setHint(R.string.eventor_hint_enter_value);
        // Attached for the holder's whole lifetime, unlike in the action rows, so the field
        // reports edits whenever it is shown.
        valueEdit.addTextChangedListener(watcher);
        valueEdit.setOnEditorActionListener(editorActionListener);
    }

    void bind(BaseCondition condition, boolean enabled) {
        button.getText().setText(EventorFormatter.conditionLabel(button.getResources(), condition));
        boolean hasValue = condition instanceof DoubleValueCondition || condition instanceof StringValueCondition;
        valueEdit.setVisibility(hasValue ? View.VISIBLE : View.GONE);
        if (hasValue) {
            // the shown value is the condition's own, so the watcher is not told
            valueEdit.removeTextChangedListener(watcher);
            valueEdit.setText(EventorFormatter.getConditionValue(condition));
            // For a condition without a value the field is only hidden; its old text stays and the
            // watcher stays attached.
            valueEdit.addTextChangedListener(watcher);
        }
        button.setEnabled(enabled);
        itemView.setAlpha(enabled ? 1.0f : 0.5f);
    }

    void setEditable(boolean editable) {
        // Only the value field changes; the label button keeps the enabled state that bind set.
        valueEdit.setEnabled(editable);
    }
}
