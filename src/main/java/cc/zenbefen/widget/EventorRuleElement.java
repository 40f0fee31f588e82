/*
 * Builds a horizontal row of a themed label followed by an inline emoji-capable edit field. The
 * row is drawn on a rounded, optionally stroked background that changes when pressed. initView
 * builds both children and the two background drawables, then applies the current app theme.
 * applyTheme later recolors those same drawables and text styles in place, and skips any theme
 * whose name matches the last one applied. SafeEditText routes posted work through its own Handler
 * so pending callbacks are dropped when it leaves the window. It also absorbs
 * NullPointerExceptions from long clicks on devices flagged as crash-prone.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import cc.zenbefen.R;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetSettings;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;
import com.zenbefen.android.widget.ThemeAware;
import com.zenbefen.android.widget.themed.ThemedTextView;

import widget.emoji.EmojiEditText;
import app.resources.AppLog;
import app.util.DisplayUtils;

/**
 * Rule element made of a label followed by an inline edit field.
 */
public class EventorRuleElement extends LinearLayout implements ThemeAware {

    private ThemedTextView textView;
    private SafeEditText editView;

    /**
     * Name of the last theme applied. It stays null until the first applyTheme call from initView.
     */
    private String themeName;

    /**
     * Both drawables live inside the state list set as the background, so applyTheme can change
     * them without rebuilding the background.
     */
    private GradientDrawable normalDrawable;
    private GradientDrawable pressedDrawable;

    public EventorRuleElement(Context context) {
        super(context);
        initView(context);
    }

    public EventorRuleElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);

        StateListDrawable backgroundSelector = new StateListDrawable();
        pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);

        // StateListDrawable uses the first matching entry. The pressed entry must therefore come
        // before the wildcard, which matches every state.
        backgroundSelector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        backgroundSelector.addState(StateSet.WILD_CARD, normalDrawable);
        setBackground(backgroundSelector);

        // Used as the label's minimum height and as the edit field's fixed height, so both line up
        // in one row.
        int widgetHeight = context.getResources().getDimensionPixelSize(R.dimen.tag_height);

        textView = new ThemedTextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPaddingRelative(0, 0, 0, 0);
        textView.setMinHeight(widgetHeight);
        LinearLayout.LayoutParams textLayout = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(textView, textLayout);

        editView = new SafeEditText(context);
        editView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // getEdit returns editView, so this line must follow its assignment above.
        editView.setImeActionLabel(getEdit().getResources().getString(R.string.action_done),
                EditorInfo.IME_ACTION_DONE);
        // With wrap_content width, the hint gives an empty field something to measure and tap.
        editView.setHint("_");
        editView.setPaddingRelative(0, 0, 0, 0);
        editView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams editLayout = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                widgetHeight);
        addView(editView, editLayout);

        // default applying theme
        AppTheme theme = ThemeManager.getInstance().getCurrentAppTheme();
        // Runs last because applyTheme styles textView, editView and both drawables, all of which
        // are created above.
        applyTheme(theme);
    }

    /**
     * Both orientation setters act only when the current orientation differs from the target.
     */
    public void setHorizontal() {
        if (getOrientation() == VERTICAL) {
            setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    public void setVertical() {
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            setOrientation(LinearLayout.VERTICAL);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // TextUtils.equals treats two nulls as equal. A theme with the same name but changed
        // settings is not reapplied.
        if (TextUtils.equals(theme.getName(), themeName)) {
            return;
        }
        themeName = theme.getName();

        WidgetSettings settings = theme.widgetSettings;
        ButtonStyle button = settings.button;

        ButtonStyle.ButtonStyleDetails eventorButton = settings.eventor.elementButton;
        TextStyle textStyle = theme.getTextStyle(eventorButton.getLabelTextStyle());

        Context context = getContext();

        // A value of -1 means the element has no stroke, and both drawables then get width 0.
        int strokeColor = eventorButton.getStrokeColor();
        if (strokeColor != -1) {
            // The pressed stroke takes the global button's selected alpha. The normal stroke uses
            // the color as is.
            int pressedStrokeColor = theme.parseColor(strokeColor, button.getSelectedAlpha());
            int strokeColor2 = theme.parseColor(strokeColor);
            int strokeWidth = eventorButton.getStrokeWidth();
            if (strokeWidth == -1) { // use global
                strokeWidth = button.getStrokeWidth();
            }
            // The width is converted from dp to pixels after the fallback, so the global value is
            // also treated as dp.
            strokeWidth = DisplayUtils.dpToPx(strokeWidth, context);

            normalDrawable.setStroke(strokeWidth, strokeColor2);
            pressedDrawable.setStroke(strokeWidth, pressedStrokeColor);
        } else {
            normalDrawable.setStroke(0, 0);
            pressedDrawable.setStroke(0, 0);
        }

        // Radius precedence is element percent, then element dp, then global percent, then global
        // dp. Percent values scale button_height, not this view's height. For example, a 48px
        // button_height at 25 percent gives 12px, and integer division drops any fraction.
        int radius;
        if (eventorButton.getCornerRadiusInPercent() != -1 || eventorButton.getCornerRadius() != -1) {
            if (eventorButton.getCornerRadiusInPercent() != -1) {
                int minHeight = context.getResources().getDimensionPixelSize(R.dimen.button_height);
                radius = minHeight * eventorButton.getCornerRadiusInPercent() / 100;
            } else {
                radius = DisplayUtils.dpToPx(eventorButton.getCornerRadius(), context);
            }
        } else {
            if (button.getCornerRadiusInPercent() != -1) {
                int minHeight = context.getResources().getDimensionPixelSize(R.dimen.button_height);
                radius = minHeight * button.getCornerRadiusInPercent() / 100;
            } else {
                radius = DisplayUtils.dpToPx(button.getCornerRadius(), context);
            }
        }
        normalDrawable.setCornerRadius(radius);
        pressedDrawable.setCornerRadius(radius);

        // A negative background color leaves both states transparent. Otherwise the pressed fill's
        // alpha is the product of the element's background alpha and the global selected alpha.
        if (eventorButton.getBackgroundColor() >= 0) {
            int oldBg = theme.parseColor(eventorButton.getBackgroundColor(),
                    eventorButton.getBackgroundAlpha());
            int oldBgPressed = theme.parseColor(eventorButton.getBackgroundColor(),
                    eventorButton.getBackgroundAlpha() * button.getSelectedAlpha());

            normalDrawable.setColor(oldBg);
            pressedDrawable.setColor(oldBgPressed);
        } else {
            normalDrawable.setColor(0);
            pressedDrawable.setColor(0);
        }

        // The label and the edit field share one text style and one color.
        ThemedTextView.applyTextStyle(textView, theme, textStyle);
        ThemedTextView.applyTextStyle(editView, theme, textStyle);
        int textColor = theme.parseColor(textStyle.getColor());
        textView.setTextColor(textColor);
        editView.setTextColor(textColor);
    }

    /**
     * EditText with a transparent background whose posted work is owned by a Handler of its own.
     */
    public static final class SafeEditText extends EmojiEditText {

        private Handler handler;

        public SafeEditText(Context context) {
            super(context);
            initHandler(context);
        }

        private void initHandler(Context context) {
            // The no-argument Handler binds to the Looper of the thread that constructs the view.
            handler = new Handler();
            setBackgroundColor(0x00000000);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // A null token removes every pending callback and message, so nothing posted through
            // this view runs after detach.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public boolean post(Runnable action) {
            // handler is still null while the superclass constructor runs, because initHandler
            // runs afterwards. Posts made during that time go to the view's own queue.
            if (handler == null) {
                return super.post(action);
            } else {
                return handler.post(action);
            }
        }

        @Override
        public boolean postDelayed(Runnable action, long delayMillis) {
            if (handler == null) {
                return super.postDelayed(action, delayMillis);
            } else {
                return handler.postDelayed(action, delayMillis);
            }
        }

        /**
         * On a flagged device, a NullPointerException from the platform long-click is logged with
         * the view id and reported as handled by returning true. On other devices the call passes
         * straight through.
         */
        @Override
        public boolean performLongClick() {
            if (DisplayUtils.isLongClickCrashProne()) {
                try {
                    return super.performLongClick();
                } catch (NullPointerException exc) {
                    AppLog.logException("EditText", "id=" + getId(), exc);
                    return true;
                }
            }

            return super.performLongClick();
        }

        /**
         * Applies the same guard as performLongClick() to the overload that takes touch
         * coordinates.
         */
        @Override
        public boolean performLongClick(float x, float y) {
            if (DisplayUtils.isLongClickCrashProne()) {
                try {
                    return super.performLongClick(x, y);
                } catch (NullPointerException exc) {
                    AppLog.logException("EditText", "id=" + getId(), exc);
                    return true;
                }
            }

            return super.performLongClick(x, y);
        }
    }

    public SafeEditText getEdit() {
        return editView;
    }

    public ThemedTextView getText() {
        return textView;
    }

    public String getThemeName() {
        return themeName;
    }

}
