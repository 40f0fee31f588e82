package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * ThemedEditText for passwords: the text is masked and keeps the theme's typeface.
 */
public class PasswordThemedEditText extends ThemedEditText {

    public PasswordThemedEditText(Context context) {
        super(context);
        init();
    }

    public PasswordThemedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A password input type switches the typeface to monospace; the themed one is put back.
        Typeface typeface = getTypeface();
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTypeface(typeface);
    }
}
