package cc.zenbefen.widget.sensor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenbefen.android.widget.themed.PinButton;
import com.zenbefen.android.widget.themed.text.PromptTextView;

import java.util.Locale;

/**
 * The pin of a sensor that streams several values at once, with one line per value telling
 * which position of the array sent to the pin holds it (e.g. "0: X axis").
 */
public class StreamView extends LinearLayout {

    private final PinButton pinButton;

    public StreamView(Context context) {
        this(context, null);
    }

    public StreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pinButton = new PinButton(context);
        addView(pinButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public PinButton getPinButton() {
        return pinButton;
    }

    /**
     * Replaces the description lines; the pin button stays first.
     */
    public void setDescriptionArray(String[] descriptions) {
        removeViews(1, getChildCount() - 1);
        for (int i = 0; i < descriptions.length; i++) {
            PromptTextView line = new PromptTextView(getContext());
            line.setText(String.format(Locale.getDefault(), "%d: %s", i, descriptions[i]));
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
