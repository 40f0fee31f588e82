/*
 * Edits a slider control's min, max and range-mapping flag on top of the shared color edit screen.
 * onCreate fills the two fields and the toggle from the control and records them as initial
 * values. hasChanges compares the current screen against those values, and saveExtras writes the
 * parsed screen values back into the control. A layout callback keeps unfocused fields from
 * staying blank by rewriting them as numbers.
 */
package com.zenbefen.android.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import cc.zenbefen.R;

import com.zenbefen.android.model.control.SliderControl;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.util.EditTextHelper;

public final class SliderEditActivity extends AbstractColorEditActivity {

    @InjectView(R.id.edit_min)
    EditText editMin;

    @InjectView(R.id.edit_max)
    EditText editMax;

    @InjectView(R.id.btn_range_mapping)
    ImageView switchButton;

    /**
     * Assigned in onCreate only when the parent supplied a control; saveExtras and onRangeSwitched
     * write into it.
     */
    SliderControl sliderControl;
    /**
     * Snapshot taken in onCreate for hasChanges to compare against; it stays 0 or false when there
     * is no control.
     */
    private int initialMin;
    private int initialMax;
    private boolean initialRangeMapping;

    @Override
    protected void saveExtras(Bundle dataBundle) {
        String minText = editMin.getText().toString();
        String maxText = editMax.getText().toString();

        // Empty text counts as 0, the same rule the delayed normalisation in onGlobalLayout
        // applies, so clearing min saves 0.
        int min = TextUtils.isEmpty(minText) ? 0 : Integer.parseInt(minText);
        int max = TextUtils.isEmpty(maxText) ? 0 : Integer.parseInt(maxText);

        sliderControl.setMin(min);
        sliderControl.setMax(max);
        // The toggle's selected state is what gets saved; onRangeSwitched has already copied it on
        // each click, and this repeats it at save time.
        sliderControl.setRangeMappingOn(switchButton.isSelected());
    }

    @Override
    protected boolean hasChanges() {
        String minText = editMin.getText().toString();
        String maxText = editMax.getText().toString();

        // Parsed exactly as in saveExtras so an emptied field compares as 0, e.g. initialMax 255
        // with a cleared max field reports a change.
        int min = TextUtils.isEmpty(minText) ? 0 : Integer.parseInt(minText);
        int max = TextUtils.isEmpty(maxText) ? 0 : Integer.parseInt(maxText);
        boolean isMapping = switchButton.isSelected();

        // Any change the parent tracks, or any difference from the onCreate snapshot, counts as a
        // change.
        return super.hasChanges() || (initialMin != min) || (initialMax != max) || (initialRangeMapping != isMapping);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_slider;
    }

    @Override
    protected int getMaxTitleLength() {
        // Title length limit handed to the parent for this widget type.
        return 5;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.SLIDER;
    }

    @Override
    protected int getIllustrationRes() {
        return R.drawable.img_slider_illustration;
    }

    @Override
    protected String getTitleHint() {
        return getString(R.string.title_empty_seek);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_seek_settings);

        EditTextHelper.setup(editMin);
        EditTextHelper.setup(editMax);

        EditTextHelper.setupListeners(editMin);
        EditTextHelper.setupListeners(editMax);

        // control comes from the parent's onCreate; without it the fields and toggle are left as
        // laid out and the snapshot keeps its defaults.
        if (control != null) {
            sliderControl = (SliderControl) getControl();

            //initial values
            initialMin = sliderControl.getMin();
            initialMax = sliderControl.getMax();

            editMin.setText(String.valueOf(initialMin));
            editMax.setText(String.valueOf(initialMax));

            int color = getResources().getColor(R.color.zenbefen_green);
            // SRC_ATOP tints only the pixels the button already draws, so its shape is kept and it
            // turns green.
            switchButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            switchButton.setSelected(sliderControl.isRangeMappingOn());

            // Read from the control, the same source as the toggle above, so the snapshot matches
            // what the toggle shows.
            initialRangeMapping = sliderControl.isRangeMappingOn();
        }
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();

        // This runs after every layout pass, not once. About 100 ms later each field without
        // focus is rewritten as a number, for example a cleared max becomes "0".
        topLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                //normalizing empty fields to zero
                String maxString = editMax.getText().toString();
                String minString = editMin.getText().toString();

                int maxInt = 0;
                int minInt = 0;

                if (!TextUtils.isEmpty(maxString)) {
                    maxInt = Integer.parseInt(maxString);
                }

                if (!TextUtils.isEmpty(minString)) {
                    minInt = Integer.parseInt(minString);
                }

                // A focused field is skipped so text the user is still typing, including a field
                // cleared on purpose, is not overwritten.
                if (!editMax.hasFocus()) {
                    editMax.setText(String.valueOf(maxInt));
                }
                if (!editMin.hasFocus()) {
                    editMin.setText(String.valueOf(minInt));
                }
            }
        }, 100);
    }

    @OnClick(R.id.btn_range_mapping)
    public void onRangeSwitched() {
        // Flip first, then copy the new state into the control, so the toggle and the control
        // agree after every click.
        switchButton.setSelected(!switchButton.isSelected());
        sliderControl.setRangeMappingOn(switchButton.isSelected());
    }
}
