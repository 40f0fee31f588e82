package com.zenbefen.android.widget.joystick;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cc.zenbefen.R;

import com.zenbefen.android.common.JoystickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Draws a round pad with a draggable handle and reports the handle's offset from the center,
 * scaled to the movement ranges, to a moved listener. Touch pressure drives a separate clicked
 * listener. Only one pointer controls the handle at a time.
 */
public class JoystickView extends View {

    private static final Logger logger = LoggerFactory.getLogger(JoystickView.class);
    /**
     * Translate constraint: square box.
     */
    static final int CONSTRAINT_BOX = 0;
    /**
     * Translate constraint: circle.
     */
    static final int CONSTRAINT_CIRCLE = 1;
    /**
     * Orientation: horizontal movement only.
     */
    public static final int LEFT_RIGHT = 1;
    /**
     * Orientation: vertical movement only.
     */
    public static final int TOP_BOTTOM = 2;
    /**
     * User coordinate system: cartesian.
     */
    static final int COORDINATE_CARTESIAN = 0;
    /**
     * User coordinate system: differential.
     */
    static final int COORDINATE_DIFFERENTIAL = 1;

    String TAG = "JoystickView";
    /**
     * Id of the pointer moving the handle, -1 if none.
     */
    private int pointerId = -1;
    /**
     * Distance.
     */
    private double distance;
    /**
     * Angle.
     */
    private double angle;
    /**
     * Translate movement constraint.
     */
    private int movementConstraint;
    /**
     * Horizontal movement range.
     */
    private float movementRangeX;
    /**
     * Vertical movement range.
     */
    private float movementRangeY;
    /**
     * X.
     */
    private int scaledX;
    /**
     * Y.
     */
    private int scaledY;
    /**
     * Output X.
     */
    private int outputX;
    /**
     * Output Y.
     */
    private int outputY;
    /**
     * X axis is inverted.
     */
    private boolean xAxisInverted;
    /**
     * Y axis is inverted.
     */
    private boolean yAxisInverted;
    /**
     * Return to center auto flag.
     */
    private boolean autoReturnToCenter;
    /**
     * Click flag.
     */
    private boolean clicked;
    /**
     * Pressure.
     */
    private float pressure;
    /**
     * Click threshold.
     */
    private float clickThreshold;
    /**
     * User coordinate system.
     */
    private int userCoordinateSystem;

    /**
     * Called from updateAndNotify on moves and from returnToCenter on release; null means no move
     * notifications.
     */
    OnJoystickMovedListener movedListener;
    private OnJoystickClickedListener clickedListener;

    /**
     * Move resolution.
     */
    private float moveResolution;
    /**
     * Last notified X .
     */
    private float lastNotifiedX;
    /**
     * Last notified Y .
     */
    private float lastNotifiedY;
    /**
     * Handler color.
     */
    private int handleColor = Color.WHITE;

    /**
     * Orientation.
     */
    private int orientation = 0;
    /**
     * Screen orientation.
     */
    private JoystickEvent screenOrientation = JoystickEvent.UNKNOWN;

    /*=============================================================================================
     * Fields for drawing.
     *===============================================================================================
     */
    /**
     * View's width.
     */
    private int width;
    /**
     * View's height.
     */
    private int height;
    /**
     * Center point X.
     */
    private int centerX;
    /**
     * Center point Y.
     */
    private int centerY;
    /**
     * Handler X.
     */
    private float handleX;
    /**
     * Handler Y.
     */
    private float handleY;

    /**
     * Background drawable.
     */
    private Drawable backgroundDrawable;
    /**
     * Handler drawable.
     */
    private Drawable handleDrawable;
    /**
     * Handler size.
     */
    private int handleSize;
    /**
     * Background inset.
     */
    private int backgroundInset;
    /**
     * Background radius.
     */
    private int backgroundRadius;
    /**
     * Handler radius.
     */
    private int handleRadius;

    /**
     * Ring radius.
     */
    private int ringRadius;
    /**
     * Handler paint.
     */
    private Paint handlePaint;

    /**
     * Max radius.
     */
    private int maxRadius;
    /**
     * Handle offset X position.
     */
    float handleOffsetX;
    /**
     * Handle offset Y position.
     */
    float handleOffsetY;

    /**
     * Creates the view from code.
     *
     * @param context the Context the view is running in, through which it can access the
     *                current theme, resources, etc.
     */
    public JoystickView(Context context) {
        super(context);
        initialize();
    }

    /**
     * Constructor that is called when inflating a view from XML, supplying
     * attributes that were specified in the XML file.
     *
     * @param context the Context the view is running in, through which it can access the
     *                current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Constructor that is called when inflating a view from XML with a default style.
     *
     * @param context  the Context the view is running in, through which it can access
     *                 the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a reference to a
     *                 style resource that supplies default values for the view. Can be 0
     *                 to not look for defaults.
     */
    public JoystickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Returns the size the parent allows; AT_MOST and EXACTLY both take the spec size as is. With
     * no constraint (UNSPECIFIED) it falls back to 200 px.
     */
    private int measureSize(int measureSpec) {
        int size;

        int mode = MeasureSpec.getMode(measureSpec);
        int measuredSize = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.UNSPECIFIED) {
            size = 200;
        } else {
            size = measuredSize;
        }

        return size;
    }

    /**
     * Handles touch move event.
     *
     * @param event the event
     * @return the boolean
     */
    // For MotionEvent.ACTION_MOVE events.
    private boolean handleTouchMove(MotionEvent event) {
        // Moves are ignored, and false is returned, until a down event has captured a pointer.
        if (pointerId != -1) {

            int pointerIndex = event.findPointerIndex(pointerId);

            float x = event.getX(pointerIndex);
            // Offsets are in the view's unrotated frame. A TOP_BOTTOM joystick never updates X and
            // a LEFT_RIGHT one never updates Y, so the locked axis keeps its last value.
            if (orientation != JoystickView.TOP_BOTTOM) {
                handleOffsetX = x - centerX;
            }
            float y = event.getY(pointerIndex);
            if (orientation != JoystickView.LEFT_RIGHT) {
                handleOffsetY = y - centerY;
            }

            // Clamping and notifying come before the redraw so onDraw sees the constrained offset.
            updateAndNotify();

            invalidate();

            // Pressure comes from the tracked pointer, so click state changes only on move events.
            this.pressure = event.getPressure(pointerIndex);
            updateClickState();

            return true;
        }
        return false;
    }

    /**
     * Defaults are a 10 px inset, X range 10, resolution 1 px, click threshold 0.4 and cartesian
     * output with auto return on. yAxisInverted true makes screen-down positive Y. movementRangeY
     * is not set here and stays 0 until setMovementRangeY, so Y output is 0 until then.
     */
    private void initialize() {
        setFocusable(true);

        backgroundInset = 10;
        Resources res = this.getResources();
        backgroundDrawable = res.getDrawable(R.drawable.wdgt_joystick_bg);
        handleDrawable = res.getDrawable(R.drawable.wdgt_joystick_handler);

        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
        handlePaint.setColor(handleColor);
        handlePaint.setStyle(Paint.Style.FILL);

        setMovementRangeX(10);
        setMoveResolution(1.0f);
        setClickThreshold(0.4f);
        setYAxisInverted(true);
        setXAxisInverted(false);
        setUserCoordinateSystem(COORDINATE_CARTESIAN);
        setAutoReturnToCenter(true);
    }

    /**
     * Clamps each handle offset to the range -maxRadius...maxRadius.
     */
    private void clampPosition() {
        // Box constraint: each axis is clamped on its own, so a diagonal can reach maxRadius on
        // both axes, about 1.41 × maxRadius from the center.
        handleOffsetX = Math.max(Math.min(handleOffsetX, maxRadius), -maxRadius);
        handleOffsetY = Math.max(Math.min(handleOffsetY, maxRadius), -maxRadius);
    }

    /**
     * Clamps the handle offset so that its length does not exceed maxRadius.
     */
    private void clampToRadius() {
        // Scales the offset back onto the circle while keeping its direction. Example: offset (30,
        // 40) with maxRadius 25 has length 50 and becomes (15, 20). The int cast truncates toward
        // zero, so the result can land just inside the circle.
        double length = Math.sqrt((handleOffsetX * handleOffsetX) + (handleOffsetY * handleOffsetY));
        if (length > maxRadius) {
            handleOffsetX = (int) ((handleOffsetX / length) * maxRadius);
            handleOffsetY = (int) ((handleOffsetY / length) * maxRadius);
        }
    }

    /**
     * Clamps, recomputes the output, then notifies. Clamping must come first so the output and the
     * listener see the constrained offset.
     */
    final void updateAndNotify() {
        if (movementConstraint == JoystickView.CONSTRAINT_CIRCLE) {
            clampToRadius();
        } else {
            clampPosition();
        }

        computeOutput();

        if (movedListener != null) {

            // The check compares raw pixel offsets, not output values, and either axis passing is
            // enough. The reference point moves only when a notification is sent, so small drifts
            // add up until they pass the resolution.
            boolean notifyX = Math.abs(handleOffsetX - this.lastNotifiedX) >= this.moveResolution;
            boolean notifyY = Math.abs(handleOffsetY - this.lastNotifiedY) >= this.moveResolution;

            if (notifyX || notifyY) {
                lastNotifiedX = handleOffsetX;
                lastNotifiedY = handleOffsetY;
                movedListener.onMoved(outputX, outputY);
            }

        }
    }

    private void computeOutput() {
        // Maps the pixel offset to the range. Example: maxRadius 100, range 10: offset 50 gives 5
        // and offset -100 gives -10.
        scaledX = Math.round((handleOffsetX / this.maxRadius) * movementRangeX);
        scaledY = Math.round((handleOffsetY / this.maxRadius) * movementRangeY);

        // Distance and angle are taken before any axis negation, so they describe the screen-frame
        // direction.
        distance = Math.sqrt(scaledX * scaledX + scaledY * scaledY);
        angle = Math.atan2(scaledY, scaledX);

        // Y is negated only when yAxisInverted is false; X only when xAxisInverted is true.
        if (!yAxisInverted) {
            scaledY *= -1;
        }

        if (xAxisInverted) {
            scaledX *= -1;
        }

        if (userCoordinateSystem == COORDINATE_CARTESIAN) {
            outputX = scaledX;
            outputY = scaledY;
        } else if (userCoordinateSystem == COORDINATE_DIFFERENTIAL) {
            // Differential mixing uses integer division by 4. Example: scaledY 8, scaledX 6 gives
            // 6 / 4 = 1, so outputX 9 and outputY 7.
            outputX = scaledY + (scaledX / 4);
            outputY = scaledY - (scaledX / 4);
        }

        // Output is clamped to ±|range|. The else branch swaps the bounds for a negative range, so
        // range -10 also yields -10...10.
        if (movementRangeX >= 0) {
            if (outputX < -movementRangeX) {
                outputX = (int) (-movementRangeX);
            }
            if (outputX > movementRangeX) {
                outputX = (int) (movementRangeX);
            }
        } else {
            if (outputX > -movementRangeX) {
                outputX = (int) (-movementRangeX);
            }
            if (outputX < movementRangeX) {
                outputX = (int) (movementRangeX);
            }
        }

        if (movementRangeY >= 0) {
            if (outputY < -movementRangeY) {
                outputY = (int) (-movementRangeY);
            }
            if (outputY > movementRangeY) {
                outputY = (int) (movementRangeY);
            }
        } else {
            if (outputY > -movementRangeY) {
                outputY = (int) (-movementRangeY);
            }
            if (outputY < movementRangeY) {
                outputY = (int) (movementRangeY);
            }
        }
    }

    /**
     * Fires only on transitions: a click when pressure reaches the threshold, a release when it
     * drops below. Without a clicked listener the clicked flag never changes.
     */
    private void updateClickState() {
        if (this.clickedListener != null) {
            if (clicked && pressure < clickThreshold) {
                clickedListener.onReleased();
                clicked = false;
                invalidate();
            } else if (!clicked && pressure >= clickThreshold) {
                clicked = true;
                clickedListener.onClicked();
                invalidate();
                performHapticFeedback(1);
            }
        }
    }

    /**
     * Splits the offset at release into five equal steps posted at 0, 40, 80, 120 and 160 ms.
     * Example: X offset 100 gives steps of -20. onReleased is called at once, before any step
     * runs. With auto return off nothing happens, onReleased included.
     */
    private void returnToCenter() {

        if (autoReturnToCenter) {
            final int numFrames = 5;
            final double intervalX = (0f - handleOffsetX) / numFrames;
            final double intervalY = (0f - handleOffsetY) / numFrames;

            for (int i = 0; i < numFrames; ++i) {
                postDelayed(new ReturnStepRunnable(this, intervalX, intervalY, i), i * 40);
            }

            if (movedListener != null) {
                movedListener.onReleased();
            }
        }
    }

    /**
     * Resets joystick position to center position.
     */
    public void resetPosition() {
        // Centers the handle without recomputing output or notifying the moved listener.
        handleOffsetX = 0;
        handleOffsetY = 0;
        invalidate();
    }

    /**
     * In cartesian mode this reverses computeOutput's scaling: offset = value × maxRadius / range.
     * Example: maxRadius 100, range 10, x 5 gives offset 50. Differential mode ignores the call.
     * There is no clamping and no notification.
     */
    public void setPosition(int x, int y) {
        if (userCoordinateSystem == COORDINATE_CARTESIAN) {
            // Axes are swapped and negated per screen orientation; the inversion flags are not
            // applied here.
            switch (screenOrientation) {
                case LANDSCAPE:
                    handleOffsetX = Math.round((maxRadius * y) / movementRangeX);
                    handleOffsetY = Math.round((maxRadius * x) / movementRangeY);
                    break;
                case REVERSED_LANDSCAPE:
                    handleOffsetX = Math.round((-y * maxRadius) / movementRangeX);
                    handleOffsetY = Math.round((-x * maxRadius) / movementRangeY);
                    break;
                case REVERSED_PORTRAIT:
                    handleOffsetX = Math.round((-x * maxRadius) / movementRangeX);
                    handleOffsetY = Math.round((maxRadius * y) / movementRangeY);
                    break;
                default:
                    handleOffsetX = Math.round((maxRadius * x) / movementRangeX);
                    handleOffsetY = Math.round((-y * maxRadius) / movementRangeY);
                    break;
            }
            invalidate();
        }
    }

    /**
     * Returns the current click threshold.
     * <p/>
     * <p>
     * The click threshold is a number from 0...1.0f describing the amount of
     * pressure that must be applied to the joystick to trigger a click event.
     *
     * @return The click threshold
     */
    public float getClickThreshold() {
        return clickThreshold;
    }

    /**
     * Returns the handle color as a ARGB packed integer.
     *
     * @return the color
     */
    public int getHandleColor() {
        return handleColor;
    }

    /**
     * Returns the current move resolution.
     *
     * @return The move resolution
     */
    public float getMoveResolution() {
        return moveResolution;
    }

    public int getMovementConstraint() {
        return movementConstraint;
    }

    /**
     * Returns the x-axis movement range.
     *
     * @return Horizontal movement range
     */
    public float getMovementRangeX() {
        return movementRangeX;
    }

    public float getMovementRangeY() {
        return movementRangeY;
    }

    public int getPointerId() {
        return pointerId;
    }

    public int getUserCoordinateSystem() {
        return userCoordinateSystem;
    }

    /**
     * Sets the screen orientation
     *
     * @param screenOrientation the screen orientation
     */
    public void setScreenOrientation(JoystickEvent screenOrientation) {
        this.screenOrientation = screenOrientation;
        invalidate();
    }

    /**
     * Gets the screen orientation.
     *
     * @return the screen orientation
     */
    public JoystickEvent getScreenOrientation() {
        return screenOrientation;
    }

    //=========================================================================
    // Superclass overrides
    //=========================================================================

    /*
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        // The rotation below is undone by the restore at the end.
        canvas.save();

        int rotate = 0;

        // The handle point is mapped before the canvas turns so that it lands at center plus
        // offset on screen. In LANDSCAPE, (offY, -offX) turned 90° clockwise gives (offX, offY).
        // Only the background and the handle art turn; the handle stays under the finger.
        switch (screenOrientation) {
            case LANDSCAPE:
                handleX = centerX + handleOffsetY;
                handleY = centerY - handleOffsetX;
                rotate = 90;
                break;
            case REVERSED_LANDSCAPE:
                handleX = centerX - handleOffsetY;
                handleY = centerY + handleOffsetX;
                rotate = 270;
                break;
            case REVERSED_PORTRAIT:
                handleX = centerX - handleOffsetX;
                handleY = centerY - handleOffsetY;
                rotate = 180;
                break;
            default:
                handleX = centerX + handleOffsetX;
                handleY = centerY + handleOffsetY;
                break;
        }

        if (rotate > 0) {
            canvas.rotate(rotate, centerX, centerY);
        }

        backgroundDrawable.setBounds(centerX - backgroundRadius, centerY - backgroundRadius, centerX + backgroundRadius, centerY + backgroundRadius);
        backgroundDrawable.draw(canvas);

        handleDrawable.setBounds((int) this.handleX - handleRadius, (int) this.handleY - handleRadius, (int) this.handleX + handleRadius, (int) this.handleY + handleRadius);
        handleDrawable.draw(canvas);

        canvas.drawCircle(handleX, handleY, ringRadius, handlePaint);

        canvas.restore();
    }

    /**
     * Computes the drawing geometry from the measured size.
     *
     * @param changed If this view's size or position has changed
     * @param l       Left position, relative to parent
     * @param t       Top position, relative to parent
     * @param r       Right position, relative to parent
     * @param b       Bottom position, relative to parent
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);

        // Geometry comes from the shorter side. Example: measured 400×300 gives width 300, center
        // (200, 150), background radius 140, handle radius 90, ring radius 8 and maxRadius 150 −
        // 90 = 60.
        this.width = Math.min(getMeasuredWidth(), getMeasuredHeight());
        this.height = width;

        this.centerX = getMeasuredWidth() / 2;
        this.centerY = getMeasuredHeight() / 2;

        backgroundRadius = width / 2 - backgroundInset;

        handleRadius = Math.round(width * 0.30f);
        ringRadius = Math.round(width * 0.025f);
        handleSize = handleRadius;

        // Keeps the whole handle inside the view. With handleSize at 30% of the shorter side,
        // maxRadius is about 20% of it.
        maxRadius = Math.min(centerX, centerY) - handleSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureSize(widthMeasureSpec);
        int measuredHeight = measureSize(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // A disabled view consumes no touch events.
        if (!isEnabled()) {
            return false;
        }

        boolean result = false;

        int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Further downs are ignored while a pointer holds the handle.
                if (pointerId != -1) {
                    break;
                }

                int actionX = (int) event.getX();
                int actionY = (int) event.getY();

                // The hit test is a square of half-side handleRadius around the handle's drawn
                // center; a touch outside it does not grab the handle.
                if (Math.abs(actionX - centerX - handleOffsetX) > handleRadius || Math.abs(actionY - centerY - handleOffsetY) > handleRadius) {
                    setPointerId(-1);
                    break;
                }

                // Only x in [0, getWidth()) is accepted, the full width of the view.
                if (actionX >= 0 && actionX < getWidth()) {
                    setPointerId(event.getPointerId(0));
                    // Returning true claims the gesture, so later MOVE and UP events arrive here.
                    result = true;
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (pointerId != -1) {
                    break;
                }

                // Index of the finger that went down, taken from the pointer index bits of the
                // action.
                int actionIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int downPointerId = event.getPointerId(actionIndex);

                actionX = (int) event.getX(actionIndex);
                actionY = (int) event.getY(actionIndex);

                if (Math.abs(actionX - centerX - handleOffsetX) > handleRadius || Math.abs(actionY - centerY - handleOffsetY) > handleRadius) {
                    setPointerId(-1);
                    break;
                }

                if (actionX >= 0 && actionX < getWidth()) {
                    setPointerId(downPointerId);
                    result = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pointerId == -1) {
                    break;
                }

                // The return starts from the current offset. The pointer is then released so a
                // later down can grab the handle.
                returnToCenter();
                setPointerId(-1);

                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (pointerId == -1) {
                    break;
                }

                actionIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                // This local shadows the field; only the tracked finger's lift releases the
                // handle.
                int pointerId = event.getPointerId(actionIndex);
                if (pointerId == this.pointerId) {

                    returnToCenter();
                    setPointerId(-1);

                    result = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Last case, so no break is needed.
                result = handleTouchMove(event);
        }

        return result;
    }

    /**
     * Sets the auto return to center property.
     *
     * @param autoReturnToCenter the new auto return to center
     */
    public void setAutoReturnToCenter(final boolean autoReturnToCenter) {
        this.autoReturnToCenter = autoReturnToCenter;
    }

    /**
     * Sets the click threshold.
     *
     * @param clickThreshold the new click threshold
     */
    public void setClickThreshold(final float clickThreshold) {
        // Out-of-range values are logged and dropped, and the previous threshold stays.
        if (clickThreshold < 0 || clickThreshold > 1.0f) {
            Log.e(TAG, "clickThreshold must range from 0...1.0f inclusive");
        } else {
            this.clickThreshold = clickThreshold;
        }
    }

    /**
     * Sets the handle color.
     *
     * @param handleColor the new handle color
     */
    public void setHandleColor(final int handleColor) {
        this.handleColor = handleColor;
        handlePaint.setColor(this.handleColor);
        invalidate();
    }

    /**
     * Sets the move resolution.
     *
     * @param moveResolution the new move resolution
     */
    public void setMoveResolution(final float moveResolution) {
        this.moveResolution = moveResolution;
    }

    /**
     * Sets the movement constraint.
     *
     * @param movementConstraint the new movement constraint
     */
    public void setMovementConstraint(final int movementConstraint) {
        // Only CONSTRAINT_BOX and CONSTRAINT_CIRCLE are accepted; other values are logged and
        // ignored.
        if (movementConstraint < CONSTRAINT_BOX || movementConstraint > CONSTRAINT_CIRCLE) {
            Log.e(TAG, "invalid value for movementConstraint");
        } else {
            this.movementConstraint = movementConstraint;
        }
    }

    /**
     * Sets the x-axis movement range.
     *
     * @param movementRangeX New movement range limit.
     */
    public void setMovementRangeX(final float movementRangeX) {
        this.movementRangeX = movementRangeX;
    }

    public void setMovementRangeY(final float movementRangeY) {
        this.movementRangeY = movementRangeY;
    }

    /**
     * Sets the on jostick clicked listener.
     *
     * @param listener the new on jostick clicked listener
     */
    public void setOnJostickClickedListener(final OnJoystickClickedListener listener) {
        this.clickedListener = listener;
    }

    /**
     * Sets the on jostick moved listener.
     *
     * @param listener the new on jostick moved listener
     */
    public void setOnJostickMovedListener(final OnJoystickMovedListener listener) {
        this.movedListener = listener;
    }

    /**
     * Sets the orientation.
     *
     * @param orientation the new orientation
     */
    public void setOrientation(final int orientation) {
        // The background reloads only on a change. Any value other than TOP_BOTTOM or LEFT_RIGHT
        // picks the round background. The value also decides which axes handleTouchMove updates.
        if (this.orientation != orientation) {
            int id = R.drawable.wdgt_joystick_bg;
            if (orientation == JoystickView.TOP_BOTTOM) {
                id = R.drawable.wdgt_joystick_vert_bg;
            } else if (orientation == JoystickView.LEFT_RIGHT) {
                id = R.drawable.wdgt_joystick_hor_bg;
            }
            backgroundDrawable = getResources().getDrawable(id);
        }
        this.orientation = orientation;
    }

    /**
     * Sets the pointer id.
     *
     * @param pointerId the new pointer id
     */
    public void setPointerId(final int pointerId) {
        this.pointerId = pointerId;
    }

    /**
     * Sets the user coordinate system.
     *
     * @param coordinateSystem One of <code>JoystickView.COORDINATE_CARTESIAN</code> or
     *                         <code>JoystickView.COORDINATE_DIFFERENTIAL</code>
     */
    public void setUserCoordinateSystem(final int coordinateSystem) {
        if (coordinateSystem < COORDINATE_CARTESIAN || movementConstraint > COORDINATE_DIFFERENTIAL) {
            Log.e(TAG, "invalid value for userCoordinateSystem");
        } else {
            this.userCoordinateSystem = coordinateSystem;
        }
    }

    /**
     * Inverts the x-axis output by multiplying -1.
     *
     * @param val {@code true} to invert, else {@code false}
     */
    public void setXAxisInverted(final boolean val) {
        this.xAxisInverted = val;
    }

    /**
     * Inverts the y-axis output by multiplying -1.
     *
     * @param val {@code true} to invert, else {@code false}
     */
    public void setYAxisInverted(final boolean val) {
        this.yAxisInverted = val;
    }
}
