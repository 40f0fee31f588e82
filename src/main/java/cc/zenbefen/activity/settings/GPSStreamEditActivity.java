/*
 * Settings screen for a GPS streaming widget, overriding hooks of TargetColorEditActivity.
 * initViews wires an accuracy button and a frequency button to picker dialogs. The dialogs report
 * back through onAccuracySelected and onIntervalSelected, which write the choice straight into the
 * widget and refresh the button labels. The interval row and its separator are shown only for
 * accuracy index 0. loadWidget collapses them without animation, and later accuracy changes
 * animate them open or closed.
 */
package cc.zenbefen.activity.settings;

import android.animation.AnimatorSet;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.picker.AccuracyPickerDialog;
import app.ui.picker.IntervalPickerDialog;
import app.util.ActivityHelper;
import app.util.FormatUtils;
import app.util.ViewAnimations;

import cc.zenbefen.R;
import cc.zenbefen.widget.sensor.StreamView;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.sensors.GPSStream;
import com.zenbefen.android.widget.themed.ThemedButton;

public final class GPSStreamEditActivity extends TargetColorEditActivity<GPSStream> implements AccuracyPickerDialog.AccuracyListener, IntervalPickerDialog.IntervalListener {

    private ThemedButton buttonSelect;
    private ThemedButton frequencyButton;
    private View intervalLayout;
    private View intervalSeparator;

    /**
     * Indexed by the widget's accuracy value: 0 high, 1 balanced, 2 low. Any other value throws
     * ArrayIndexOutOfBoundsException in loadWidget or onAccuracySelected.
     */
    private final int[] accuracyLabels = new int[] {
            R.string.gps_accuracy_high, R.string.gps_accuracy_balanced, R.string.gps_accuracy_low
    };



    /**
     * Any dialog still under the same tag is removed in the same transaction that shows the new
     * one, so only one frequency picker exists. The current interval is cast to int for the
     * picker.
     */
    private void showFrequencyDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("frequency_dialog");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        IntervalPickerDialog.newInstance((int) widget.getInterval()).show(ft, "frequency_dialog");
    }

    /**
     * Both heights animate together over the medium animation time. For example, visible=true
     * grows the separator from 0 to separator_height and the row from 0 to settings_block_height;
     * false runs the same ranges in reverse.
     */
    private void animateIntervalVisibility(boolean visible) {
        Resources resources = getResources();

        int separatorHeight = resources.getDimensionPixelSize(R.dimen.separator_height);
        int intervalHeight = resources.getDimensionPixelSize(R.dimen.settings_block_height);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ViewAnimations.animateHeight(intervalSeparator, visible ? 0 : separatorHeight, visible ? separatorHeight : 0),
                ViewAnimations.animateHeight(intervalLayout, visible ? 0 : intervalHeight, visible ? intervalHeight : 0)
        );
        animatorSet.setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime));
        animatorSet.start();
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        // The location permission is checked each time the screen becomes visible, not only once.
        ActivityHelper.checkLocationPermission(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_gps_stream;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.GPS_STREAMING;
    }

    public void showAccuracyDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("acc_select_dialog");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        AccuracyPickerDialog.newInstance(widget.getAccuracy()).show(ft, "acc_select_dialog");
    }

    @Override
    protected void loadWidget(GPSStream widget) {
        super.loadWidget(widget);

        buttonSelect.setText(accuracyLabels[widget.getAccuracy()]);
        frequencyButton.setText(FormatUtils.formatDuration(this, widget.getInterval()));
        // The interval block is only shown for the high accuracy mode
        if (widget.getAccuracy() != 0) {
            // Setting the heights in the layout params before layout hides the row with no
            // animation. For accuracy 0 the heights from the layout stay as they are.
            intervalLayout.getLayoutParams().height = 0;
            intervalSeparator.getLayoutParams().height = 0;
        }
    }

    @Override
    public void onIntervalSelected(int seconds) {
        frequencyButton.setText(FormatUtils.formatDuration(this, seconds));
        // The interval is stored in seconds, and the label is rendered with formatDuration from
        // the same value.
        widget.setInterval(seconds);
    }

    @Override
    public void onAccuracySelected(int index) {
        widget.setAccuracy(index);
        buttonSelect.setText(accuracyLabels[index]);

        // Only high accuracy (index 0) reveals the interval row, matching the rule in loadWidget.
        if (index == 0) {
            animateIntervalVisibility(true);
        } else {
            animateIntervalVisibility(false);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        this.buttonSelect = findViewById(R.id.button_select);
        this.buttonSelect.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        this.buttonSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccuracyDialog();
            }
        });

        StreamView streamView = findViewById(R.id.stream);
        streamView.setDescriptionArray(getResources().getStringArray(R.array.gps_descriptions));

        // The stream view's pin button is handed to the base class through setPinButton.
        setPinButton(streamView.getPinButton());

        intervalLayout = findViewById(R.id.layout_interval);
        intervalSeparator = findViewById(R.id.separator_interval);

        this.frequencyButton = findViewById(R.id.button_frequency);
        this.frequencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFrequencyDialog();
            }
        });
    }

}
