/*
 * Text widget editor that adds a text field, a font size switch and an alignment switch to the
 * pin-free color settings.
 */
package cc.zenbefen.activity.settings;

import cc.zenbefen.R;
import cc.zenbefen.widget.AlignmentSwitch;
import cc.zenbefen.widget.FontSizeSwitch;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.interfaces.Text;
import com.zenbefen.android.widget.themed.ThemedEditText;

public final class TextEditActivity extends NoPinColorEditActivity<Text> {

    private ThemedEditText valueEdit;
    private FontSizeSwitch fontSizeSwitch;

    private AlignmentSwitch alignmentSwitch;

    @Override
    protected void initViews() {
        super.initViews();

        //init views
        valueEdit = (ThemedEditText) findViewById(R.id.edit_value);
        fontSizeSwitch = (FontSizeSwitch) findViewById(R.id.switch_font_size);
        alignmentSwitch = (AlignmentSwitch) findViewById(R.id.switch_alignment);
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TEXT;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_text;
    }

    /**
     * The text, font size and alignment are read back from the controls only here. loadWidget is
     * the only place that fills the controls.
     */
    @Override
    protected void applyChanges() {
        // The parent's changes are applied before the text, font size and alignment are written.
        super.applyChanges();

        widget.setText(valueEdit.getText().toString());
        widget.setFontSize(fontSizeSwitch.getFontSize());
        widget.setAlignment(alignmentSwitch.getAlignment());
    }

    @Override
    protected void loadWidget(Text widget) {
        super.loadWidget(widget);

        // Each control is filled from the matching widget getter, and applyChanges reads the same
        // three back.
        valueEdit.setText(widget.getText());
        fontSizeSwitch.setFontSize(widget.getFontSize());
        alignmentSwitch.setAlignment(widget.getAlignment());
    }
}
