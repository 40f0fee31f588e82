package com.zenbefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenbefen.android.themes.FontManager;

/**
 * Shows one glyph of the app's icon font (assets/icons.ttf) as text, so it is colored with
 * setTextColor and sized with setTextSize.
 */
public class IconView extends AppCompatTextView {

    public IconView(Context context) {
        super(context);
        init();
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            setTypeface(FontManager.getInstance().getIconFont(getContext()));
        }
    }
}
