package com.zenbefen.android.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.zenbefen.R;

import com.zenbefen.android.App;
import com.zenbefen.android.helper.EditTextHelper;
import com.zenbefen.android.logic.filter.PinFilter;
import com.zenbefen.android.model.Control;
import com.zenbefen.android.model.Dashboard;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.widget.adapter.PinIndexAdapter;
import com.zenbefen.android.widget.adapter.PinTypeAdapter;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * Picks a pin for a widget using two wheels, pin type then pin index. Pins already used on the
 * dashboard are marked busy and are stepped over when scrolling.
 */
public final class SelectPinDialogFragment extends android.support.v4.app.p implements OnWheelChangedListener,
        OnWheelScrollListener {

    @InjectView(R.id.wheel_type)
    WheelView wheelType;
    @InjectView(R.id.wheel_indexes)
    WheelView wheelIndexes;
    int tag;
    Pin selectedPin;

    private Dashboard dashboard;
    private PinTypeAdapter typeAdapter;
    private PinIndexAdapter indexAdapter;
    private ArrayList<Pin> busyPins;

    private PinFilter filter;

    private ArrayList<Pin> digitalPins = new ArrayList<>();
    private ArrayList<Pin> analogPins = new ArrayList<>();
    private ArrayList<Pin> virtualPins = new ArrayList<>();

    private int virtualTypeIndex;
    private int digitalTypeIndex;
    private int analogTypeIndex;

    /**
     * Without a tag, Integer.MIN_VALUE is stored in its place.
     */
    public static SelectPinDialogFragment newInstance(Dashboard dashboard, Pin selectedPin, WidgetType widgetType, PinMode pinMode) {
        return newInstance(dashboard, selectedPin, widgetType, pinMode, Integer.MIN_VALUE);
    }

    public static SelectPinDialogFragment newInstance(Dashboard dashboard, Pin selectedPin, WidgetType widgetType, PinMode pinMode, int tag) {
        return newInstance(dashboard, selectedPin, null, widgetType.createFilter(), pinMode, tag);
    }

    public static SelectPinDialogFragment newInstance(Dashboard dashboard, Pin selectedPin, ArrayList<Pin> busyPins,
            PinFilter filter, PinMode pinMode, int tag) {
        // Starts with a fresh locked list, so the caller's lists are never changed by the overload
        // below.
        return newInstance(dashboard, selectedPin, new ArrayList<Pin>(0), busyPins, filter, pinMode, tag);
    }

    /**
     * Locked pins never count as busy. The selected pin is always added to lockedPins, so a list
     * passed in here is changed.
     */
    public static SelectPinDialogFragment newInstance(Dashboard dashboard, Pin selectedPin, ArrayList<Pin> lockedPins, ArrayList<Pin> busyPins,
            PinFilter filter, PinMode pinMode, int tag) {

        SelectPinDialogFragment fragment = new SelectPinDialogFragment();

        Bundle args = new Bundle(7);
        args.putInt("tag", tag);
        args.putBoolean("isRead", pinMode == PinMode.IN);
        args.putSerializable("filter", filter);

        args.putInt("dashboardId", dashboard.getId());

        if (selectedPin != null && selectedPin.getType() != null) {
            // Keeps only digits, '-' and '?' from the name. For example, "D13" gives "13", which
            // is stored as index 14.
            String wo = selectedPin.getName().replaceAll("[^-?0-9]+", "");
            // Guards parseInt. Names left with a '-' or '?', or with no digits at all, fall back
            // to no type and the default entry.
            if (!TextUtils.isEmpty(wo) && TextUtils.isDigitsOnly(wo)) {
                int index = Integer.parseInt(wo);

                args.putInt("type", selectedPin.getType().ordinal());
                // The +1 skips the default entry that getPinsOfType puts at position 0.
                args.putInt("index", index + 1);
            } else {
                args.putInt("type", -1);
                args.putInt("index", 0);
            }
        } else {
            args.putInt("type", -1);
            args.putInt("index", 0);
        }

        //the current pin is never reported as busy
        if (selectedPin != null && !lockedPins.contains(selectedPin)) {
            lockedPins.add(selectedPin);
        }

        // Busy means every control pin on the dashboard plus the extra busyPins, minus the locked
        // ones. A pin may be listed twice.
        ArrayList<Pin> tempBusyPins = new ArrayList<>();

        for (Control control : dashboard.getControls()) {
            Pin pin = control.getPin();
            if (pin != null) {
                if (!lockedPins.contains(pin)) {
                    tempBusyPins.add(pin);
                }
            }
        }

        if (busyPins != null) {
            for (Pin pin : busyPins) {
                if (!lockedPins.contains(pin)) {
                    tempBusyPins.add(pin);
                }
            }
        }

        args.putParcelableArrayList("busyPins", tempBusyPins);
        fragment.g(args);
        return fragment;
    }

    /**
     * Returns an empty list when the dashboard is unknown or no filtered pin has this type.
     * Otherwise position 0 holds the default entry.
     */
    private ArrayList<Pin> getPinsOfType(PinType type) {
        ArrayList<Pin> result = new ArrayList<>();
        if (dashboard != null) {
            for (Pin pin : filter.filter(dashboard.getModel().getPins())) {
                if (pin.getType() == type) {
                    result.add(pin);
                }
            }

            if (!result.isEmpty()) {
                //insert default pin
                result.add(0, Pin.createEmptyPin(a(R.string.pin_default)));
            }
        }

        return result;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onChanged(WheelView wheelView, int oldValue, int newValue) {
        // A new type swaps the index list and returns to the default entry at 0.
        if (wheelView == wheelType) {
            typeAdapter.setSelectedIndex(newValue);
            if (newValue == digitalTypeIndex) {
                indexAdapter.setPins(digitalPins);
            } else if (newValue == analogTypeIndex) {
                indexAdapter.setPins(analogPins);
            } else {
                indexAdapter.setPins(virtualPins);
            }
            wheelIndexes.setCurrentItem(0, false);
            indexAdapter.setSelectedIndex(0);
        } else {
            indexAdapter.setSelectedIndex(newValue);
            selectedPin = indexAdapter.getSelectedPin();

            // A busy entry moves the wheel one more step the way it was scrolled. At either end of
            // the list it bounces one step back instead.
            if (indexAdapter.isSelectedBusy()) {
                //trying to scroll
                if (newValue > oldValue) {
                    if (newValue < (indexAdapter.getItemsCount() - 1)) {
                        wheelIndexes.setCurrentItem(newValue + 1, true);
                        indexAdapter.setSelectedIndex(newValue + 1);
                    } else {
                        wheelIndexes.setCurrentItem(newValue - 1, true);
                        indexAdapter.setSelectedIndex(newValue - 1);
                    }
                } else {
                    if (newValue > 0) {
                        wheelIndexes.setCurrentItem(newValue - 1, true);
                        indexAdapter.setSelectedIndex(newValue - 1);
                    } else {
                        wheelIndexes.setCurrentItem(newValue + 1, true);
                        indexAdapter.setSelectedIndex(newValue + 1);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        android.support.v4.app.t context = j();

        @SuppressLint("InflateParams")
        View view = View.inflate(context, R.layout.dlg_pin_select, null);
        ButterKnife.inject(this, view);

        // Saved state and the fallback bundle use the same keys, so one path handles both first
        // creation and recreation.
        if (savedInstanceState == null) {
            savedInstanceState = i();
        }

        int selectedIndex = 0;
        int selectedTypeIndex = -1;

        if (savedInstanceState != null) {
            filter = (PinFilter) savedInstanceState.getSerializable("filter");

            int dashboardId = savedInstanceState.getInt("dashboardId", -1);
            if (dashboardId != -1) {
                dashboard = ((App) j().getApplication()).getDashboard(dashboardId);
            }

            selectedTypeIndex = savedInstanceState.getInt("type", -1);
            selectedIndex = savedInstanceState.getInt("index", 0);
            busyPins = savedInstanceState.getParcelableArrayList("busyPins");

            tag = savedInstanceState.getInt("tag");
        }

        typeAdapter = new PinTypeAdapter(context);
        wheelType.setViewAdapter(typeAdapter);

        indexAdapter = new PinIndexAdapter(context);
        indexAdapter.setBusyPins(busyPins);
        wheelIndexes.setViewAdapter(indexAdapter);

        if (dashboard != null) {
            // Starts at the stored type's ordinal, or 0 when none is stored. It is decremented
            // once for each earlier type that has no pins. For example, a stored VIRTUAL with no
            // digital and no analog pins drops by 2.
            int digitalIndex = selectedTypeIndex > -1 ? selectedTypeIndex : 0;
            digitalPins = getPinsOfType(PinType.DIGITAL);
            if (!digitalPins.isEmpty()) {
                digitalTypeIndex = typeAdapter.getPosition(PinType.DIGITAL);
                if (selectedTypeIndex == -1) {
                    selectedTypeIndex = PinType.DIGITAL.ordinal();
                }
            } else {
                // A position of -1 never matches, so an empty type's list is never chosen. Any
                // position that is neither digital nor analog falls back to virtual.
                digitalTypeIndex = -1;
                if (selectedTypeIndex > PinType.DIGITAL.ordinal()) {
                    digitalIndex--;
                }
            }

            analogPins = getPinsOfType(PinType.ANALOG);
            if (!analogPins.isEmpty()) {
                analogTypeIndex = typeAdapter.getPosition(PinType.ANALOG);
                if (selectedTypeIndex == -1) {
                    selectedTypeIndex = PinType.ANALOG.ordinal();
                }
            } else {
                analogTypeIndex = -1;
                if (selectedTypeIndex > PinType.ANALOG.ordinal()) {
                    digitalIndex--;
                }
            }

            virtualPins = getPinsOfType(PinType.VIRTUAL);
            if (!virtualPins.isEmpty()) {
                virtualTypeIndex = typeAdapter.getPosition(PinType.VIRTUAL);
                if (selectedTypeIndex == -1) {
                    selectedTypeIndex = PinType.VIRTUAL.ordinal();
                }
            } else {
                virtualTypeIndex = -1;
            }

            wheelType.setCurrentItem(digitalIndex, false);
            typeAdapter.setSelectedIndex(digitalIndex);
            if (digitalIndex == digitalTypeIndex) {
                indexAdapter.setPins(digitalPins);
            } else if (digitalIndex == analogTypeIndex) {
                indexAdapter.setPins(analogPins);
            } else {
                indexAdapter.setPins(virtualPins);
            }
            wheelIndexes.setCurrentItem(selectedIndex, false);
            indexAdapter.setSelectedIndex(selectedIndex);
        }

        // Listeners are attached after the initial positioning, so restoring the wheels does not
        // run onChanged and reset the index to 0.
        wheelType.addChangingListener(this);
        wheelIndexes.addChangingListener(this);

        return EditTextHelper.createDialogBuilder(context).title(R.string.title_pin_picker).customView(view, false)
                .positiveText(R.string.btn_continue).negativeText(R.string.btn_cancel)
                .callback(new SelectPinButtonCallback(this)).build();
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);

        // Nothing is saved while the dashboard is unknown.
        if (dashboard != null) {
            outState.putInt("tag", tag);

            outState.putSerializable("filter", filter);

            outState.putInt("dashboardId", dashboard.getId());
            outState.putParcelableArrayList("busyPins", busyPins);

            if (selectedPin != null && selectedPin.getType() != null) {
                String wo = selectedPin.getName().replaceAll("[^-?0-9]+", "");
                int index = Integer.parseInt(wo);

                outState.putInt("type", selectedPin.getType().ordinal());
                outState.putInt("index", index + 1);
            } else {
                //nothing selected from list
                outState.putInt("type", PinType.DIGITAL.ordinal());
                outState.putInt("index", 0);
            }
        }
    }

    @Override
    public void g() {
        super.g();
        // Null checks cover teardown when the views were never injected.
        if (wheelType != null) {
            wheelType.removeChangingListener(this);
        }
        if (wheelIndexes != null) {
            wheelIndexes.removeChangingListener(this);
        }

        ButterKnife.reset(this);
    }
}
