/*
 * Makes a TitleBlock Checkable: the end view holds a check mark shown only while checked, and
 * setChecked, which toggle also uses, updates the flag and the mark together.
 */
package com.zenbefen.android.widget.block;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * TitleBlock with a check mark at its end that shows while it is checked.
 */
public class CheckBoxTitleBlock extends TitleBlock implements Checkable {

    private boolean checked;

    public CheckBoxTitleBlock(Context context) {
        this(context, null);
    }

    public CheckBoxTitleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        endView.setText("\u2713");
        // INVISIBLE rather than GONE keeps the mark's space, so the title doesn't shift when the
        // row is checked.
        endView.setVisibility(INVISIBLE);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        endView.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
