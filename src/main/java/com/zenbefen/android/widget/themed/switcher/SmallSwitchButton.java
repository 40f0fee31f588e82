/*
 * Works like SwitchButton but measures to a fixed 36x20 dp plus padding, and passes that size to
 * the superclass as exact. Its listener type receives this SmallSwitchButton;
 * setOnCheckedChangeListener wraps it in a base SwitchCheckedListener.
 */
package com.zenbefen.android.widget.themed.switcher;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A smaller SwitchButton (36x20 dp), for switches set in a line of text such as the settings of
 * the About screen.
 */
public class SmallSwitchButton extends SwitchButton {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmallSwitchButton switchButton, boolean isChecked);
    }

    public SmallSwitchButton(Context context) {
        super(context);
    }

    public SmallSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        // Null clears the base listener; the wrapper passes this view along rather than the base
        // button argument.
        setOnCheckedChangeListener(listener == null ? null : new SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                listener.onCheckedChanged(SmallSwitchButton.this, isChecked);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At a density of 3 with no padding this is 108x60 px, which resolveSize may shrink to an
        // AT_MOST limit or replace with an EXACTLY size.
        int width = resolveSize((int) (36 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (20 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // Passed as EXACTLY so the superclass uses this size instead of measuring on its own.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
