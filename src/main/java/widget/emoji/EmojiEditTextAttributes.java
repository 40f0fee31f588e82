/*
 * Reads maxEmojiCount once from the view's XML attributes and style defaults, falling back to
 * Integer.MAX_VALUE when the attribute is absent, and recycles the TypedArray as soon as the value
 * is read.
 */
package widget.emoji;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.R;

/**
 * The emoji attributes of an EmojiEditText in XML: maxEmojiCount, unlimited when not given.
 */
final class EmojiEditTextAttributes {

    private final int maxEmojiCount;

    EmojiEditTextAttributes(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.EmojiEditText, defStyleAttr, defStyleRes);
        maxEmojiCount = a.getInteger(R.styleable.EmojiEditText_maxEmojiCount, Integer.MAX_VALUE);
        a.recycle();
    }

    int getMaxEmojiCount() {
        return maxEmojiCount;
    }
}
