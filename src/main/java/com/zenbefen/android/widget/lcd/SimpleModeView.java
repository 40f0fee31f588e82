package com.zenbefen.android.widget.lcd;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.zenbefen.R;

import com.zenbefen.android.util.EditTextHelper;
import com.zenbefen.android.logic.format.FormatPatterns;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.widget.font.FontHelper;
import com.zenbefen.android.widget.pin.PinRequestListener;
import com.zenbefen.android.widget.pin.PinsSplitLayout;

import java.util.regex.Pattern;

public class SimpleModeView extends LinearLayout {

    static final Pattern line1Pattern = FormatPatterns.LINE1_PATTERN;
    static final Pattern line2Pattern = FormatPatterns.LINE2_PATTERN;

    @InjectView(R.id.layout_split)
    PinsSplitLayout pinsLayout;
    @InjectView(R.id.edit_text_line1)
    EditText editTextLine1;
    @InjectView(R.id.edit_text_line2)
    EditText editTextLine2;

    public SimpleModeView(Context context) {
        super(context);
        initViews();
    }

    public int getPinMin(int i) {
        return pinsLayout.getPinMin(i);
    }

    /**
     * Order matters here: the layout must be inflated into this view before ButterKnife.inject,
     * because binding looks the ids up among the inflated children.
     */
    protected void initViews() {
        setOrientation(VERTICAL);

        inflate(getContext(), R.layout.settings_view_lcd_simple, this);
        ButterKnife.inject(this);
        TextView titleEditTextFormat = ButterKnife.findById(this,R.id.title_edit_text);
        titleEditTextFormat.setText(R.string.edit_title_format);

        FontHelper.applyFonts(this);
        EditTextHelper.setupEditText(editTextLine1);
        EditTextHelper.setupEditText(editTextLine2);


        editTextLine1.setOnFocusChangeListener(new LcdFocusChangeListener(this));

        Resources resources = getResources();
        int colorLineOne = resources.getColor(R.color.zenbefen_green);
        int colorLineTwo = resources.getColor(R.color.zenbefen_blue);

        // Indices 0 and 1 pair each pin with its line's color, which is the same color the spans
        // below use for that line's text.
        pinsLayout.setPinsCount(2);
        pinsLayout.setPinColor(0, colorLineOne);
        pinsLayout.setPinColor(1, colorLineTwo);

        ForegroundColorSpan colorSpanOne = new ForegroundColorSpan(colorLineOne);
        ForegroundColorSpan colorSpanTwo = new ForegroundColorSpan(colorLineTwo);
        InputFilter[] filterLine1 = new InputFilter[] { new InputFilter.LengthFilter(16) };

        editTextLine1.setFilters(filterLine1);
        editTextLine1.setHint(R.string.hint_pin_lcd_format_line1);
        editTextLine1.addTextChangedListener(new LcdLineSyncWatcher(editTextLine2, colorSpanOne, colorSpanTwo));

        InputFilter[] filterLine2 = new InputFilter[] { new InputFilter.LengthFilter(16) };
        editTextLine2.setFilters(filterLine2);
        editTextLine2.setHint(R.string.hint_pin_lcd_format_line2);
        editTextLine2.addTextChangedListener(new LcdLineSyncWatcher(editTextLine1, colorSpanOne, colorSpanTwo));
    }


    public void setPinMin(int i, int j) {
        pinsLayout.setPinMin(i, j);
    }


    public void setPin(int i, Pin pin) {
        pinsLayout.setPin(i, pin);
    }


    public int getPinMax(int i) {
        return pinsLayout.getPinMax(i);
    }

    public void setPinMax(int index, int max) {
        pinsLayout.setPinMax(index, max);
    }

    public boolean isPinMappingOn(int index) {
        return pinsLayout.isPinMappingOn(index);
    }

    public Pin getPin(int i) {
        return pinsLayout.getPin(i);
    }

    /**
     * Returns the current text, which is an empty string when the field is blank.
     */
    public String getTextFormatLine1() {
        return editTextLine1.getText().toString();
    }

    public String getTextFormatLine2() {
        return editTextLine2.getText().toString();
    }


    public void setOnPinRequestedListener(PinRequestListener listener) {
        pinsLayout.setOnPinRequestedListener(listener);
    }

    /**
     * Null and empty input both clear the field. Any other text is shown as given, still subject
     * to the 16-character filter.
     */
    public void setTextFormatLine1(String text) {
        if (TextUtils.isEmpty(text)) {
            editTextLine1.setText("");
        } else {
            editTextLine1.setText(text);
        }
    }

    public void setTextFormatLine2(String text) {
        if (TextUtils.isEmpty(text)) {
            editTextLine2.setText("");
        } else {
            editTextLine2.setText(text);
        }
    }

}
