package joystick;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.TwoAxisJoystick;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;

import app.util.OrientationListener;
import app.widget.display.ValueWidget;

/**
 * The two-axis joystick of a project that follows the phone's tilt: each orientation reading
 * becomes the x and y values (scaled to each pin's range), shown on the widget and written to
 * the device.
 */
public class JoystickHandler extends ValueWidget {

    private Project project;
    private TwoAxisJoystick joystick;

    @Override
    protected void bindViews(Context context, View widgetView, Project project, Widget widget) {
        super.bindViews(context, widgetView, project, widget);
        this.project = project;
        this.joystick = widget instanceof TwoAxisJoystick ? (TwoAxisJoystick) widget : null;
    }

    @Override
    protected void unbindViews(View widgetView) {
        project = null;
        joystick = null;
        super.unbindViews(widgetView);
    }

    /** Moves the joystick to the tilt given; x from roll, y from pitch. */
    public void setJoystickListener(OrientationListener.OrientationData data) {
        if (joystick == null || project == null || !project.isActive() || data == null) {
            return;
        }
        write(0, data.getX());
        write(1, data.getY());
    }

    private void write(int index, float position) {
        if (joystick.isPinEmpty(index)) {
            return;
        }
        float min = joystick.getPinMin(index);
        float max = joystick.getPinMax(index);
        String value = String.valueOf(Math.round(min + (position + 1f) / 2f * (max - min)));
        if (value.equals(joystick.getValue(index))) {
            return;
        }
        joystick.setValue(index, value);
        if (actionSender != null) {
            actionSender.sendAction(WriteValueAction.obtain(joystick, index, project.getId()));
        }
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void refresh(View widgetView, Project project, Widget widget) {
        super.refresh(widgetView, project, widget);
        if (valueView != null && widget instanceof TwoAxisJoystick) {
            TwoAxisJoystick twoAxis = (TwoAxisJoystick) widget;
            valueView.setText(valueOf(twoAxis.getValue(0)) + " : " + valueOf(twoAxis.getValue(1)));
        }
    }
}
