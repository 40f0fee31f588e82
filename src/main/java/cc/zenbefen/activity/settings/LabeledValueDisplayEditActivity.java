/*
 * Edits a labeled value display: a format string, a text alignment and a font size. The format
 * field highlights the first pin reference it contains in the theme's primary color. An empty
 * field is filled with /pin/ when it gains focus. Alignment and font size are written to the
 * widget as soon as they change. The format is written only in applyChanges, which then passes the
 * widget to the application's per-project update when a project is set.
 */
package cc.zenbefen.activity.settings;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import app.util.PinPatterns;

import cc.zenbefen.App;
import cc.zenbefen.R;
import cc.zenbefen.widget.AlignmentSwitch;
import cc.zenbefen.widget.FontSizeSwitch;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.themed.ThemedEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LabeledValueDisplayEditActivity extends RangedWidgetSettingsActivity<LabeledValueDisplay> implements AlignmentSwitch.OnAlignmentChangedListener {

    private ThemedEditText formatEditText;

    private AlignmentSwitch alignmentSwitch;
    private FontSizeSwitch fontSizeSwitch;

    /**
     * Writes the size straight to the widget on each change instead of waiting for applyChanges.
     */
    private FontSizeSwitch.OnFontSizeChangedListener fontSizeListener = new FontSizeSwitch.OnFontSizeChangedListener() {
        @Override
        public void onFontSizeChanged(FontSize fontSize) {
            // widget can still be null before loadWidget has run.
            if (widget != null) {
                widget.setFontSize(fontSize);
            }
        }
    };

    @Override
    protected void initViews() {
        super.initViews();

        formatEditText = (ThemedEditText) findViewById(R.id.edit_format);

        alignmentSwitch = (AlignmentSwitch) findViewById(R.id.switch_alignment);
        alignmentSwitch.setOnAlignmentChangedListener(this);

        //Hint
        formatEditText.setHint(R.string.hint_labeled_display_format);
        formatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                // Only an empty field is prefilled on gaining focus, so an existing format is not
                // overwritten.
                if (hasFocus && editText.getText().length() == 0) {
                    editText.setText("/pin/");
                }
            }
        });

        fontSizeSwitch = (FontSizeSwitch) findViewById(R.id.switch_fontsize);
        fontSizeSwitch.setOnFontSizeChangedListener(fontSizeListener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_labeledvaluedisplay;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.LABELED_VALUE_DISPLAY;
    }

    @Override
    protected void loadWidget(LabeledValueDisplay widget) {
        super.loadWidget(widget);
        formatEditText.setText(widget.getValueFormatting());
        alignmentSwitch.setAlignment(widget.getTextAlignment());
        // Calling the listener directly sets the field's gravity for the loaded alignment; because
        // the alignment already matches, the widget itself is not written again.
        onAlignmentChanged(widget.getTextAlignment());

        fontSizeSwitch.setFontSize(widget.getFontSize());
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();
        widget.setValueFormatting(formatEditText.getText().toString());

        if (project != null) {
            ((App) getApplication()).updateWidgetForProject(project, widget);
        }
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme theme = getAppTheme2();

        // The watcher shares one span instance, so at most one region is highlighted at a time.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(theme.getPrimaryColor());
        formatEditText.addTextChangedListener(new FormatHighlighter(foregroundColorSpan));
    }

    @Override
    public void onAlignmentChanged(TextAlignment alignment) {
        // The write is skipped when no widget is loaded yet or when the alignment is unchanged.
        if (widget != null && widget.getTextAlignment() != alignment) {
            widget.setTextAlignment(alignment);
        }

        // LEFT and RIGHT keep vertical centering, and every other alignment centers in both
        // directions.
        switch (alignment) {
            case LEFT:
                formatEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case RIGHT:
                formatEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            default:
                formatEditText.setGravity(Gravity.CENTER);
                break;
        }
    }

    private static final class FormatHighlighter implements TextWatcher {

        /**
         * Pin pattern from PinPatterns; only its first match in the text is used.
         */
        final Pattern pattern = PinPatterns.anyPinPattern();
        private ForegroundColorSpan span;

        FormatHighlighter(ForegroundColorSpan span) {
            this.span = span;
        }

        private void highlightMatches(Spannable s, Pattern pattern, ForegroundColorSpan span) {
            Matcher matcher = pattern.matcher(s.toString());
            if (matcher.find()) {
                int k = matcher.start(0);
                int end = matcher.end(0);

                // The span is moved only when the first match starts somewhere other than where
                // the span starts now. getSpanStart returns -1 for a span that is not attached, so
                // the first match always attaches it.
                int start = s.getSpanStart(span);
                if (start != k) {
                    s.removeSpan(span);
                    s.setSpan(span, k, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // With no match in the text, the highlight is removed.
                s.removeSpan(span);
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
            // Re-runs the match over the whole text after every edit.
            highlightMatches(s, pattern, span);
        }

    }

}
