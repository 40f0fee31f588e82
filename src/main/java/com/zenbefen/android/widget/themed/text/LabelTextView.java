package com.zenbefen.android.widget.themed.text;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.widget.themed.ThemedTextView;

/**
 * Title of a settings block, in the body's label style.
 */
public class LabelTextView extends ThemedTextView {

    public LabelTextView(Context context) {
        super(context);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
