/*
 * Stacks a text hint above a seek bar in a vertical layout and keeps the hint's text and
 * horizontal position in step with the bar's progress. The inner listener is set once in the
 * constructor and never replaced. It calls updateHint on every progress change, then forwards all
 * three callbacks to the outside listener, which may be changed or null at any time. updateHint
 * also runs after layout, after setProgress and after a formatter change, because the thumb's
 * position is known only once the bar has been laid out.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.ThemeAware;

/**
 * SeekBar with a hint above its thumb that shows the progress, formatted by a ProgressFormatter
 * (plain number by default). The hint follows the thumb.
 */
public class HintSeekBarLayout extends LinearLayout implements ThemeAware {

    public interface ProgressFormatter {
        String format(int progress);
    }

    private final ThemedTextView hint;
    private final AppCompatSeekBar seekBar;
    private ProgressFormatter formatter;
    /**
     * The outside listener; setting it does not bypass the hint updates done by the inner one.
     */
    private SeekBar.OnSeekBarChangeListener listener;

    public HintSeekBarLayout(Context context) {
        this(context, null);
    }

    public HintSeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        hint = new ThemedTextView(context);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar = new AppCompatSeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                updateHint();
                if (listener != null) {
                    listener.onProgressChanged(bar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(bar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(bar);
                }
            }
        });
        // Sets the first text only; the bar has no width yet, so positioning waits for onLayout.
        updateHint();
    }

    private void updateHint() {
        int progress = seekBar.getProgress();
        hint.setText(formatter == null ? String.valueOf(progress) : formatter.format(progress));
        // Skipped before the first layout, when the bar's width is zero and the thumb bounds give
        // no usable position.
        if (seekBar.getThumb() != null && seekBar.getWidth() > 0) {
            // Thumb bounds are relative to the bar's padded area, so the bar's left edge and left
            // padding are added and the thumb offset subtracted to get an x in this layout; e.g.
            // left 0, padding 16, thumb center 100 and offset 16 give 100.
            float thumbX = seekBar.getLeft() + seekBar.getThumb().getBounds().centerX()
                    + seekBar.getPaddingLeft() - seekBar.getThumbOffset();
            // Centers the hint on the thumb but never lets it start left of this layout's edge;
            // e.g. thumb 20 and hint width 60 give max(0, -10) = 0.
            hint.setTranslationX(Math.max(0, thumbX - hint.getWidth() / 2f));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateHint();
    }

    public void setProgressFormatter(ProgressFormatter formatter) {
        this.formatter = formatter;
        updateHint();
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        seekBar.setMax(max);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        // Called here too because setting the bar to its current value fires no change callback.
        updateHint();
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        hint.applyTheme(appTheme);
        ColorStateList primary = ColorStateList.valueOf(appTheme.getPrimaryColor());
        seekBar.setProgressTintList(primary);
        seekBar.setThumbTintList(primary);
    }
}
