/*
 * Extends the compat EditText so subclasses get one hook for focus changes and long clicks can't
 * crash the view. onFocusChanged runs the platform handling first and then calls
 * onFocusStateChanged. When DisplayUtils reports the fix is needed, both performLongClick
 * overloads catch a NullPointerException from the platform, log it with the view id and report the
 * click as handled; otherwise they call straight through.
 */
package com.zenbefen.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.resources.AppLog;
import app.util.DisplayUtils;

/**
 * EditText base of the themed inputs. Subclasses hear focus changes through onFocusStateChanged,
 * and long clicks survive the platform NullPointerException that some devices throw.
 */
public class BaseEditText extends AppCompatEditText {

    public BaseEditText(Context context) {
        super(context);
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        onFocusStateChanged(focused);
    }

    /**
     * Empty by default; subclasses override it to react once the platform has handled the focus
     * change.
     */
    protected void onFocusStateChanged(boolean gainFocus) {
    }

    @Override
    public boolean performLongClick() {
        if (DisplayUtils.isLongClickFixNeeded()) {
            try {
                return super.performLongClick();
            } catch (NullPointerException e) {
                AppLog.logError("BaseEditText", "id=" + getId(), e);
                // Returning true reports the long click as handled even though the platform call
                // failed.
                return true;
            }
        }
        return super.performLongClick();
    }

    @Override
    public boolean performLongClick(float x, float y) {
        if (DisplayUtils.isLongClickFixNeeded()) {
            try {
                return super.performLongClick(x, y);
            } catch (NullPointerException e) {
                AppLog.logError("BaseEditText", "id=" + getId(), e);
                return true;
            }
        }
        return super.performLongClick(x, y);
    }
}
