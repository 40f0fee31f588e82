/*
 * Text input widget editor that adds a hint field, a numeric character-limit field and a font size
 * switch to the target-color settings. The font size goes to the widget as soon as it changes,
 * while the hint and limit are written only in applyChanges.
 */
package cc.zenbefen.activity.settings;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import app.util.NumberParser;
import cc.zenbefen.R;
import cc.zenbefen.widget.FontSizeSwitch;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.interfaces.TextInput;
import com.zenbefen.android.widget.themed.ThemedEditText;

public final class TextInputEditActivity extends TargetColorEditActivity<TextInput> {

    private ThemedEditText hintEdit;
    private ThemedEditText limitEdit;

    private FontSizeSwitch fontSizeSwitch;

    /**
     * Writes the chosen size straight to the widget and skips the write while no widget is set.
     */
    private FontSizeSwitch.OnFontSizeChangedListener fontSizeListener = new FontSizeSwitch.OnFontSizeChangedListener() {
        @Override
        public void onFontSizeChanged(FontSize fontSize) {
            if (widget != null) {
                widget.setFontSize(fontSize);
            }
        }
    };

    @Override
    protected void initViews() {
        super.initViews();

        View hintLayout = findViewById(R.id.layout_edit_hint);
        ((TextView) hintLayout.findViewById(R.id.title_edit)).setText(R.string.title_hint);
        hintEdit = (ThemedEditText) hintLayout.findViewById(R.id.edit);
        hintEdit.setHint(R.string.hint_input_hint);

        View limitLayout = findViewById(R.id.layout_edit_limit);
        ((TextView) limitLayout.findViewById(R.id.title_edit)).setText(R.string.title_character_limit);
        limitEdit = (ThemedEditText) limitLayout.findViewById(R.id.edit);
        // The limit field takes digits only.
        limitEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        //init views
        fontSizeSwitch = (FontSizeSwitch) findViewById(R.id.switch_fontsize);
        fontSizeSwitch.setOnFontSizeChangedListener(fontSizeListener);
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TEXT_INPUT;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_text_input;
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();

        String hint = hintEdit.getText().toString();
        widget.setHint(hint);

        // The limit is never below 1: empty text falls back to 1, "0" is raised to 1, and "40"
        // stays 40.
        int intValue = NumberParser.parseInt(limitEdit.getText().toString(), 1);
        widget.setLimit(Math.max(intValue, 1));
    }

    @Override
    protected void loadWidget(TextInput widget) {
        super.loadWidget(widget);
        hintEdit.setText(widget.getHint());
        // The limit is shown as decimal text, which applyChanges parses back.
        limitEdit.setText(String.valueOf(widget.getLimit()));
        fontSizeSwitch.setFontSize(widget.getFontSize());
    }
}
