/*
 * Settings screen for a gauge display widget, adding a value-format text and a font size to what
 * RangedWidgetSettingsActivity provides. The format field is filled with "/pin/" when it gets
 * focus while empty. PatternHighlighter colors the first match of GaugeWidget.formatPattern in the
 * theme's primary color, and applyChanges writes the text to the widget. The font-size switch
 * writes the chosen size into the widget at once, not at apply time.
 */
package cc.zenbefen.activity.settings;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import app.widget.display.GaugeWidget;

import cc.zenbefen.R;
import cc.zenbefen.widget.FontSizeSwitch;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.displays.Gauge;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.themed.ThemedEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GaugeEditActivity extends RangedWidgetSettingsActivity<Gauge> {

    private ThemedEditText formatEditText;
    private PatternHighlighter formatWatcher;
    private FontSizeSwitch fontSizeSwitch;

    /**
     * Changes arriving while widget is still null are ignored rather than stored.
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
    protected void applyChanges() {
        super.applyChanges();

        widget.setValueFormatting(formatEditText.getText().toString());
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme appTheme = getAppTheme2();
        // The old watcher is removed before one built for the new theme is added. This keeps a
        // single highlighter attached, so re-theming does not leave spans in the old color.
        if (formatWatcher != null) {
            formatEditText.removeTextChangedListener(formatWatcher);
        }
        formatWatcher = new PatternHighlighter(new ForegroundColorSpan(appTheme.getPrimaryColor()));
        formatEditText.addTextChangedListener(formatWatcher);
    }

    @Override
    protected void loadWidget(Gauge widget) {
        super.loadWidget(widget);

        formatEditText.setText(widget.getValueFormatting());
        fontSizeSwitch.setFontSize(widget.getFontSize());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_gauge;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.GAUGE;
    }

    @Override
    protected void initViews() {
        super.initViews();

        this.formatEditText = findViewById(R.id.edit_format);
        formatEditText.setHint(R.string.hint_labeled_display_format);
        formatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText et = (EditText) v;
                // Only an empty field gets the "/pin/" placeholder; existing text is never
                // replaced on focus.
                if (hasFocus && et.getText().length() == 0) {
                    et.setText("/pin/");
                }
            }
        });

        this.fontSizeSwitch = findViewById(R.id.switch_fontsize);
        this.fontSizeSwitch.setOnFontSizeChangedListener(fontSizeListener);
    }

    private static final class PatternHighlighter implements TextWatcher {

        private ForegroundColorSpan span;

        PatternHighlighter(ForegroundColorSpan span) {
            this.span = span;
        }

        /**
         * Highlights only the first match, reusing one span object so setSpan moves it. The span
         * is re-set only when the match starts somewhere other than the span's start, and empty
         * matches are skipped. getSpanStart gives -1 for an unattached span, so the first match
         * always attaches it. No match removes it.
         */
        private void highlightMatches(Spannable spannable, Pattern pattern, ForegroundColorSpan span) {
            Matcher matcher = pattern.matcher(spannable.toString());
            if (matcher.find()) {
                int start = matcher.start(0);
                int end = matcher.end(0);
                if (spannable.getSpanStart(span) != start && start != end) {
                    spannable.removeSpan(span);
                    spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                spannable.removeSpan(span);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            highlightMatches(s, GaugeWidget.formatPattern, span);
        }
    }

}
