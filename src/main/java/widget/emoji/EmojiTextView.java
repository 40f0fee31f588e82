package widget.emoji;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

/**
 * Text view whose input filters and all-caps handling go through an EmojiTextViewHelper.
 */
public class EmojiTextView extends AppCompatTextView {

    private boolean initialized;

    private EmojiTextViewHelper helper;

    public EmojiTextView(Context context) {
        super(context);
        init();
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (!initialized) {
            initialized = true;
            getEmojiTextViewHelper().updateTransformationMethod();
        }
    }

    /**
     * Created lazily since superclass constructors may call overridden setters before fields
     * exist. It checks that EmojiCompat is configured before using it, as the app does not set
     * it up.
     */
    private EmojiTextViewHelper getEmojiTextViewHelper() {
        if (helper == null) {
            helper = new EmojiTextViewHelper(this, false);
        }
        return helper;
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        // The helper is told of the change after the base view has applied it.
        getEmojiTextViewHelper().setAllCaps(allCaps);
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        super.setFilters(getEmojiTextViewHelper().getFilters(filters));
    }
}
