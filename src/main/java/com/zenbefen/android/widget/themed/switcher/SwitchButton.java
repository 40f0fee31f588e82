package com.zenbefen.android.widget.themed.switcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.ThemeAware;

/**
 * On/off switch drawn as a rounded track with a round thumb: the track takes the theme's primary
 * color when on. A click toggles it.
 */
public class SwitchButton extends View implements Checkable, ThemeAware {

    public interface SwitchCheckedListener {
        void onCheckedChanged(SwitchButton switchButton, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private int onColor = Color.GREEN;
    private int offColor = Color.GRAY;
    private int thumbColor = Color.WHITE;
    private SwitchCheckedListener listener;

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        if (appTheme == null) {
            return;
        }
        onColor = appTheme.getPrimaryColor();
        int labelColor = appTheme.parseColor(appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle()));
        offColor = Color.argb(80, Color.red(labelColor), Color.green(labelColor), Color.blue(labelColor));
        thumbColor = appTheme.getLightColor();
        invalidate();
    }

    public void setOnCheckedChangeListener(SwitchCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * The listener hears only real changes.
     */
    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = track.height() / 2;
        paint.setColor(checked ? onColor : offColor);
        canvas.drawRoundRect(track, radius, radius, paint);

        float inset = radius / 6;
        float cx = checked ? track.right - radius : track.left + radius;
        paint.setColor(thumbColor);
        canvas.drawCircle(cx, track.centerY(), radius - inset, paint);
    }
}
