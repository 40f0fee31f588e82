/*
 * Builds the control from the widget_slider track, whose first child is the SliderView, and adds
 * the track to the base layout; bindViews finds the slider again at child 2, then child 0, and
 * makes this object its listener. The slider counts whole steps from min: refresh sets its max to
 * |max − min| × scale and its progress from the stored value, while onProgressChanged turns
 * progress back into formatted text, stores it and shows it. Every send goes through write,
 * reached from onProgressChanged or from onTrackingStopped depending on send-on-release. Unbinding
 * clears the listener and the fields.
 */
package app.widget.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Slider;
import com.zenbefen.android.widget.slider.OnSliderChangedListener;
import com.zenbefen.android.widget.slider.SliderView;

import java.text.DecimalFormat;

import app.resources.R;
import app.util.FormatUtils;
import app.util.NumberParser;
import app.widget.display.ValueWidget;

/**
 * A slider on the dashboard, drawn by SliderView (turned upright for the vertical slider). Moving
 * the thumb sets the widget's value within its min..max, in steps of its fraction digits, and
 * writes it to the pin through the action sender: while moving, or once when the thumb is let go
 * if the widget sends on release.
 */
public class SliderWidget extends ValueWidget implements OnSliderChangedListener {

    private final boolean vertical;
    private Project project;
    private Slider slider;
    private SliderView sliderView;

    public SliderWidget(boolean vertical) {
        this.vertical = vertical;
    }

    @Override
    protected View inflate(Context context) {
        View layout = super.inflate(context);
        // Not attached here, so that addControl adds the track itself.
        final ViewGroup track = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_slider, (ViewGroup) layout, false);
        SliderView view = (SliderView) keepTouches(track.getChildAt(0));
        view.setThumbDrawable(ContextCompat.getDrawable(context, R.drawable.bg_white_circle));
        if (vertical) {
            // The upright slider runs along the track's height: turned a quarter round its centre.
            view.setRotation(-90);
            // Rotation leaves the layout size unchanged, so on each layout of the track its height
            // becomes the slider's width and its width the slider's height: a 40×300 track gives a
            // 300×40 slider that fills it once turned. The check skips setLayoutParams when the
            // sizes already match, so a layout does not keep requesting another.
            track.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params.width != bottom - top || params.height != right - left) {
                    params.width = bottom - top;
                    params.height = right - left;
                    view.setLayoutParams(params);
                }
            });
        }
        return addControl(layout, track);
    }

    @Override
    protected void bindViews(Context context, View widgetView, Project project, Widget widget) {
        super.bindViews(context, widgetView, project, widget);
        this.project = project;
        // Any other widget type leaves this null, and refresh then stops early.
        this.slider = widget instanceof Slider ? (Slider) widget : null;
        sliderView = (SliderView) ((ViewGroup) ((ViewGroup) widgetView).getChildAt(2)).getChildAt(0);
        sliderView.setOnSliderChangedListener(this);
    }

    @Override
    protected void unbindViews(View widgetView) {
        sliderView.setOnSliderChangedListener(null);
        sliderView = null;
        project = null;
        slider = null;
        super.unbindViews(widgetView);
    }

    /** Slider steps per unit of the widget's value: 1, 10, 100... for its fraction digits. */
    private float scale() {
        // Two fraction digits give 100, so a 0..5 range has 500 steps of 0.01.
        return (float) Math.pow(10, slider.getMaximumFractionDigits());
    }

    @Override
    public void onProgressChanged(SliderView view, int progress) {
        // signum lets max lie below min, with progress still counted from min: min 10, max 0,
        // scale 1, progress 3 gives 10 − 3 = 7.
        float value = slider.getMin() + Math.signum(slider.getMax() - slider.getMin()) * progress / scale();
        DecimalFormat format = FormatUtils.createDecimalFormat();
        FormatUtils.setFractionDigits(format, slider.getMaximumFractionDigits());
        String text = format.format(value);
        // A step that formats to the stored text, such as a progress set from that same value,
        // neither stores nor sends again.
        if (text.equals(slider.getValue())) {
            return;
        }
        slider.setValue(text);
        valueView.setText(text);
        if (!slider.isSendOnReleaseOn()) {
            write();
        }
    }

    @Override
    public void onTrackingStopped(SliderView view) {
        if (slider.isSendOnReleaseOn()) {
            write();
        }
    }

    private void write() {
        // A null value or an empty pin sends nothing; a detached sender (null) drops the write.
        if (actionSender != null && slider.isPinNotEmpty() && slider.getValue() != null) {
            actionSender.sendAction(WriteValueAction.obtain(slider, project.getId()));
        }
    }

    @Override
    public void refresh(View widgetView, Project project, Widget widget) {
        super.refresh(widgetView, project, widget);
        if (sliderView == null || slider == null) {
            return;
        }
        valueView.setVisibility(slider.isShowValueOn() ? View.VISIBLE : View.GONE);
        // Range 0..5 at one fraction digit gives 50 steps; abs keeps a reversed range positive.
        int steps = Math.round(Math.abs(slider.getMax() - slider.getMin()) * scale());
        sliderView.setMax(steps);
        // A value that doesn't parse shows as min, i.e. progress 0.
        float value = NumberParser.parseFloat(slider.getValue(), slider.getMin());
        // Value 2.34, min 0, scale 10: 23.4 rounds to 23. Clamping into 0..steps pins a value
        // outside the range at the nearer end; with min 10 and value 7, abs gives 3.
        int progress = Math.max(0, Math.min(steps, Math.round(Math.abs(value - slider.getMin()) * scale())));
        if (progress != sliderView.getProgress()) {
            sliderView.setProgress(progress);
        }
        sliderView.setProgressColor(colorOf(project, widget));
    }
}
