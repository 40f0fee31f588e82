package joystick;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.OneAxisJoystick;
import com.zenbefen.android.model.widget.controllers.TwoAxisJoystick;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.widget.joystick.JoystickView;
import com.zenbefen.android.widget.joystick.OnJoystickMovedListener;

import app.util.OrientationListener;
import app.widget.display.ValueWidget;

/**
 * A joystick of a project, drawn by JoystickView: moving its handle sets x and y (scaled to each
 * pin's range), shown on the widget and written to the device; a one-axis joystick moves along
 * its one axis and writes its one pin. The two-axis joystick also follows the phone's tilt while
 * the handle is not held.
 */
public class JoystickHandler extends ValueWidget implements OnJoystickMovedListener {

    /** The handle's output at full travel, in either direction. */
    private static final int RANGE = 1000;

    private Project project;
    private TwoAxisJoystick joystick;
    private OneAxisJoystick oneAxis;
    private JoystickView joystickView;

    @Override
    protected View inflate(Context context) {
        JoystickView view = new JoystickView(context);
        view.setMovementRangeX(RANGE);
        view.setMovementRangeY(RANGE);
        // Up gives a positive y, as a forward tilt does.
        view.setYAxisInverted(false);
        return addControl(super.inflate(context), keepTouches(view));
    }

    @Override
    protected void bindViews(Context context, View widgetView, Project project, Widget widget) {
        super.bindViews(context, widgetView, project, widget);
        this.project = project;
        this.joystick = widget instanceof TwoAxisJoystick ? (TwoAxisJoystick) widget : null;
        this.oneAxis = widget instanceof OneAxisJoystick ? (OneAxisJoystick) widget : null;
        joystickView = (JoystickView) ((ViewGroup) widgetView).getChildAt(2);
        joystickView.setOnJostickMovedListener(this);
        joystickView.setOrientation(oneAxis == null ? 0 : oneAxis.isHorizontal() ? JoystickView.LEFT_RIGHT : JoystickView.TOP_BOTTOM);
        joystickView.setAutoReturnToCenter(oneAxis == null ? joystick == null || joystick.isAutoReturnOn() : oneAxis.isAutoReturn());
    }

    @Override
    protected void unbindViews(View widgetView) {
        joystickView.setOnJostickMovedListener(null);
        joystickView = null;
        project = null;
        joystick = null;
        oneAxis = null;
        super.unbindViews(widgetView);
    }

    /** Moves the joystick to the tilt given; x from roll, y from pitch. */
    public void setJoystickListener(OrientationListener.OrientationData data) {
        if (joystick == null || project == null || !project.isActive() || data == null
                || joystickView.getPointerId() != -1) {
            return;
        }
        write(0, data.getX());
        write(1, data.getY());
    }

    @Override
    public void onMoved(int x, int y) {
        float positionX = (float) x / RANGE;
        float positionY = (float) y / RANGE;
        if (joystick != null) {
            write(0, positionX);
            write(1, positionY);
        } else if (oneAxis != null && oneAxis.isPinNotEmpty()) {
            String value = valueAt(oneAxis.getMin(), oneAxis.getMax(), oneAxis.isHorizontal() ? positionX : positionY);
            if (!value.equals(oneAxis.getValue())) {
                oneAxis.setValue(value);
                valueView.setText(value);
                if (actionSender != null) {
                    actionSender.sendAction(WriteValueAction.obtain(oneAxis, project.getId()));
                }
            }
        }
    }

    @Override
    public void onReleased() {
    }

    /** The value at a position from -1 to 1 in min..max, to the nearest whole number. */
    private static String valueAt(float min, float max, float position) {
        return String.valueOf(Math.round(min + (position + 1f) / 2f * (max - min)));
    }

    private void write(int index, float position) {
        if (joystick.isPinEmpty(index)) {
            return;
        }
        String value = valueAt(joystick.getPinMin(index), joystick.getPinMax(index), position);
        if (value.equals(joystick.getValue(index))) {
            return;
        }
        joystick.setValue(index, value);
        valueView.setText(shown(joystick));
        if (actionSender != null) {
            actionSender.sendAction(WriteValueAction.obtain(joystick, index, project.getId()));
        }
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    private static String shown(TwoAxisJoystick twoAxis) {
        return valueOf(twoAxis.getValue(0)) + " : " + valueOf(twoAxis.getValue(1));
    }

    @Override
    public void refresh(View widgetView, Project project, Widget widget) {
        super.refresh(widgetView, project, widget);
        if (valueView != null && widget instanceof TwoAxisJoystick) {
            valueView.setText(shown((TwoAxisJoystick) widget));
        }
    }
}
