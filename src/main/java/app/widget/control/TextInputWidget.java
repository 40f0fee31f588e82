/*
 * Adds a one-line text field with a send action under the label and value, and configures it from
 * a TextInput widget on bind. On an editor action it stores the field's text as the widget's value
 * and writes it to the pin.
 */
package app.widget.control;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.TextInput;
import com.zenbefen.android.widget.themed.ThemedEditText;

import app.widget.display.ValueWidget;

/**
 * A text input on the dashboard: a one-line field of at most the widget's limit of characters,
 * showing its hint. The typed text is written to the pin through the action sender when it is
 * sent from the keyboard.
 */
public class TextInputWidget extends ValueWidget {

    private Project project;
    private TextInput widget;
    private EditText field;

    @Override
    protected View inflate(Context context) {
        EditText field = new ThemedEditText(context);
        field.setSingleLine();
        field.setImeOptions(EditorInfo.IME_ACTION_SEND);
        return addControl(super.inflate(context), field);
    }

    @Override
    protected void bindViews(Context context, View widgetView, Project project, Widget widget) {
        super.bindViews(context, widgetView, project, widget);
        this.project = project;
        this.widget = widget instanceof TextInput ? (TextInput) widget : null;
        // Child 2 is the field that addControl appended; the length filter and hint are set only
        // for a TextInput, and other widgets keep a plain field.
        field = (EditText) ((ViewGroup) widgetView).getChildAt(2);
        if (this.widget != null) {
            field.setFilters(new InputFilter[] {new InputFilter.LengthFilter(this.widget.getLimit())});
            field.setHint(this.widget.getHint());
        }
        // Any editor action counts, not only send. Nothing happens while the widget is not a
        // TextInput or has no pin, and returning false leaves the keyboard's own handling of the
        // action in place.
        field.setOnEditorActionListener((v, actionId, event) -> {
            if (this.widget == null || this.widget.isPinEmpty()) {
                return false;
            }
            this.widget.setValue(v.getText().toString());
            if (actionSender != null) {
                actionSender.sendAction(WriteValueAction.obtain(this.widget, this.project.getId()));
            }
            return false;
        });
    }

    @Override
    protected void unbindViews(View widgetView) {
        // Relies on bindViews having set field; the listener is removed so the view no longer
        // calls back into this object.
        field.setOnEditorActionListener(null);
        field = null;
        project = null;
        widget = null;
        super.unbindViews(widgetView);
    }
}
