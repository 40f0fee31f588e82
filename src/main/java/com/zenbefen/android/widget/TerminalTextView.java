package com.zenbefen.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that stops requesting re-layout once its text has been updated
 * through appendText or setTextWithoutUpdate.
 */
public class TerminalTextView extends TextView {

    /**
     * False until appendText or setTextWithoutUpdate returns; then it stays true and blocks every
     * later requestLayout.
     */
    private boolean appending;

    public TerminalTextView(Context context) {
        super(context);
    }

    public TerminalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TerminalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TerminalTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void appendText(CharSequence text) {
        // Cleared first so this append can still request layout; set again afterwards.
        appending = false;
        super.append(text);
        appending = true;
    }

    /**
     * Requests re-layout as usual until the flag has been set by appendText or setTextWithoutUpdate.
     */
    @Override
    public void requestLayout() {
        if (!appending) {
            super.requestLayout();
        }
    }

    /**
     * Same flag handling as appendText, but replaces the whole text.
     */
    public void setTextWithoutUpdate(CharSequence text) {
        appending = false;
        super.setText(text);
        appending = true;
    }

}
