package app.widget.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.controllers.Switch;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;

import app.widget.display.ValueWidget;

/**
 * A button or switch on the dashboard. In push mode the pin gets the high value while pressed and
 * the low value on release; otherwise each tap toggles between them. Every change is written to
 * the device through the action sender; a button without a pin writes nothing.
 */
public class ButtonWidget extends ValueWidget {

    private final boolean alwaysToggle;
    private Project project;
    private OnePinWidget widget;

    public ButtonWidget(boolean alwaysToggle) {
        this.alwaysToggle = alwaysToggle;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindViews(Context context, View widgetView, Project project, Widget widget) {
        super.bindViews(context, widgetView, project, widget);
        this.project = project;
        this.widget = widget instanceof OnePinWidget ? (OnePinWidget) widget : null;
        widgetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return v.isEnabled() && onPress(v, event);
            }
        });
    }

    @Override
    protected void unbindViews(View widgetView) {
        widgetView.setOnTouchListener(null);
        project = null;
        widget = null;
        super.unbindViews(widgetView);
    }

    private boolean onPress(View view, MotionEvent event) {
        if (widget == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (isPushMode()) {
            if (action == MotionEvent.ACTION_DOWN) {
                write(view, getHigh());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                write(view, getLow());
            }
        } else if (action == MotionEvent.ACTION_UP) {
            write(view, isHigh() ? getLow() : getHigh());
        }
        return true;
    }

    private void write(View view, float value) {
        if (widget.isPinEmpty()) {
            return;
        }
        widget.setValue(format(value));
        refresh(view, project, widget);
        if (actionSender != null && project != null) {
            actionSender.sendAction(WriteValueAction.obtain(widget, project.getId()));
        }
    }

    private boolean isPushMode() {
        if (alwaysToggle) {
            return false;
        }
        if (widget instanceof Button) {
            return ((Button) widget).isPushMode();
        }
        return widget instanceof StyledButton && ((StyledButton) widget).isPushMode();
    }

    private boolean isHigh() {
        try {
            return widget.getValue() != null && Float.compare(Float.parseFloat(widget.getValue()), getHigh()) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private float getHigh() {
        if (widget instanceof Button) {
            return ((Button) widget).getHigh();
        } else if (widget instanceof StyledButton) {
            return ((StyledButton) widget).getHigh();
        } else if (widget instanceof Switch) {
            return ((Switch) widget).getHigh();
        }
        return 1f;
    }

    private float getLow() {
        if (widget instanceof Button) {
            return ((Button) widget).getLow();
        } else if (widget instanceof StyledButton) {
            return ((StyledButton) widget).getLow();
        } else if (widget instanceof Switch) {
            return ((Switch) widget).getLow();
        }
        return 0f;
    }

    private static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    @Override
    public void refresh(View widgetView, Project project, Widget widget) {
        super.refresh(widgetView, project, widget);
        if (valueView != null && this.widget != null) {
            boolean high = isHigh();
            if (widget instanceof Button) {
                String label = high ? ((Button) widget).getOnLabel() : ((Button) widget).getOffLabel();
                if (label != null) {
                    valueView.setText(label);
                }
            }
            widgetView.setActivated(high);
        }
    }
}
