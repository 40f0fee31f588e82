package widget.emoji;

import android.content.Context;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.emoji2.viewsintegration.EmojiEditTextHelper;

/**
 * Edit text whose key listener and input connection are routed through an EmojiEditTextHelper.
 */
public class EmojiEditText extends AppCompatEditText {

    /**
     * Guards init so the attribute read and the key listener wrapping run only once per instance.
     */
    private boolean initialized;

    private EmojiEditTextHelper helper;

    public EmojiEditText(Context context) {
        super(context);
        init(null, 0);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, res.Attrs.editTextStyle);
    }

    private void init(final AttributeSet attrs, final int defStyle) {
        if (!initialized) {
            initialized = true;
            EmojiEditTextAttributes styledAttributes = new EmojiEditTextAttributes(this, attrs, defStyle, 0);
            int maxEmojiCount = styledAttributes.getMaxEmojiCount();
            setMaxEmojiCount(maxEmojiCount);
            // Re-apply the current key listener so it gets wrapped by the emoji helper
            setKeyListener(super.getKeyListener());
        }
    }

    /**
     * Created lazily because the superclass constructor can call overridden setters such as
     * setKeyListener before this class's fields are initialised. The app does not set up
     * EmojiCompat, so the helper checks that it is configured before using it.
     */
    private EmojiEditTextHelper getEmojiEditTextHelper() {
        if (helper == null) {
            helper = new EmojiEditTextHelper(this, false);
        }
        return helper;
    }

    public int getMaxEmojiCount() {
        return getEmojiEditTextHelper().getMaxEmojiCount();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The helper wraps the connection the base view creates, so the super call must come
        // first.
        final InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        return getEmojiEditTextHelper().onCreateInputConnection(inputConnection, outAttrs);
    }

    @Override
    public void setKeyListener(KeyListener keyListener) {
        // A null listener is passed through unwrapped instead of being handed to the helper.
        super.setKeyListener(keyListener != null ? getEmojiEditTextHelper().getKeyListener(keyListener) :
                null);
    }

    public void setMaxEmojiCount(int maxEmojiCount) {
        getEmojiEditTextHelper().setMaxEmojiCount(maxEmojiCount);
    }

}
