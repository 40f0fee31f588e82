/*
 * Builds a vertical pin-entry widget: a header holding the main pin button and help text, followed
 * by a container of MappingPinLayout rows, one per indexed pin, drawn over an
 * IndexedBackgroundDrawable. setPinsCount must run first, because it sizes the drawable and
 * creates the rows. After that, the index-based setters and getters forward to pinFields, and
 * color and name changes also go to the drawable. Index -1 stands for the main pin in getPin,
 * setPin and the header's click request. The saved state carries pinsCount and the nested child
 * states itself.
 */
package com.zenbefen.android.widget.pin;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.PinButton;
import com.zenbefen.android.widget.themed.text.PinHelpTextView;

import java.util.ArrayList;

import app.resources.DimenResources;
import app.resources.PrimaryResourceIds;
import app.resources.SecondaryResourceIds;

import app.util.DisplayUtils;

public class PinInputView extends LinearLayout {

    private PinButton mainPinButton;
    private PinHelpTextView infoText;
    private View mainPinContainer;
    private Pin mainPin;

    private LinearLayout pinsContainer;
    /**
     * Rebuilt by rebuildPins in the same order as pinsContainer's children, so list position
     * equals pin index. Accessors throw IndexOutOfBoundsException outside 0..pinsCount-1,
     * including -1 wherever it is not handled separately.
     */
    private ArrayList<MappingPinLayout> pinFields = new ArrayList<MappingPinLayout>();

    private int pinsCount;
    private IndexedBackgroundDrawable pinsBackground;
    /**
     * Kept so that rows created later by rebuildPins receive the listener that was set earlier.
     */
    private OnPinRequestedListener pinRequestListener;

    public PinInputView(Context context) {
        this(context, null, 0);
    }

    public PinInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        // Inflated with this as root but not attached, so it gets LinearLayout layout params that
        // the height change below can edit before addView.
        mainPinContainer = LayoutInflater.from(getContext()).inflate(SecondaryResourceIds.pinInputHeader, this, false);
        mainPinButton = (PinButton) mainPinContainer.findViewById(PrimaryResourceIds.pinButton);
        infoText = (PinHelpTextView) mainPinContainer.findViewById(PrimaryResourceIds.pinHelpText);

        mainPinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pinRequestListener != null) {
                    // -1 addresses the main pin
                    pinRequestListener.onPinRequested(-1);
                }
            }
        });

        // The header stays collapsed until rebuildPins gives it mainPinHeight, that is, until
        // setPinsCount is first called.
        mainPinContainer.getLayoutParams().height = 0;//just to hide
        addView(mainPinContainer);

        pinsContainer = new LinearLayout(getContext());
        pinsContainer.setOrientation(VERTICAL);

        Resources res = getResources();

        int size = res.getDimensionPixelSize(DimenResources.pinIndexSize);
        int margin = res.getDimensionPixelSize(DimenResources.pinFieldMargin);
        // mainPinHeight is also passed to the drawable as its line margin, the same height the
        // header takes once pins exist.
        int lineMargin = res.getDimensionPixelOffset(DimenResources.mainPinHeight);
        int touchHeight = res.getDimensionPixelSize(DimenResources.pinTouchHeight);

        pinsBackground = new IndexedBackgroundDrawable(size, margin, lineMargin, touchHeight);
        pinsBackground.setHorizontalMargin(res.getDimensionPixelOffset(DimenResources.pinHorizontalMargin));

        pinsContainer.setBackground(pinsBackground);
        addView(pinsContainer);

        //init font
        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        TextStyle infoTextStyle = appTheme.getTextStyle(appTheme.widgetSettings.inputPinField.getHelpTextStyle());
        pinsBackground.setTypeface(ThemeManager.getInstance().loadTypeface(getContext(), infoTextStyle.getFont(appTheme)));

        infoText.applyTheme(appTheme);
    }

    /**
     * Discards all rows and recreates pinsCount of them, so values set earlier through the index
     * setters are lost and must be applied again after setPinsCount.
     */
    private void rebuildPins() {
        pinsContainer.removeAllViews();
        pinFields.clear();

        // Edge rows get the full margin and inner rows get half on each side, so every gap is
        // equal. With a 16px margin the first row has 16 on top, adjacent rows are 8+8=16 apart,
        // and the last row has 16 below; a single row gets 16 on both sides.
        int marginMin = getResources().getDimensionPixelSize(DimenResources.pinFieldMargin);
        int margin = marginMin / 2;

        for (int i = 0; i < pinsCount; i++) {
            MappingPinLayout mappingPinLayout = new MappingPinLayout(getContext());
            mappingPinLayout.setIndex(i);
            mappingPinLayout.setOnPinRequestedListener(pinRequestListener);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = (i == 0) ? marginMin : margin;
            layoutParams.bottomMargin = (i == (pinsCount - 1)) ? marginMin : margin;
            pinsContainer.addView(mappingPinLayout, layoutParams);

            pinFields.add(mappingPinLayout);
        }

        // Runs after the loop whatever the count, so the header expands even when pinsCount is
        // zero.
        mainPinContainer.getLayoutParams().height = getResources().getDimensionPixelSize(DimenResources.mainPinHeight);
        DisplayUtils.refreshLayout(PinInputView.this);
    }

    /**
     * Casts every child of pinsContainer, relying on rebuildPins having added nothing but
     * MappingPinLayout rows.
     */
    public void resetPins() {
        for (int i = 0; i < pinsContainer.getChildCount(); i++) {
            MappingPinLayout mappingPinLayout = (MappingPinLayout) pinsContainer.getChildAt(i);
            mappingPinLayout.clearInputs();
        }
    }

    /**
     * Delegates to the row's convertMax; unmapValue is the counterpart through convertMin.
     */
    public float mapValue(int index, float value) {
        MappingPinLayout mappingPinLayout = pinFields.get(index);
        return mappingPinLayout.convertMax(value);
    }

    public float unmapValue(int index, float value) {
        MappingPinLayout mappingPinLayout = pinFields.get(index);
        return mappingPinLayout.convertMin(value);
    }

    /**
     * The framework freezes and thaws only this view's own state. The children are saved by
     * onSaveInstanceState into a private SparseArray instead of the shared container, so their
     * entries travel inside PinInputState.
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
     * -1 returns the last Pin passed to setPin(-1), which is null before that call; other indices
     * read from the row.
     */
    public Pin getPin(int index) {
        if (index == -1) {
            return mainPin;
        } else {
            MappingPinLayout mappingPinLayout = pinFields.get(index);
            return mappingPinLayout.getPin();
        }
    }

    public boolean isMappingOn(int index) {
        MappingPinLayout mappingPinLayout = pinFields.get(index);
        return mappingPinLayout.isMappingOn();
    }

    public TextView getInfoTextView() {
        return infoText;
    }

    /**
     * Updates both the shared background drawable and the row, so the two stay in step for that
     * index.
     */
    public void setColor(int index, int color) {
        pinsBackground.setColor(index, color);
        MappingPinLayout mappingPinLayout = pinFields.get(index);
        mappingPinLayout.setColor(color);
    }

    public void setIndexName(int index, String name) {
        pinsBackground.setIndexName(index, name);
        MappingPinLayout mappingPinLayout = pinFields.get(index);
        mappingPinLayout.setIndexName(name);
    }

    public void setMappingOn(int index, boolean mappingOn) {
        MappingPinLayout mappingPinLayout = pinFields.get(index);
        mappingPinLayout.setMappingOn(mappingOn);
    }

    public void setMax(int index, float max) {
        MappingPinLayout mappingPinLayout = pinFields.get(index);
        mappingPinLayout.setMax(max);
    }

    public void setMin(int index, float min) {
        MappingPinLayout mappingPinLayout = pinFields.get(index);
        mappingPinLayout.setMin(min);
    }

    /**
     * For -1 the pin is shown on the header button and also cached in mainPin, which getPin(-1)
     * returns.
     */
    public void setPin(int index, Pin pin) {
        if (index == -1) {
            mainPinButton.setPin(pin);
            mainPin = pin;
        } else {
            MappingPinLayout mappingPinLayout = pinFields.get(index);
            mappingPinLayout.setPin(pin);
        }
    }

    /**
     * Restores pinsCount without calling rebuildPins. It then hands childStates to whichever
     * children exist now, the header and pinsContainer, and pinsContainer dispatches to its own
     * rows.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        PinInputState savedState = (PinInputState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        pinsCount = savedState.pinsCount;

        //load pins
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            v.restoreHierarchyState(savedState.childStates);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        PinInputState ss = new PinInputState(superState);

        ss.pinsCount = pinsCount;

        //freeze pins
        ss.childStates = new SparseArray<Parcelable>();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View c = getChildAt(i);
            c.saveHierarchyState(ss.childStates);
        }

        return ss;
    }

    /**
     * Fields are written and read in the same order: super state, pinsCount, childStates. Changing
     * one side without the other misreads the parcel.
     */
    static class PinInputState extends BaseSavedState {
        int pinsCount;
        SparseArray childStates;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(pinsCount);
            out.writeSparseArray(childStates);
        }

        PinInputState(Parcelable superState) {
            super(superState);
        }

        /**
         * The class loader lets readSparseArray recreate child states whose classes belong to the
         * app.
         */
        private PinInputState(Parcel in, ClassLoader loader) {
            super(in);
            pinsCount = in.readInt();
            childStates = in.readSparseArray(loader);
        }

        public static final ClassLoaderCreator<PinInputState> CREATOR =
                new ClassLoaderCreator<PinInputState>() {
                    @Override
                    public PinInputState createFromParcel(Parcel source, ClassLoader loader) {
                        return new PinInputState(source, loader);
                    }

                    @Override
                    public PinInputState createFromParcel(Parcel source) {
                        // Without a loader, falls back to the loader that loaded PinInputView.
                        return createFromParcel(source, PinInputView.class.getClassLoader());
                    }

                    @Override
                    public PinInputState[] newArray(int size) {
                        return new PinInputState[size];
                    }
                };
    }

    /**
     * Pushes the listener to existing rows as well. Rows built later get it in rebuildPins, so the
     * calling order relative to setPinsCount does not matter.
     */
    public void setOnPinRequestedListener(OnPinRequestedListener pinRequestListener) {
        this.pinRequestListener = pinRequestListener;
        for (MappingPinLayout mappingPinLayout : pinFields) {
            mappingPinLayout.setOnPinRequestedListener(pinRequestListener);
        }
    }

    /**
     * Must precede any index-based call, since pinFields is empty until rebuildPins runs.
     */
    public void setPinsCount(int pinsCount) {
        this.pinsCount = pinsCount;
        pinsBackground.setPinsCount(pinsCount);
        rebuildPins();
    }

    public void setTextInfo(String text) {
        infoText.setText(text);
    }
}
