/*
 * Lays out a header row with a merged pin button above a container of pin mapping rows, all drawn
 * over a shared background drawable. setPinsCount must be called before any per-index method. It
 * sets the background's count and rebuilds the rows; until then the row list is empty, so get(i)
 * throws IndexOutOfBoundsException, and the header stays at zero height. Per-index calls go to row
 * i, except that setPin and getPin take -1 for the header pin. The listener is kept in a field and
 * handed to the existing rows and to each row built later.
 */
package com.zenbefen.android.widget.pin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cc.zenbefen.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.widget.font.FontHelper;
import com.zenbefen.android.widget.font.FontType;

import java.util.ArrayList;

public class PinsMergeLayout extends LinearLayout {

    PinRequestListener pinRequestListener;

    private LinearLayout pinsContainer;
    private View header;
    private Button headerButton;
    private Pin headerPin;

    private PinsMergeBackgroundDrawable background;

    private int pinsCount;

    /**
     * Holds the rows in index order, with row i at position i, the same order in which they are
     * added to pinsContainer.
     */
    private ArrayList<IndexedPinMappingLayout> mappingLayouts = new ArrayList();

    public PinsMergeLayout(Context context) {
        this(context, null, 0);
    }

    public PinsMergeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        this.setOrientation(VERTICAL);

        header = LayoutInflater.from(getContext()).inflate(R.layout.mergesplit_header, this, false);
        headerButton = (Button) header.findViewById(R.id.button_pin_header);
        headerButton.setOnClickListener(new MergeHeaderClickListener(this));
        // Zero height hides the header until rebuildLayouts gives it its real height.
        header.getLayoutParams().height = 0;
        addView(header);

        pinsContainer = new LinearLayout(getContext());
        pinsContainer.setOrientation(VERTICAL);

        Resources resources = getResources();
        int donutStroke = resources.getDimensionPixelSize(R.dimen.switch_stroke);
        int donutMargin = resources.getDimensionPixelSize(R.dimen.activity_vertical_margin);
        int donutLeftOffset = resources.getDimensionPixelOffset(R.dimen.settings_block_height_half);
        int donutRightOffset = resources.getDimensionPixelSize(R.dimen.pin_button_index);

        background = new PinsMergeBackgroundDrawable(donutStroke, donutMargin, donutLeftOffset, donutRightOffset);
        Typeface font = FontHelper.getTypeface(getContext(), FontType.DIN_DISPLAY_LIGHT);
        background.setTypeface(font);

        int donutTextRightMargin = resources.getDimensionPixelOffset(R.dimen.margin_widget_settings_horizontal);
        background.setHorizontalMargin(donutTextRightMargin);

        // View.setBackground exists only from API 16, so older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            pinsContainer.setBackgroundDrawable(background);
        } else {
            pinsContainer.setBackground(background);
        }

        addView(pinsContainer);
    }

    /**
     * Discards all rows, so any pins, limits, mapping flags and row colors set earlier are lost
     * and must be set again after setPinsCount.
     */
    private void rebuildLayouts() {
        pinsContainer.removeAllViews();
        this.mappingLayouts.clear();

        int topMargin = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        int bottomMargin = topMargin / 2;
        for (int i = 0; i < pinsCount; i++) {
            IndexedPinMappingLayout indexedPinMappingLayout = new IndexedPinMappingLayout(getContext());
            indexedPinMappingLayout.setIndex(i);
            indexedPinMappingLayout.setOnPinRequestedListener(pinRequestListener);

            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The first row gets the
            // full margin m above it and the last row the full margin below it, with m/2
            // everywhere else. For 2 rows that gives m and m/2, then m/2 and m, so the rows sit m
            // apart. A single row gets m on both sides.
            LayoutParams params = new LayoutParams(-1, -2);
            params.topMargin = (i == 0 ? topMargin : bottomMargin);
            params.bottomMargin = (i == (pinsCount - 1) ? topMargin : bottomMargin);
            pinsContainer.addView(indexedPinMappingLayout, params);
            mappingLayouts.add(indexedPinMappingLayout);
        }

        header.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.settings_block_height_half);
        header.requestLayout();

        // the merged pin is picked with the header button, so the row buttons stay hidden
        for (IndexedPinMappingLayout indexedPinMappingLayout : mappingLayouts) {
            // 4 is View.INVISIBLE, so the hidden buttons still keep their space in each row.
            indexedPinMappingLayout.getButtonPin().setVisibility(4);
        }
    }


    public int getPinMin(int i) {
        return mappingLayouts.get(i).getMin();
    }

    /**
     * Sets color j for pin i on both the background and row i, so row i must already exist.
     */
    public void setPinColor(int i, int j) {
        background.setColor(i, j);
        mappingLayouts.get(i).setColor(j);
    }

    // index -1 addresses the header pin
    public void setPin(int i, Pin pin) {
        // The header's label and selection follow the same null rule as a row's pin button.
        if (i == -1) {
            if (pin == null) {
                headerButton.setText(R.string.pin_default);
                headerButton.setSelected(false);
            } else {
                headerButton.setText(pin.getName());
                headerButton.setSelected(true);
            }
            headerPin = pin;
        } else {
            mappingLayouts.get(i).setPin(pin);
        }
    }

    public void setPinMappingOn(int index, boolean flag) {
        mappingLayouts.get(index).setMappingOn(flag);
    }

    public int getPinMax(int index) {
        return mappingLayouts.get(index).getMax();
    }

    public void setPinMin(int index, int min) {
        mappingLayouts.get(index).setMin(min);
    }

    public void setPinMax(int index, int max) {
        mappingLayouts.get(index).setMax(max);
    }

    public boolean isPinMappingOn(int index) {
        return mappingLayouts.get(index).isMappingOn();
    }

    public Pin getPin(int i) {
        if (i == -1) {
            return headerPin;
        } else {
            return mappingLayouts.get(i).getPin();
        }
    }

    /**
     * Only this view is thawed from the shared container. Its children restore from this layout's
     * own SavedState instead.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    /**
     * Restores pinsCount and replays the bundled childStates into the current children, which
     * pairs with the self-only dispatch overrides above.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        PinsMergeLayout$SavedState savedState = (PinsMergeLayout$SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.pinsCount = savedState.pinsCount;
        int i = getChildCount();
        for (int j = 0; j < i; j++) {
            getChildAt(j).restoreHierarchyState(savedState.childStates);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        PinsMergeLayout$SavedState savedState = new PinsMergeLayout$SavedState(parcelable);
        savedState.pinsCount = this.pinsCount;
        savedState.childStates = new SparseArray();
        int i = getChildCount();
        for (int j = 0; j < i; j++) {
            getChildAt(j).saveHierarchyState(savedState.childStates);
        }
        return savedState;
    }

    /**
     * The listener is stored as well as pushed to the current rows, so rows made by later rebuilds
     * get it too.
     */
    public void setOnPinRequestedListener(PinRequestListener listener) {
        pinRequestListener = listener;
        for (IndexedPinMappingLayout indexedPinMappingLayout : mappingLayouts) {
            indexedPinMappingLayout.setOnPinRequestedListener(listener);
        }
    }

    public void setPinsCount(int count) {
        this.pinsCount = count;
        background.setPinsCount(count);
        rebuildLayouts();
    }
}
