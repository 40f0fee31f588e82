/*
 * Shared settings screen for widgets with an update interval: it shows the stored value on a
 * picker button, opens a picker dialog on tap, and writes each picked value back through the
 * subclass's setFrequency. Lowering the interval below 900000 brings up a battery notice: a
 * confirm dialog when the stored value was at or above 900000, otherwise a snackbar. bindViews
 * must run before any dialog callback, since the callbacks use the button and the value read
 * there.
 */
package cc.zenbefen.homescreenwidget.settings;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.picker.FrequencyPickerDialog;
import app.util.FormatUtils;

import app.base.ConfirmRemoveDialog;

import cc.zenbefen.R;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.text.LabelTextView;
import com.google.android.material.snackbar.Snackbar;

abstract class BaseFrequencySettingsActivity extends BaseWidgetSettingsActivity
        implements FrequencyPickerDialog.FrequencyListener,
        ConfirmRemoveDialog.FrequencyDialogListener,
        ConfirmRemoveDialog.PromptListener {

    private PickerButton frequencyButton;

    private int currentFrequency;

    protected abstract int getFrequency();

    protected abstract void setFrequency(int frequency);

    /**
     * Values below 10000 are shown as 900000, matching the clamp in showFrequencyDialog; for
     * example 5000 is formatted as 900000 while 60000 is formatted as given.
     */
    private String formatFrequency(long frequency) {
        return FormatUtils.formatDuration(this,
                frequency < 10000L ? 900000L : frequency);
    }

    // LISTENERS

    private final View.OnClickListener frequencyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFrequencyDialog();
        }
    };

    /**
     * Any dialog still tagged frequency_dialog is removed in the same transaction that shows the
     * new one, so only one picker is on screen at a time.
     */
    private void showFrequencyDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("frequency_dialog");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        // The picker opens on 900000 if the subclass returns a value below 10000.
        int frequency = getFrequency();
        FrequencyPickerDialog fragment = FrequencyPickerDialog.newInstance(frequency < 10000 ?
                900000 : frequency);
        fragment.show(ft, "frequency_dialog");
    }

    private void showBatteryWarning() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment dialog = fragmentManager.findFragmentByTag("freq");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (dialog != null) {
            ft.remove(dialog);
        }
        // "freq" serves as both the dialog id and the fragment tag. The answer callbacks match
        // results on it. Continue keeps the new interval; Cancel and closing restore the old one.
        ConfirmRemoveDialog.newInstance("freq",
                getString(R.string.prompt_battery_drain_option),
                R.string.action_continue).show(ft, "freq");
    }

    /**
     * Same restore as onPromptResult; ids other than freq are ignored.
     */
    @Override
    public void onFrequencyDialogResult(String id) {
        if ("freq".equals(id)) {
            setFrequency(currentFrequency);
            frequencyButton.setText(formatFrequency(currentFrequency));
        }
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme appTheme = getAppTheme2();
        PickerButton button = findViewById(R.id.button_frequency);
        if (button != null) {
            button.applyTheme(appTheme);
        }
        LabelTextView frequencyTitle = findViewById(R.id.title_frequency);
        if (frequencyTitle != null) {
            frequencyTitle.applyTheme(appTheme);
        }
    }

    /**
     * The stored value is read before setFrequency runs, so the check compares old against new.
     * Example: with 900000 stored, picking 300000 opens the confirm dialog; picking 60000 after
     * that finds 300000 stored and only shows the snackbar. Either way the new value is stored at
     * once.
     */
    @Override
    public void onFrequencySelected(int frequency) {
        frequencyButton.setText(formatFrequency(frequency));
        if (frequency < 900000) {
            if (getFrequency() >= 900000) {
                showBatteryWarning();
            } else {
                // The snackbar anchors on layout_top when the layout has it, else on the window's
                // decor view.
                View root = findViewById(R.id.layout_top);
                Snackbar.make(root != null ? root :
                        getWindow().getDecorView(), R.string.prompt_battery_drain_option, Snackbar.LENGTH_LONG)
                        .show();
            }
        }
        setFrequency(frequency);
    }

    @Override
    public void onPromptResult(String id) {
        if ("freq".equals(id)) {
            setFrequency(currentFrequency);
            frequencyButton.setText(formatFrequency(currentFrequency));
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        frequencyButton = findViewById(R.id.button_frequency);
        frequencyButton.setOnClickListener(frequencyClickListener);

        // Read once at bind time. Cancel and closing the battery warning restore this value.
        currentFrequency = getFrequency();
        frequencyButton.setText(formatFrequency(currentFrequency));
    }
}
