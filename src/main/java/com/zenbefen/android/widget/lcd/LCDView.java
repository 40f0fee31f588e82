/*
 * Draws a 16-by-2 character display: a rounded background with each of 32 cells drawn in an LED
 * board font. writeText copies text into a flat 32-character buffer, addressed as row * 16 +
 * column, and caches one String per cell. onSizeChanged splits the padded area into cells and
 * chooses the text size that onDraw uses.
 */
package com.zenbefen.android.widget.lcd;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.R;

import com.zenbefen.android.widget.font.FontHelper;
import com.zenbefen.android.widget.font.FontType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LCDView extends View {

    private static final Logger logger = LoggerFactory.getLogger(LCDView.class);

    /**
     * Candidate text sizes, in ascending order, that onSizeChanged snaps to.
     */
    private static final int[] textSizes = new int[] {17, 25, 33, 42, 50, 58, 67, 75, 93, 116};

    /**
     * Flat buffer for both rows: index 0 to 15 is row 0, and 16 to 31 is row 1.
     */
    private char[] chars = new char[32];
    private String[] charStrings = new String[32];
    private Rect textBounds = new Rect();

    private float charWidth;
    private float charHeight;

    private Paint backgroundPaint;
    private Paint textPaint;
    private Paint borderPaint;
    private RectF backgroundRect = new RectF();

    private int paddingHorizontal;
    private int paddingVertical;
    private int cornerRadius;

    public LCDView(Context context) {
        super(context);
        initialize();
    }

    public LCDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public LCDView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LCDView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        Resources resources = getResources();

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);

        cornerRadius = resources.getDimensionPixelOffset(R.dimen.lcd_background_corner_radius);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(FontHelper.getTypeface(getContext(), FontType.ENHANCED_LED_BOARD));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);

        paddingHorizontal = resources.getDimensionPixelSize(R.dimen.lcd_padding_hor);
        paddingVertical = resources.getDimensionPixelSize(R.dimen.lcd_padding_vert);
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        // Fills the buffer with spaces. Without this, each cell would hold the default '\0'
        // character.
        clear();
    }

    /**
     * Caches each character as a String so onDraw can reuse them instead of building 32 Strings on
     * every frame.
     */
    private void refreshStrings() {
        for (int i = 0; i < 32; i++) {
            charStrings[i] = String.valueOf(chars[i]);
        }
        invalidate();
    }

    public void setColor(int color) {
        backgroundPaint.setColor(color);
        // setColor also replaces the alpha with the color's own value, so the enabled or disabled
        // alpha is applied again afterwards.
        backgroundPaint.setAlpha(isEnabled() ? 255 : 150);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        backgroundPaint.setAlpha(enabled ? 255 : 150);
        invalidate();
    }

    public void clear() {
        for (int i = 0; i < 32; i++) {
            chars[i] = ' ';
        }
        refreshStrings();
    }

    public void writeText(int x, int y, String text) {
        int start = (y * 16) + x;

        // Text lying wholly before index 0, or starting past index 32, is ignored.
        if (start < -text.length() || start > 32) {
            return;
        }

        // A negative start drops the leading characters that fall before the buffer. For x = -2, y
        // = 0 and "HELLO", start is -2, and "LLO" is written from index 0.
        if (start < 0) {
            text = text.substring(Math.abs(start));
            start = 0;
        }

        // Characters past column 15 continue into the next row, and anything past index 31 is
        // dropped. For x = 14, y = 0 and "HELLO", all five characters land at indices 14 to 18, so
        // "LLO" starts row 1.
        text.getChars(0, Math.min(text.length(), 32 - start), chars, start);
        refreshStrings();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);

        for (int i = 0; i < 32; i++) {
            textPaint.getTextBounds(chars, i, 1, textBounds);

            // Cell centre: for i = 17 the cell is column 1 of row 1. Adding half the text size to
            // y moves the baseline down so the glyph sits roughly centred in its cell.
            float textCenterX = (i % 16) * charWidth + charWidth / 2 + paddingHorizontal;
            float textCenterY = (i / 16) * charHeight + charHeight / 2 + paddingVertical + textPaint.getTextSize() / 2;

            canvas.drawText(charStrings[i], textCenterX, textCenterY, textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The padding is subtracted on both sides before the space is split into 16 columns and 2
        // rows. This matches the padding set in initialize.
        charWidth = 1.0f * (w - 2 * paddingHorizontal) / 16;
        charHeight = 1.0f * (h - 2 * paddingVertical) / 2;
        backgroundRect.left = 0;
        backgroundRect.top = 0;
        backgroundRect.right = w;
        backgroundRect.bottom = h;

        // Text is sized to two thirds of a cell's height.
        int textSize = (int) (charHeight * 2.0f / 3.0f);
        logger.debug("onSizeChanged: 0 textSize={}", textSize);
        // use the largest predefined size not above the computed one; keep the computed size
        // when it is below the smallest or at least the largest predefined size
        int previousSize = textSize;
        // For a computed size of 40, the loop passes 17, 25 and 33, stops at 42, and uses 33. A
        // computed size of 10 stops at 17 and keeps 10.
        for (int ts : textSizes) {
            if (ts > textSize) {
                logger.debug("onSizeChanged: 1 size={}", ts);
                textSize = previousSize;
                break;
            }
            previousSize = ts;
        }

        logger.debug("onSizeChanged: 1 textSize={}", textSize);

        textPaint.setTextSize(textSize);
    }
}
