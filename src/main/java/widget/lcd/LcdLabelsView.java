/*
 * Edits two LCD text lines next to a two-pin split layout. initViews inflates the layout, finds
 * the two inputs and the pins layout, and fills an empty input with a default line when it gains
 * focus. It also colors the two pins from the theme's LCD settings and styles both inputs. Each
 * input gets a HighlightWatcher that holds the other input and two shared foreground spans in the
 * pin colors, and after every edit it colors the first match of each pin pattern. Every pin
 * accessor forwards to the pins layout by index.
 */
package widget.lcd;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.LCDSettingsStyle;
import com.zenbefen.android.widget.pin.OnPinRequestedListener;
import com.zenbefen.android.widget.pin.PinsSplitLayout;
import com.zenbefen.android.widget.themed.ThemedTextView;

import java.util.regex.Matcher;

import app.resources.PrimaryResourceIds;
import app.resources.ResourceIds;
import app.resources.SecondaryResourceIds;

import app.util.PinPatterns;

public class LcdLabelsView extends LinearLayout {

    private EditText line1Input;
    private EditText line2Input;

    private PinsSplitLayout pinsLayout;

    private HighlightWatcher watcher1;
    private HighlightWatcher watcher2;

    public LcdLabelsView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Index 0 and 1 name the two pins created in initViews; the value comes from the pins layout's
     * mapValue.
     */
    public float getPinSize(int index, float normalizedSize) {
        return pinsLayout.mapValue(index, normalizedSize);
    }

    /**
     * Counterpart of getPinSize: it goes through unmapValue with the given minimum.
     */
    public float getPinOffset(int index, float normalizedMin) {
        return pinsLayout.unmapValue(index, normalizedMin);
    }

    @Nullable
    public Pin getPinAt(int index) {
        return pinsLayout.getPin(index);
    }

    protected void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        // Passing this as the root adds the layout's children to this view, which the findViewById
        // calls below depend on.
        View.inflate(getContext(), SecondaryResourceIds.lcdLabelsLayout, this);

        line1Input = (EditText) findViewById(PrimaryResourceIds.editLine1);
        line2Input = (EditText) findViewById(PrimaryResourceIds.editLine2);
        pinsLayout = (PinsSplitLayout) findViewById(PrimaryResourceIds.pinsLayout);

        TextView editTextTitle = (TextView) findViewById(PrimaryResourceIds.labelsTitle);
        editTextTitle.setText(ResourceIds.labelsTitle);

        line1Input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                if (hasFocus) {
                    // Only an empty input is filled, so existing text survives refocusing; losing
                    // focus changes nothing.
                    if (editText.getText().length() == 0) {
                        editText.setText(ResourceIds.defaultLine1);
                    }
                }
            }
        });

        line2Input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                if (hasFocus) {
                    if (editText.getText().length() == 0) {
                        editText.setText(ResourceIds.defaultLine2);
                    }
                }
            }
        });

        // Sets up two pins at indexes 0 and 1, which the color calls below address.
        pinsLayout.setPinsCount(2);
        AppTheme theme = ThemeManager.getInstance().getCurrentAppTheme();
        LCDSettingsStyle style = theme.widgetSettings.lcd;
        int pin1Color = theme.parseColor(style.getLabel1Color());
        int pin2Color = theme.parseColor(style.getLabel2Color());
        pinsLayout.setPinColor(0, pin1Color);
        pinsLayout.setPinColor(1, pin2Color);

        TextStyle textStyle = theme.getTextStyle(style.getLabelsTextStyle());
        ThemedTextView.applyTextStyle(line1Input, theme, textStyle);
        ThemedTextView.applyTextStyle(line2Input, theme, textStyle);

        // Both watchers share these two span objects, so a span placed in one input is the same
        // object the other watcher checks and moves.
        ForegroundColorSpan pin1Span = new ForegroundColorSpan(pin1Color);
        ForegroundColorSpan pin2Span = new ForegroundColorSpan(pin2Color);

        line1Input.setHint(ResourceIds.hintLine1);
        line1Input.addTextChangedListener(watcher1 = new HighlightWatcher(line2Input, pin1Span, pin2Span));
        line2Input.setHint(ResourceIds.hintLine2);
        line2Input.addTextChangedListener(watcher2 = new HighlightWatcher(line1Input, pin1Span, pin2Span));
    }

    public boolean isPinVisible(int index) {
        return pinsLayout.hasPin(index);
    }

    public void setPinVisible(int index, boolean visible) {
        pinsLayout.setPinMappingOn(index, visible);
    }

    public void setPinSize(int index, float pinSize) {
        pinsLayout.setPinMax(index, pinSize);
    }

    public String getTextFormatLine1() {
        return line1Input.getText().toString();
    }

    public String getTextFormatLine2() {
        return line2Input.getText().toString();
    }

    public void setPinOffset(int index, float pinOffset) {
        pinsLayout.setPinMin(index, pinOffset);
    }

    public void setPinAt(int index, @Nullable Pin pin) {
        pinsLayout.setPin(index, pin);
    }

    public void setOnPinRequestedListener(OnPinRequestedListener listener) {
        pinsLayout.setOnPinRequestedListener(listener);
    }

    public void setTextFormatLine1(String textLine1) {
        // Null and empty text both leave the input as an empty string.
        if (TextUtils.isEmpty(textLine1)) {
            line1Input.setText("");
        } else {
            line1Input.setText(textLine1);
        }
    }

    public void setTextFormatLine2(String textLine2) {
        if (TextUtils.isEmpty(textLine2)) {
            line2Input.setText("");
        } else {
            line2Input.setText(textLine2);
        }
    }

    /**
     * Colors the input it listens on, using the first match of each pin pattern, and passes a span
     * to the other input (editText) when this input stops matching.
     */
    private static final class HighlightWatcher implements TextWatcher {

        /**
         * In afterTextChanged pin0Pattern pairs with span1 (the first pin's color) and pin1Pattern
         * with span2.
         */
        private final java.util.regex.Pattern numberPattern = PinPatterns.pin0Pattern();
        private final java.util.regex.Pattern labelPattern = PinPatterns.pin1Pattern();

        /**
         * The other input, not the one this watcher is attached to.
         */
        private EditText editText;
        private ForegroundColorSpan span1;
        private ForegroundColorSpan span2;

        HighlightWatcher(EditText editText, ForegroundColorSpan span1, ForegroundColorSpan span2) {
            this.editText = editText;
            this.span1 = span1;
            this.span2 = span2;
        }

        /**
         * getSpanStart returns -1 when the span is not in that text, so true means the other input
         * currently holds the span.
         */
        private boolean isSpanAttached(ForegroundColorSpan span) {
            Spannable text = editText.getText();
            int start = text.getSpanStart(span);
            return start != -1;
        }

        // A span can only live in one of the two inputs; it moves to the other one when this text loses the match.
        private void highlight(Spannable s, java.util.regex.Pattern pattern, ForegroundColorSpan span) {
            // Only the first match in the text is used.
            Matcher matcher = pattern.matcher(s.toString());
            if (matcher.find()) {
                // While the other input holds the span, a match here stays uncolored, so the first
                // input to match keeps the color.
                if (!isSpanAttached(span)) {
                    int start = matcher.start(0);
                    int end = matcher.end(0);
                    // Example: with the span at 3..7 and a match at 3..7, nothing is done. With
                    // the span at 0..4, it is removed and set again at 3..7.
                    int attachedStart = s.getSpanStart(span);
                    // The span is re-set only when its start or end moved; a span already covering
                    // this match is left as is.
                    if (attachedStart != start || s.getSpanEnd(span) != end) {
                        s.removeSpan(span);
                        // EXCLUSIVE_EXCLUSIVE keeps characters typed at either edge out of the
                        // span until the next pass resets it.
                        s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                // removeSpan does nothing for a span that is not in this text, so this step also
                // works when the other input holds it.
                s.removeSpan(span);
                Spannable text = editText.getText();
                // Searches the other input's current text for the same pattern.
                matcher = pattern.matcher(text.toString());
                if (matcher.find()) {
                    int start = matcher.start(0);
                    int end = matcher.end(0);
                    int attachedStart = text.getSpanStart(span);
                    if (attachedStart != start) {
                        text.removeSpan(span);
                        text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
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
            // Both patterns run after every edit, span1 first, then span2.
            highlight(s, numberPattern, span1);
            highlight(s, labelPattern, span2);
        }
    }
}
