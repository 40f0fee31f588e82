/*
 * Horizontal slider in which a thumb ImageView moves over a SliderProgressDrawable background that
 * fills the track up to the thumb's centre. The thumb and its ViewDragHelper are created only in
 * onFinishInflate, so anything that touches the thumb relies on inflation having run first.
 * Progress maps to the thumb's left edge as slideRange * progress / max and is reapplied after
 * each layout. Every computed position passes through the drag callback's horizontal clamp.
 * Touches on the thumb, or any touch during a drag, go to the drag helper, while a press elsewhere
 * slides the thumb there through computeScroll.
 */
package com.zenbefen.android.widget.slider;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import cc.zenbefen.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SliderView extends FrameLayout {

    static final Logger log = LoggerFactory.getLogger(SliderView.class);

    int thumbLeft;
    int width;
    /**
     * Range of left positions the thumb can take along the track: the view width minus the thumb's
     * measured width, e.g. 400 - 40 = 360, set in onSizeChanged.
     */
    int slideRange;

    int max;
    /**
     * Only setProgress assigns this in this class, and it is stored unclamped; a max of 0 puts the
     * thumb at position 0.
     */
    int progress;

    private ViewDragHelper dragHelper;
    private SliderProgressDrawable progressDrawable;
    private boolean dragging;
    private Drawable thumbDrawable;
    private OnSliderChangedListener sliderListener;

    /**
     * Besides driving the drag helper, setProgress and the touch-down slide call the callback
     * directly, so every thumb position goes through the same clamp.
     */
    private final ViewDragHelper.Callback dragCallback = new SliderDragCallback(this);

    /**
     * Null until initThumb runs from onFinishInflate.
     */
    ImageView thumb;

    public SliderView(Context context) {
        super(context);
        initBackground();
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SliderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBackground();
    }

    /**
     * Only the horizontal position counts, in this view's coordinates, so a turned slider (the
     * vertical one) compares along its track too. The bounds are strict, so a touch exactly on
     * the thumb's left or right edge counts as off the thumb.
     */
    private boolean isTouchOnThumb(MotionEvent ev) {
        int x = (int) ev.getX();
        return x > thumb.getLeft() && x < thumb.getRight();
    }

    /**
     * Builds the progress drawable from dimension and colour resources and makes it this view's
     * background, so the track and the fill are drawn as background rather than by a child view.
     */
    protected void initBackground() {
        Resources resources = getResources();
        int progressHeight = resources.getDimensionPixelSize(R.dimen.slider_progress_height);
        int progressRadius = resources.getDimensionPixelSize(R.dimen.slider_progress_radius);
        int linePadding = resources.getDimensionPixelSize(R.dimen.slider_progress_padding);
        int bgHeight = resources.getDimensionPixelSize(R.dimen.slider_bg_height);
        int bgColor = resources.getColor(R.color.slider_bg);
        int progressColor = resources.getColor(R.color.slider_line);
        progressDrawable = new SliderProgressDrawable(progressHeight, progressRadius, linePadding, bgHeight, bgColor, progressColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.setBackground(progressDrawable);
        } else {
            super.setBackgroundDrawable(progressDrawable);
        }
    }

    /**
     * The thumb's height is fixed from slider_handle_height while its width wraps content, and
     * adjustViewBounds lets that width follow the drawable's aspect ratio. The drag helper is
     * created only after the thumb is added.
     */
    protected void initThumb() {
        thumb = new ImageView(getContext());
        thumb.setAdjustViewBounds(true);

        Resources res = getResources();
        int handWidth = res.getDimensionPixelSize(R.dimen.slider_handle_height);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, handWidth);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(thumb, params);

        this.dragHelper = ViewDragHelper.create(this, 1.f, dragCallback);
    }

    /**
     * The fill ends at the thumb's centre, e.g. a left of 100 with a width of 40 gives 120.
     */
    protected void updateProgressPosition() {
        progressDrawable.setProgressPosition(thumb.getLeft() + thumb.getWidth()/2);
    }

    /**
     * Steps a smoothSlideViewTo animation; while the helper is still settling, another frame is
     * requested, so this runs again until the thumb arrives.
     */
    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    protected void onDragStarted() {
        dragging = true;
    }

    /**
     * The listener is told before the dragging flag clears, so the drag still counts as active
     * during the callback.
     */
    protected void onDragEnded() {
        if (sliderListener != null) {
            sliderListener.onTrackingStopped(this);
        }
        dragging = false;
    }

    /**
     * Reports the stored progress field, so whoever moves the thumb must update progress before
     * calling this.
     */
    protected void notifyProgressChanged() {
        updateProgressPosition();
        if (sliderListener != null) {
            sliderListener.onProgressChanged(this, progress);
        }
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initThumb();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled slider intercepts nothing, so touches reach the children as usual.
        if (!isEnabled()) {
            return false;
        }

        log.debug("onInterceptTouchEvent: event={}", ev);

        // Up and cancel events stop the drag helper instead of being intercepted
        final int action = ev.getActionMasked();
        if (action != MotionEvent.ACTION_CANCEL &&
                action != MotionEvent.ACTION_UP) {
            // Let the drag helper inspect the event
            dragHelper.shouldInterceptTouchEvent(ev);
            // Interception is claimed whatever the helper decides, so the rest of the gesture
            // reaches onTouchEvent.
            return true;
        } else {
            dragHelper.cancel();
            return false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // super.onLayout puts the thumb back at its layout position, so progress is reapplied to
        // move the thumb to its place on the current track.
        setProgress(progress);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        log.debug("onSizeChanged: w={} h={} thumbWidth={}", w, h, thumb.getMeasuredWidth());
        width = w;
        // Uses the thumb's measured width, which measurement has set before the size change is
        // reported.
        slideRange = width - thumb.getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }

        log.debug("onTouchEvent: event={}", ev);

        // Checking if touch was on handler
        if (isTouchOnThumb(ev) || dragging) {
            // An ArrayIndexOutOfBoundsException from the helper is logged and the event is
            // reported as unhandled.
            try {
                // Let the drag helper process the event
                dragHelper.processTouchEvent(ev);
                return true;
            } catch (ArrayIndexOutOfBoundsException e) {
                log.error("onTouchEvent", e);
                return false;
            }
        } else {
            // Off the thumb, only a press acts and starts a smooth slide; other off-thumb events
            // go unhandled.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Centres the thumb on the touch, e.g. x 300 with a 40 px thumb targets left 280.
                // It goes through the callback's clamp exactly as setProgress does.
                final int x = (int) ev.getX() - thumb.getMeasuredWidth() / 2;
                final int l = dragCallback.clampViewPositionHorizontal(thumb, x, 0);
                log.debug("onTouchEvent: smoothSlideViewTo x={} left={} top={}", x, l, thumb.getTop());
                dragHelper.smoothSlideViewTo(thumb, l, thumb.getTop());
                ViewCompat.postInvalidateOnAnimation(this);
                return true;
            }
        }
        return false;
    }

    public void setMax(int max) {
        // Only redraws the fill from the thumb's current place; the thumb moves to the new scale
        // at the next setProgress or layout.
        this.max = max;
        updateProgressPosition();
    }

    public void setOnSliderChangedListener(OnSliderChangedListener sliderListener) {
        this.sliderListener = sliderListener;
    }

    /**
     * Example: slideRange 360, progress 25 and max 100 give 9000 / 100 = 90, which the callback
     * then clamps. The thumb is shifted by the difference from its current left, and the listener
     * is not called.
     */
    public void setProgress(int progress) {
        this.progress = progress;

        int thumb_x_pos = 0;
        if (this.max != 0) {
            thumb_x_pos = (slideRange * progress) / this.max;
        }

        final int l = dragCallback.clampViewPositionHorizontal(thumb, thumb_x_pos, 0);
        thumb.offsetLeftAndRight(l - thumb.getLeft());

        updateProgressPosition();
    }

    public void setProgressColor(int color) {
        progressDrawable.setProgressColor(color);
    }

    public void setThumbDrawable(Drawable thumbDrawable) {
        this.thumbDrawable = thumbDrawable;
        thumb.setImageDrawable(thumbDrawable);
    }
}
