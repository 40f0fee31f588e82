/*
 * Numeric text field that treats its text as a float, switching between an integer view mode and a
 * decimal edit mode, and reporting committed values to one listener. Every edit passes through
 * DecimalInputFilter, which checks the result against a pattern of allowed integer and fraction
 * digits. A value is committed on focus loss, on Enter, or, when the device reports a keyboard,
 * 700 ms after the last edit. commitValue can clamp the value to [minValue, maxValue] and notifies
 * only when the parsed value differs from lastValue. Programmatic text writes detach textWatcher
 * first so they never schedule a commit, and pin or widget data pick the mode unless a lock call
 * has fixed it.
 */
package com.zenbefen.android.widget.pin;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.widget.BaseEditText;
import com.zenbefen.android.widget.ThemeAware;
import com.zenbefen.android.widget.themed.drawable.EditTextBackgroundDrawable;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.resources.StyleableResources;

import app.arrays.ArrayUtils;
import app.util.FormatUtils;
import app.util.NumberParser;

/**
 * The editText that supports int and float range modes.
 */
public class NumberEditText extends BaseEditText implements ThemeAware {

    private com.zenbefen.android.widget.themed.drawable.EditTextBackgroundDrawable background;
    private String themeName;

    private boolean signed = true;
    /**
     * Shared integer formatter; applyViewMode installs this very instance as decimalFormat, so
     * view mode and whole-number setValue calls use the same object.
     */
    private DecimalFormat defaultFormat = FormatUtils.createIntegerFormat();
    /**
     * Formatter used to write values back into the text: the integer format after applyViewMode,
     * or a fresh default format limited to the filter's fraction digits after applyEditMode.
     */
    private DecimalFormat decimalFormat;

    /**
     * Kept so digit limits can change later and so edit mode can read the fraction digit count
     * from it.
     */
    private DecimalInputFilter digitsFilter;
    //mode - 0 - min, 1 - max
    private int type = 0;
    /**
     * True while decimal input is allowed; roundToFormat only acts when this is false.
     */
    private boolean editMode = false;
    /**
     * Set by lockEditMode and lockViewMode and cleared by the bind methods; while it is set,
     * updateFromPin and updateFromWidget leave the mode alone.
     */
    private boolean locked = false;

    /**
     * Bounds used for clamping when forcedMinMax is set; minValue also feeds the hint and is the
     * parse fallback when type is 0.
     */
    private float minValue = 0;
    private float maxValue = 255;

    /**
     * When true, commitValue and the min/max setters rewrite out-of-range text to the nearest
     * bound.
     */
    private boolean forcedMinMax = false;

    private OnValueChangedListener valueChangedListener;
    /**
     * Created lazily by getEditFinished; the same instance is posted and removed, which is what
     * lets a pending commit be cancelled.
     */
    private Runnable editFinishedRunnable;
    protected Handler handler;
    /**
     * Enables the 700 ms delayed commit; set in init from the keyboard configuration.
     */
    private boolean useDelayedEdit;

    public NumberEditText(Context context) {
        super(context);
        init();
    }

    public NumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Type and signed are read before init() so the input type chosen there reflects the
        // signed attribute.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableResources.numberEditText, 0, 0);
        try {
            this.type = a.getInteger(StyleableResources.numberEditTextType, 0);
            this.signed = a.getBoolean(StyleableResources.numberEditTextSigned, true);
        } finally {
            a.recycle();
        }

        init();
    }

    /**
     * Math.round gives the nearest int, and comparing it as a float with the value detects any
     * fractional part, e.g. 3.0 gives false and 3.4 gives true.
     */
    private boolean hasFraction() {
        float value = getValue();
        return Float.compare(Math.round(value), value) != 0;
    }

    /**
     * Acts only in view mode on a fractional value, shifting it by half a unit toward the bound
     * named by type before the integer formatter writes it. For 3.4 the formatter receives 3.9
     * when type is 1 and 2.9 otherwise.
     */
    private void roundToFormat() {
        if (!editMode && hasFraction()) {
            float value = getValue();
            String text;
            if (type == 1) {
                text = decimalFormat.format(value + 0.5f);
            } else {
                text = decimalFormat.format(value - 0.5f);
            }

            // The watcher is detached so this rewrite does not post a delayed commit; the listener
            // is called directly below instead.
            removeTextChangedListener(textWatcher);
            setValueText(text);
            addTextChangedListener(textWatcher);

            if (valueChangedListener != null) {
                // Reports the re-parsed text, not the shifted value that was passed to the
                // formatter.
                valueChangedListener.onValueChanged(this, getValue());
            }

            // Keeps the cursor after the last character while the field has focus.
            if (isFocused() && !TextUtils.isEmpty(text)) {
                setSelection(text.length());
            }
        }
    }

    /**
     * A new formatter is built each time, so changing its fraction digits never touches the shared
     * defaultFormat.
     */
    private void applyEditMode() {
        editMode = true;
        decimalFormat = FormatUtils.createDefaultFormat();
        // Matching the filter's fraction limit keeps formatted output within what the user could
        // type.
        int decimalDigits = digitsFilter.getDecimalDigits();
        decimalFormat.setMaximumFractionDigits(decimalDigits);
        if (signed) {
            // The signed flag lets the keyboard offer a minus sign, and the decimal flag adds the
            // separator.
            setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    /**
     * Only whole numbers can be typed here; existing fractional text is left for roundToFormat.
     */
    private void applyViewMode() {
        editMode = false;
        decimalFormat = defaultFormat;
        if (signed) {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    protected void onFocusStateChanged(boolean gainFocus) {
        super.onFocusStateChanged(gainFocus);
        // Losing focus is one of the three commit triggers, alongside Enter and the delayed
        // runnable.
        if (!gainFocus) {
            commitValue();
        }
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // The same theme, compared by name, is not applied twice.
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        themeName = appTheme.getName();

        // Paddings are captured before the background is re-themed and restored afterwards, so the
        // view keeps its own padding whatever the theme applies to the drawable.
        int paddingStart = getPaddingStart();
        int paddingEnd = getPaddingEnd();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        InputField inputRangeField = appTheme.widgetSettings.inputRangeField;

        background.applyTheme(getContext(), appTheme, inputRangeField);

        setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
        setIncludeFontPadding(false);

        TextStyle inputStyle = appTheme.getTextStyle(inputRangeField.getTextStyle());
        int textColor = appTheme.parseColor(inputStyle);
        // The hint uses the input text color combined with the field's hint alpha.
        int hintTextColor = appTheme.parseColor(inputStyle.getColor(), inputRangeField.getHintAlpha());
        int textSize = inputStyle.getSize();
        Typeface typeface = ThemeManager.getInstance().loadTypeface(getContext(), inputStyle.getFont(appTheme));
        // Subpixel rendering is added only when a typeface loaded; otherwise the current typeface
        // and paint flags stay as they are.
        if (typeface != null) {
            setTypeface(typeface);
            int paintFlags = getPaintFlags();
            paintFlags |= Paint.SUBPIXEL_TEXT_FLAG;
            setPaintFlags(paintFlags);
        }

        setTextColor(textColor);
        setHintTextColor(hintTextColor);

        // Theme sizes are applied as sp, so they follow the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * Accepts an edit only if the resulting text is an optional minus sign, at most integerDigits
     * digits and an optional dot with at most decimalDigits digits, or is a lone dot or empty.
     */
    public static class DecimalInputFilter implements InputFilter {

        private int integerDigits;
        private int decimalDigits;

        /**
         * Rebuilt by compilePattern whenever either limit changes, so a new limit applies from the
         * next edit.
         */
        protected Pattern pattern;

        protected DecimalInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            this.integerDigits = digitsBeforeZero;
            this.decimalDigits = digitsAfterZero;
            compilePattern();
        }

        protected int getDecimalDigits() {
            return decimalDigits;
        }

        void compilePattern() {
            // The alternation splits the whole expression into the signed number with optional
            // fraction or an optional lone dot. With limits 4 and 2, "-1234.56" and "." match
            // while "12345" and "1.234" do not.
            pattern =
                    Pattern.compile("-?[0-9]{0," + integerDigits + "}+((\\.[0-9]{0,"
                            + decimalDigits + "})?)|(\\.)?");
        }

        protected void setDecimalDigits(int digitsAfterZero) {
            this.decimalDigits = digitsAfterZero;
            compilePattern();
        }

        protected void setIntegerDigits(int digitsBeforeZero) {
            this.integerDigits = digitsBeforeZero;
            compilePattern();
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence inputCh = source.subSequence(start, end);

            // An edit into an empty field is accepted without checking the pattern.
            if (dest.length() == 0) {
                return null;
            }

            // Builds the text as it would be after the edit: the part before the replaced range,
            // the new characters, then the rest.
            String newVal = dest.subSequence(0, dstart).toString() +
                    inputCh.toString() +
                    dest.subSequence(dend, dest.length()).toString();
            Matcher matcher = pattern.matcher(newVal);
            if (matcher.matches()) {
                // Null keeps the edit as it is.
                return null;
            }

            // a deletion that would break the format keeps the removed text
            if (TextUtils.isEmpty(source)) {
                // With 4 integer digits, deleting the dot from "1234.5" would give "12345", so the
                // dot is returned and stays.
                return dest.subSequence(dstart, dend);
            }

            // An insertion that breaks the pattern is dropped, e.g. typing 5 after "12.34" with
            // two fraction digits.
            return "";
        }
    }

    /**
     * Called with the committed value by commitValue and with the re-parsed value by
     * roundToFormat.
     */
    public interface OnValueChangedListener {
        void onValueChanged(NumberEditText numberEditText, float value);
    }

    /**
     * Returns one shared runnable, so the watcher, scheduleEditFinish and onDetachedFromWindow all
     * post and remove the same instance.
     */
    public Runnable getEditFinished() {
        if (editFinishedRunnable == null) {
            editFinishedRunnable = new Runnable() {
                @Override
                public void run() {
                    commitValue();
                }
            };
        }
        return editFinishedRunnable;
    }

    public OnValueChangedListener getOnValueChangedListener() {
        return valueChangedListener;
    }

    public String getThemeName() {
        return themeName;
    }

    public float getValue() {
        // Parses with maxValue when type is 1 and minValue otherwise as the second argument, the
        // slot getValueOrDefault fills with its caller's default.
        return NumberParser.parseFloat(getValueText(), type == 1 ? maxValue : minValue);
    }

    public String getValueAsString() {
        return getValueText();
    }

    protected String getValueText() {
        return getText().toString();
    }

    /**
     * Debounces commits: each change cancels the pending commit before the text changes and posts
     * a new one after, so commitValue runs 700 ms after the last edit.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //nothing to do
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Cancelling only under useDelayedEdit matches scheduleEditFinish, which posts only in
            // that case.
            if (useDelayedEdit) {
                if (editFinishedRunnable != null) {
                    handler.removeCallbacks(editFinishedRunnable);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            scheduleEditFinish(s);
        }
    };

    public void scheduleEditFinish(Editable s) {
        if (useDelayedEdit) {
            // Runs on the handler created in init.
            handler.postDelayed(getEditFinished(), 700);
        }
    }

    /**
     * Overridable so subclasses can supply their own filter; init calls it with 4 integer and 2
     * fraction digits.
     */
    protected DecimalInputFilter createDigitsFilter(int integerDigits, int decimalDigits) {
        return new DecimalInputFilter(integerDigits, decimalDigits);
    }

    /**
     * View mode is applied first, so roundToFormat, which needs editMode false, can rewrite a
     * fractional value when asked.
     */
    public void switchToViewMode(boolean ifHasFraction) {
        applyViewMode();
        if (ifHasFraction) {
            roundToFormat();
        }
    }

    public void switchToEditMode(boolean ifHasFraction) {
        applyEditMode();
        if (ifHasFraction) {
            roundToFormat();
        }
    }

    public float getValueOrDefault(float defaultValue) {
        return NumberParser.parseFloat(getValueText(), defaultValue);
    }

    protected void init() {
        int keyboard = getResources().getConfiguration().keyboard;
        useDelayedEdit = (keyboard != Configuration.KEYBOARD_NOKEYS
                && keyboard != Configuration.KEYBOARD_UNDEFINED);

        // Bound to the looper of the thread that constructs the view, so delayed commits run on
        // that thread.
        handler = new Handler();
        setGravity(Gravity.CENTER);

        background = new EditTextBackgroundDrawable();
        setBackground(background);

        digitsFilter = createDigitsFilter(4, 2);
        // Appended to any filters already set rather than replacing them.
        setFilters(ArrayUtils.append(getFilters(), digitsFilter));

        // View mode is the starting state; false skips rounding of any initial text.
        switchToViewMode(false);
        addTextChangedListener(textWatcher);
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter commits at once and hides the soft keyboard, and returning true consumes
                // the key. Both key down and key up reach here, but the second commitValue returns
                // early because the text then parses to lastValue.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    commitValue();

                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    return true;
                }

                return false;
            }
        });

        // Applied last, after the background drawable it themes has been created.
        applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
    }

    /**
     * A virtual pin gets decimal edit mode; any other or empty pin gets view mode. Binding also
     * clears a lock.
     */
    public void bindSplitPin(SplitPin splitPinData) {
        if (SplitPin.isNotEmpty(splitPinData)) {
            if (splitPinData.getPinType() == PinType.VIRTUAL) {
                applyEditMode();
            } else {
                applyViewMode();
            }
        } else {
            applyViewMode();
        }
        locked = false;
    }

    /**
     * Same choice as bindSplitPin, with a null widget treated as empty.
     */
    public void bindWidget(OnePinWidget widget) {
        if (widget == null) {
            applyViewMode();
        } else {
            if (widget.isPinNotEmpty()) {
                if (widget.getPinType() == PinType.VIRTUAL) {
                    applyEditMode();
                } else {
                    applyViewMode();
                }
            } else {
                applyViewMode();
            }
        }
        locked = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removes a pending commit so it cannot run after the view has left the window.
        if (editFinishedRunnable != null) {
            handler.removeCallbacks(editFinishedRunnable);
        }
    }

    /**
     * Locking stops updateFromPin and updateFromWidget from changing the mode until a bind call
     * clears it.
     */
    public void lockEditMode() {
        applyEditMode();
        locked = true;
    }

    /**
     * After applyViewMode, decimalFormat is replaced by a new default format, so locked view mode
     * writes values with it instead of the shared integer format while input stays whole numbers
     * only.
     */
    public void lockViewMode() {
        applyViewMode();
        editMode = false;
        decimalFormat = FormatUtils.createDefaultFormat();
        locked = true;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * -1 selects five fraction digits. The formatter is adjusted only in edit mode, where
     * applyEditMode made it a separate instance.
     */
    public void setDigitsAfterZero(int digitsAfterZero) {
        if (digitsAfterZero == -1) {
            digitsFilter.setDecimalDigits(5);
            if (editMode) {
                decimalFormat.setMaximumFractionDigits(5);
            }
        } else {
            digitsFilter.setDecimalDigits(digitsAfterZero);
            if (editMode) {
                decimalFormat.setMaximumFractionDigits(digitsAfterZero);
            }
        }
    }

    /**
     * Applies from the next edit; text already present is not re-checked.
     */
    public void setDigitsBeforeZero(int digitsBeforeZero) {
        digitsFilter.setIntegerDigits(digitsBeforeZero);
    }

    /**
     * Enabling clamps the current value into range at once; the rewrite bypasses the watcher and
     * skips the listener, though setValueText updates lastValue. With 0 to 255, text "300" becomes
     * the formatted 255.
     */
    public void setForcedMinMax(boolean forcedMinMax) {
        this.forcedMinMax = forcedMinMax;

        float value = getValue();
        if (forcedMinMax) {
            if (Float.compare(value, minValue) < 0) {
                value = minValue;
                removeTextChangedListener(textWatcher);
                String text = decimalFormat.format(value);
                setValueText(text);
                setSelection(text.length());
                addTextChangedListener(textWatcher);
            } else if (Float.compare(value, maxValue) > 0) {
                value = maxValue;
                removeTextChangedListener(textWatcher);
                String text = decimalFormat.format(value);
                setValueText(text);
                setSelection(text.length());
                addTextChangedListener(textWatcher);
            }
        }
    }

    /**
     * Lowering the bound below the current value rewrites the text to the bound when clamping is
     * on; the listener is not called.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        float value = getValue();
        if (forcedMinMax) {
            if (Float.compare(value, maxValue) > 0) {
                value = maxValue;
                removeTextChangedListener(textWatcher);
                String text = decimalFormat.format(value);
                setValueText(text);
                setSelection(text.length());
                addTextChangedListener(textWatcher);
            }
        }
    }

    /**
     * Raising the bound above the current value rewrites the text to the bound when clamping is
     * on; the listener is not called.
     */
    public void setMinValue(float minValue) {
        this.minValue = minValue;
        float value = getValue();
        if (forcedMinMax) {
            if (Float.compare(value, minValue) < 0) {
                value = minValue;
                removeTextChangedListener(textWatcher);
                String text = decimalFormat.format(value);
                setValueText(text);
                setSelection(text.length());
                addTextChangedListener(textWatcher);
            }
        }
    }

    public void setOnValueChangedListener(OnValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Programmatic text skips the watcher, so no delayed commit is posted, and it updates
     * lastValue so a later commit of the same number does not notify.
     */
    public void setValue(String value) {
        removeTextChangedListener(textWatcher);

        setValueText(value);

        addTextChangedListener(textWatcher);
        if (!TextUtils.isEmpty(value)) {
            setSelection(value.length());
        }

        lastValue = getValue();
    }

    public void setValue(float value) {
        // Whole numbers go through defaultFormat and others through decimalFormat, e.g. 5.0 to the
        // former and 5.25 to the latter, which after applyViewMode is the same integer format.
        setValue(Float.compare(Math.round(value), value) == 0 ? defaultFormat.format(value) : decimalFormat.format(value));
        lastValue = getValue();
    }

    /**
     * Every text write through here refreshes lastValue, so commitValue compares against what was
     * last set or committed.
     */
    public void setValueText(CharSequence text) {
        setText(text);
        lastValue = getValue();
    }

    /**
     * Starts at the smallest positive float, so the first commit of a typical value differs from
     * it and notifies.
     */
    private float lastValue = Float.MIN_VALUE;

    /**
     * Empty text becomes 0, or minValue when clamping is on, and the listener is always called.
     * Otherwise the listener is called only when the parsed value differs from lastValue, after
     * any clamping.
     */
    public void commitValue() {
        if (TextUtils.isEmpty(getValueText())) {
            float value = 0;
            if (forcedMinMax) {
                value = this.minValue;
            }

            removeTextChangedListener(textWatcher);
            String text = decimalFormat.format(value);
            setValueText(text);
            setSelection(text.length());
            addTextChangedListener(textWatcher);

            lastValue = value;
            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(this, value);
            }
        } else {
            float value = getValue();

            // The unclamped value is compared, so committing unchanged text twice notifies only
            // once.
            if (Float.compare(lastValue, value) == 0) {
                return;
            }

            // With min 10, max 100 and clamping on, text "150" is rewritten to 100, lastValue
            // becomes 100 and the listener receives 100.
            if (forcedMinMax) {
                if (Float.compare(value, this.minValue) < 0) {
                    value = this.minValue;
                    removeTextChangedListener(textWatcher);
                    String text = decimalFormat.format(value);
                    setValueText(text);
                    setSelection(text.length());
                    addTextChangedListener(textWatcher);
                } else if (Float.compare(value, this.maxValue) > 0) {
                    value = this.maxValue;
                    removeTextChangedListener(textWatcher);
                    String text = decimalFormat.format(value);
                    setValueText(text);
                    setSelection(text.length());
                    addTextChangedListener(textWatcher);
                }
            }

            lastValue = value;
            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(this, value);
            }
        }
    }

    public void updateHint() {
        // Shows minValue in the current format; nothing in this class calls it, so callers refresh
        // it after changing minValue or the mode.
        setHint(decimalFormat.format(minValue));
    }

    /**
     * Switches only on a real change: a virtual pin enters edit mode, and any other or empty pin
     * returns to view mode with fractional text rounded. A locked field ignores this.
     */
    public void updateFromPin(Pin pin) {
        if (locked) {
            return;
        }

        if (Pin.isNotEmptyPin(pin)) {
            if (pin.getType() == PinType.VIRTUAL) {
                if (!editMode) {
                    switchToEditMode(true);
                }
            } else {
                if (editMode) {
                    switchToViewMode(true);
                }
            }
        } else {
            if (editMode) {
                switchToViewMode(true);
            }
        }
    }

    /**
     * Same rules as updateFromPin, read from the widget.
     */
    public void updateFromWidget(OnePinWidget widget) {
        if (locked) {
            return;
        }

        if (widget.isPinNotEmpty()) {
            if (widget.getPinType() == PinType.VIRTUAL) {
                if (!editMode) {
                    switchToEditMode(true);
                }
            } else {
                if (editMode) {
                    switchToViewMode(true);
                }
            }
        } else {
            if (editMode) {
                switchToViewMode(true);
            }
        }
    }
}
