/*
 * Shows one pin mapping row: a pin button, min and max number fields, and a toggle image whose
 * selected state mirrors the mapping flag. The owner assigns the row's index and listener. Clicks
 * on the image and on the button go to listeners that are handed this row. The row saves its own
 * fields and its children's states into one SavedState rather than into the shared container.
 */
package com.zenbefen.android.widget.pin;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.zenbefen.R;

import com.zenbefen.android.util.EditTextHelper;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.widget.font.FontHelper;

public class IndexedPinMappingLayout extends LinearLayout {

    PinRequestListener pinRequestListener;

    private IndexedPinButton buttonPin;
    private EditText minEditText;
    private EditText maxEditText;
    private ImageView mappingImage;

    int index;
    private Pin pin;
    private boolean mappingOn;

    public IndexedPinMappingLayout(Context context) {
        this(context, null, 0);
    }

    public IndexedPinMappingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Flips the flag and keeps the image's selected state in step with it, as setMappingOn does.
     */
    final void toggleMapping() {
        mappingOn = !mappingOn;
        mappingImage.setSelected(mappingOn);
    }

    protected void initViews() {
        inflate(getContext(), R.layout.pinmapping, this);

        buttonPin = (IndexedPinButton) findViewById(R.id.item_pin);
        minEditText = (EditText) findViewById(R.id.item_min);
        maxEditText = (EditText) findViewById(R.id.item_max);
        mappingImage = (ImageView) findViewById(R.id.item_mapping);

        // Children's layout weights are measured against a total of 4. Turning clipping off lets
        // the children draw outside this row's bounds.
        setWeightSum(4);
        setClipChildren(false);
        setClipToPadding(false);

        FontHelper.applyFonts(this);
        EditTextHelper.setupEditText(minEditText);
        EditTextHelper.setupEditText(maxEditText);
        EditTextHelper.setupNumberEditText(minEditText);
        EditTextHelper.setupNumberEditText(maxEditText);

        this.mappingImage.setOnClickListener(new MappingToggleClickListener(this));
        this.buttonPin.setOnClickListener(new PinButtonClickListener(this));
    }

    public boolean isMappingOn() {
        return mappingOn;
    }

    /**
     * Restores only this view, not its children, from the container. The children come back
     * through onRestoreInstanceState from the bundled childStates.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    protected IndexedPinButton getButtonPin() {
        return buttonPin;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Trims the text and reads blank as 0; otherwise it uses Integer.parseInt, which throws
     * NumberFormatException on non-integer text. For example, " 42 " gives 42.
     */
    public int getMax() {
        String max = this.maxEditText.getText().toString().trim();
        return (TextUtils.isEmpty(max) ? 0 : Integer.parseInt(max));
    }


    public int getMin() {
        String min = this.minEditText.getText().toString().trim();
        return (TextUtils.isEmpty(min) ? 0 : Integer.parseInt(min));
    }

    public Pin getPin() {
        return this.pin;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast holds only for states made by this class's onSaveInstanceState. Index, texts
        // and flag are set before the children restore from childStates, and setMappingOn keeps
        // the image matching the flag.
        IndexedPinMappingLayout$SavedState savedState = (IndexedPinMappingLayout$SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.index = savedState.index;
        this.minEditText.setText(savedState.minText);
        this.maxEditText.setText(savedState.maxText);
        setMappingOn(savedState.mappingOn);
        int i = getChildCount();
        for (int j = 0; j < i; j++) {
            getChildAt(j).restoreHierarchyState(savedState.childStates);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        IndexedPinMappingLayout$SavedState savedState = new IndexedPinMappingLayout$SavedState(parcelable);
        savedState.index = this.index;
        savedState.minText = this.minEditText.getText().toString();
        savedState.maxText = this.maxEditText.getText().toString();
        savedState.mappingOn = this.mappingOn;
        // A fresh array on each save keeps this row's child states apart from those of other rows.
        savedState.childStates = new SparseArray();
        int i = getChildCount();
        for (int j = 0; j < i; j++) {
            getChildAt(j).saveHierarchyState(savedState.childStates);
        }
        return savedState;
    }

    public void setColor(int color) {
        // SRC_ATOP paints the color over the image's opaque pixels only and leaves its transparent
        // areas clear.
        this.mappingImage.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        this.buttonPin.setColor(color);
    }

    public void setIndex(int index) {
        this.index = index;
        this.buttonPin.setIndex(index);
    }

    public void setMappingOn(boolean isMappingOn) {
        this.mappingOn = isMappingOn;
        this.mappingImage.setSelected(isMappingOn);
    }

    public void setMax(int max) {
        this.maxEditText.setText(String.valueOf(max));
    }

    public void setMin(int min) {
        this.minEditText.setText(String.valueOf(min));
    }

    public void setOnPinRequestedListener(PinRequestListener listener) {
        this.pinRequestListener = listener;
    }

    public void setPin(Pin pin) {
        this.pin = pin;
        // A null pin shows the default label with the button unselected. A set pin shows its name
        // and selects the button.
        if (pin == null) {
            buttonPin.setText(R.string.pin_default);
            buttonPin.setSelected(false);
        } else {
            buttonPin.setText(pin.getName());
            buttonPin.setSelected(true);
        }
    }
}
