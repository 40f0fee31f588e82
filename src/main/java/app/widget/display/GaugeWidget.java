/*
 * Renders a gauge dashboard widget. bindViews finds the GaugeView in the inflated content. Each
 * updateView then copies size, range, font and animation time from the Gauge model, sets progress
 * and text from the pin value, and colours both from a gradient over the gauge range. updateView
 * relies on bindViews having run first, and unbindViews clears the reference.
 */
package app.widget.display;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Gauge;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.dashboard.views.gauge.GaugeView;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.resources.PrimaryResourceIds;
import app.resources.SecondaryResourceIds;
import app.resources.ResourceIds;

import app.util.PinPatterns;
import app.util.FormatUtils;
import app.util.GradientBitmaps;
import app.util.ValueUtils;

import app.widget.TitledWidgetAdapter;

public class GaugeWidget extends TitledWidgetAdapter {

    /**
     * Finds the first pin placeholder in a user format; for float values the matched text is also
     * passed to createFractionFormat to build the number format.
     */
    public static final Pattern formatPattern = PinPatterns.anyPinPattern();

    /**
     * Shared default format, used when no user format applies and for every long value.
     */
    private static final DecimalFormat decimalFormat = FormatUtils.createDefaultFormat();

    private GaugeView gaugeView;

    public GaugeWidget() {
        super(SecondaryResourceIds.gauge, WidgetType.GAUGE.getEmptyTitleResId());
    }

    @Override
    public void updateView(View content, Project project, Widget widget) {
        setTitle(widget.getLabel());
        updateTitle(project, widget);

        Gauge gauge = (Gauge) widget;

        gaugeView.setWidgetSize(gauge.getWidth(), gauge.getHeight());
        gaugeView.setMin(gauge.getMin());
        gaugeView.setMax(gauge.getMax());

        FontSize fontSize = gauge.getFontSize();
        // Font size and animation time are set only when they differ from the view's current
        // values.
        if (gaugeView.getFontSize() != fontSize) {
            gaugeView.setFontSize(fontSize);
        }

        // animation is kept shorter than the update period of the widget
        int animationDuration;
        // For example, a frequency of 1000 gives 800, which is then capped at the platform long
        // animation time; a frequency of 0 uses the medium animation time.
        if (gauge.getFrequency() == 0) {
            animationDuration = content.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        } else {
            animationDuration = Math.min(gauge.getFrequency() * 4 / 5, content.getResources().getInteger(android.R.integer.config_longAnimTime));
        }
        if (gaugeView.getMaxAnimationDuration() != animationDuration) {
            gaugeView.setMaxAnimationDuration(animationDuration);
        }

        // An empty pin or a missing value shows the minimum without animation, together with the
        // no-value text.
        if (gauge.isPinEmpty() || gauge.getValue() == null) {
            gaugeView.setProgress(gauge.getMin(), false);
            gaugeView.setProgressText(gaugeView.getResources().getString(ResourceIds.noValue));
        } else {
            // The Value is obtained for this single call and released right after it.
            Value value = Value.obtain(gauge.getValue(), gauge.getPinType());
            updateGaugeValue(gaugeView, project, gauge, value);
            value.release();
        }

        // The colour is read from the gradient at the progress just set, so it has to come after
        // the value update; min and max are cut to int for the lookup.
        int newColor = GradientBitmaps.getGradientColor((int) gaugeView.getMin(), (int) gaugeView.getMax(),
                gaugeView.getProgress(), gauge.getColor(), ThemeManager.getInstance().getThemeForProject(project).getPalette());
        gaugeView.setProgressColor(newColor);
        gaugeView.setValueTextColor(newColor);
    }

    /**
     * Progress animates only while the project is active. Without a user format the value is
     * written with the default format. With one, the first placeholder is replaced by the
     * formatted value, and the view is given the replaced span: a placeholder starting at index 3
     * and replaced by "21.5" gives the span 3 to 7. Values that are neither float nor long show
     * the minimum and the no-value text.
     */
    private void updateGaugeValue(GaugeView gaugeView, Project project, Gauge gauge, Value value) {
        String gaugeFormat = gauge.getValueFormatting();
        HardwareModel model = HardwareModelsManager.getInstance().getModelByWidget(project, gauge);
        boolean isConnected = project.isActive();

        if (TextUtils.isEmpty(gaugeFormat)) {
            if (value.isFloat()) {
                gaugeView.setProgress(ValueUtils.getFloatProgress(model, gauge, value.getFloat()), isConnected);
                gaugeView.setProgressText(ValueUtils.formatValue(model, gauge, value, decimalFormat));
            } else if (value.isLong()) {
                gaugeView.setProgress(ValueUtils.getLongProgress(model, gauge, value.getLong()), isConnected);
                gaugeView.setProgressText(ValueUtils.formatValue(model, gauge, value, decimalFormat));
            } else {
                gaugeView.setProgress(gauge.getMin(), isConnected);
                gaugeView.setProgressText(gaugeView.getResources().getString(ResourceIds.noValue));
            }
        } else {
            if (value.isFloat()) {
                gaugeView.setProgress(ValueUtils.getFloatProgress(model, gauge, value.getFloat()), isConnected);
                Matcher matcher = formatPattern.matcher(gaugeFormat);
                if (matcher.find()) {
                    // Float values use a format taken from the placeholder text itself, while long
                    // values keep the default format.
                    DecimalFormat format = FormatUtils.createFractionFormat(matcher.group());
                    String previousValue = ValueUtils.formatValue(model, gauge, value, format);
                    int fromIndex = matcher.start();
                    // quoteReplacement keeps any $ or backslash in the value literal. The span
                    // starts where the placeholder started and runs for the length of the inserted
                    // text.
                    gaugeView.setProgressText(matcher.replaceFirst(Matcher.quoteReplacement(previousValue)), previousValue, fromIndex, fromIndex + previousValue.length());
                } else {
                    gaugeView.setProgressText(ValueUtils.formatValue(model, gauge, value, decimalFormat));
                }
            } else if (value.isLong()) {
                gaugeView.setProgress(ValueUtils.getLongProgress(model, gauge, value.getLong()), isConnected);
                Matcher matcher = formatPattern.matcher(gaugeFormat);
                if (matcher.find()) {
                    String previousValue = ValueUtils.formatValue(model, gauge, value, decimalFormat);
                    int fromIndex = matcher.start();
                    gaugeView.setProgressText(matcher.replaceFirst(Matcher.quoteReplacement(previousValue)), previousValue, fromIndex, fromIndex + previousValue.length());
                } else {
                    gaugeView.setProgressText(ValueUtils.formatValue(model, gauge, value, decimalFormat));
                }
            } else {
                gaugeView.setProgress(gauge.getMin(), isConnected);
                gaugeView.setProgressText(gaugeView.getResources().getString(ResourceIds.noValue));
            }
        }

    }

    @Override
    protected void applyTheme(Context context, View content, ThemeManager themeManager, AppTheme theme, Widget widget) {
        super.applyTheme(context, content, themeManager, theme, widget);

        ((GaugeView)content.findViewById(PrimaryResourceIds.gauge)).applyTheme(theme);
    }

    /**
     * Keeps the GaugeView for the later updateView calls that depend on it.
     */
    @Override
    protected void bindViews(Context context, View content, Project project, Widget widget) {
        super.bindViews(context, content, project, widget);

        gaugeView = content.findViewById(PrimaryResourceIds.gauge);
    }

    /**
     * Drops the view reference once the content is unbound.
     */
    @Override
    protected void unbindViews(View content) {
        super.unbindViews(content);

        gaugeView = null;
    }
}
