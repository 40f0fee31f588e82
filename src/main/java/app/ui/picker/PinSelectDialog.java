package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;

import dialog.ThemedDialogBase;
import cc.zenbefen.R;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.filter.AnyPinFilter;
import com.zenbefen.android.model.filter.PinFilter;
import com.zenbefen.android.model.filter.PinFilterFactory;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.widget.themed.ThemedToolbar;
import com.zenbefen.android.widget.wheel.WheelRecyclerView;

import app.util.ZenbefenModelUtils;
import app.wheel.PinIndexWheel;
import app.wheel.PinTypeWheel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class PinSelectDialog extends ThemedDialogBase {

    /**
     * Orders pins by their letters, ignoring case, and then by the number the digits form, so "D2"
     * sorts before "D10" where a plain string compare would not. A name with no digits sorts
     * before numbered names with the same letters. A digit run too large for an int makes parseInt
     * throw.
     */
    private static final Comparator<Pin> PIN_NAME_COMPARATOR = new Comparator<Pin>() {
        @Override
        public int compare(Pin pin1, Pin pin2) {
            String pin1Name = pin1.getName();
            String pin2Name = pin2.getName();
            String text1 = pin1Name.replaceAll("[0-9]", "");
            String text2 = pin2Name.replaceAll("[0-9]", "");

            int res = text1.compareToIgnoreCase(text2);
            if (res == 0) {
                String number1 = pin1Name.replace(text1, "");
                String number2 = pin2Name.replace(text2, "");
                if (TextUtils.isEmpty(number1)) {
                    if (TextUtils.isEmpty(number2)) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
                if (TextUtils.isEmpty(number2)) {
                    return +1;
                }
                int ints1 = Integer.parseInt(number1);
                int ints2 = Integer.parseInt(number2);
                if (ints1 == ints2) {
                    return 0;
                } else if (ints1 < ints2) {
                    return -1;
                } else {
                    return +1;
                }
            }
            return res;
        }
    };

    /**
     * Falls back to AnyPinFilter when no filter is passed in arguments.
     */
    private PinFilter filter;

    //action menu
    private ThemedToolbar toolbar;

    //wheel adapters
    private PinTypeWheel typeAdapter;
    private PinIndexWheel pinAdapter;

    private ArrayList<String> models;
    private WidgetType widgetType;
    private boolean emptyPinAllowed = true;
    private boolean busy = true;

    //selected pin
    private Pin selectedPin;
    private ArrayList<Pin> busyPins;
    private ArrayList<Pin> widgetsBusyPins;

    private ArrayList<Pin> digitalPins = new ArrayList<>();
    private ArrayList<Pin> analogPins = new ArrayList<>();
    private ArrayList<Pin> virtualPins = new ArrayList<>();

    private int digitalIndex;
    private int analogIndex;

    /**
     * -1 means no type is preselected; otherwise it holds a PinType ordinal, not a wheel position.
     */
    private int selectedType = -1;
    private int selectedIndex = 0;

    private int tag;

    /**
     * Moves the index wheel off a busy entry. It searches first in the direction the user was
     * scrolling, then the other way. A free index comes back unchanged; if every entry is busy the
     * result is 0.
     */
    private int findAvailableIndex(int lastSelectedIndex, boolean scrollToEnd) {
        boolean isBusy = pinAdapter.isBusyAt(lastSelectedIndex);
        if (isBusy) {
            int size = pinAdapter.getItemCount();
            if (scrollToEnd) {
                //we are scrolling to end
                //first trying to find empty pin
                for (int i = lastSelectedIndex + 1; i < size; i++) {
                    if (!pinAdapter.isBusyAt(i)) {
                        return i;
                    }
                }
                //can't find empty one - searching back
                for (int i = lastSelectedIndex - 1; i >= 0; i--) {
                    if (!pinAdapter.isBusyAt(i)) {
                        return i;
                    }
                }
            } else {
                for (int i = lastSelectedIndex - 1; i >= 0; i--) {
                    if (!pinAdapter.isBusyAt(i)) {
                        return i;
                    }
                }
                for (int i = lastSelectedIndex + 1; i < size; i++) {
                    if (!pinAdapter.isBusyAt(i)) {
                        return i;
                    }
                }
            }
            return 0; //all pins are busy
        } else {
            return lastSelectedIndex;
        }
    }

    /**
     * The empty-pin entry is added only when the type has pins. A type with no pins stays empty,
     * so refreshPinLists leaves it off the type wheel.
     */
    private ArrayList<Pin> buildPinList(ArrayList<HardwareModel> models, WidgetType widgetType, PinType pinType, PinFilter pinFilter) {
        ArrayList<Pin> pins = ZenbefenModelUtils.collectPinsFromModels(models, widgetType, pinType, pinFilter);

        if (!pins.isEmpty()) {
            Collections.sort(pins, PIN_NAME_COMPARATOR);
            if (emptyPinAllowed) {
                pins.add(0, Pin.createEmptyPin());
            }
        }
        return pins;
    }

    private void refreshPinLists() {
        // Lists restored from saved state may be null; the wheels are then left unfilled.
        if (analogPins == null || virtualPins == null || digitalPins == null) {
            return;
        }

        typeAdapter.clearItems();

        // wheel position of the selected type, shifted down for each missing pin type before it
        int currentSelection = selectedType > -1 ? selectedType : 0;
        // Type wheel positions: digital is 0 when present, analog follows it, and virtual is last.
        // A type with no pins gets index -1. For example, with no digital pins, analog sits at 0.
        if (!digitalPins.isEmpty()) {
            typeAdapter.addItem(PinType.DIGITAL);
            digitalIndex = 0;
            if (selectedType == -1) {
                selectedType = PinType.DIGITAL.ordinal();
            }
        } else {
            digitalIndex = -1;
            if (selectedType > PinType.DIGITAL.ordinal()) {
                currentSelection--;
            }
        }
        if (!analogPins.isEmpty()) {
            typeAdapter.addItem(PinType.ANALOG);
            analogIndex = digitalIndex + 1;
        } else {
            analogIndex = -1;
            if (selectedType > PinType.ANALOG.ordinal()) {
                currentSelection--;
            }
        }
        if (!virtualPins.isEmpty()) {
            typeAdapter.addItem(PinType.VIRTUAL);
        }

        // Any position that is neither digital nor analog shows the virtual list. The same mapping
        // is used in the type wheel listener.
        if (currentSelection == digitalIndex) {
            pinAdapter.setItems(digitalPins);
        } else if (currentSelection == analogIndex) {
            pinAdapter.setItems(analogPins);
        } else {
            pinAdapter.setItems(virtualPins);
        }

        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
    }

    @Override
    protected void applyTheme(View root, AppTheme appTheme) {
        super.applyTheme(root, appTheme);

        toolbar.applyTheme(appTheme);
        ThemeUtils.applyHeaderTextStyle((ActionMenuItemView) root.findViewById(R.id.action_close), appTheme);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.dlg_pin_select, null);

        final WheelRecyclerView typeWheel = (WheelRecyclerView) root.findViewById(R.id.wheel_type);
        final WheelRecyclerView indexWheel = (WheelRecyclerView) root.findViewById(R.id.wheel_indexes);

        // Changing the pin type swaps the index wheel's list and goes back to its first entry.
        typeWheel.setOnSelectionChanged(new WheelRecyclerView.WheelSelectionListener() {
            @Override
            public void onSelectionChanged(int selectedIndex, boolean programmatically) {
                if (selectedIndex == digitalIndex) {
                    pinAdapter.setItems(digitalPins);
                } else if (selectedIndex == analogIndex) {
                    pinAdapter.setItems(analogPins);
                } else {
                    pinAdapter.setItems(virtualPins);
                }
                indexWheel.setSelection(0);
            }
        });

        // Skipping busy entries only happens when busy is true. With busy false the busy pins are
        // hidden (see hideBusyPins below), so there is nothing to skip.
        indexWheel.setOnSelectionChanged(new WheelRecyclerView.WheelSelectionListener() {
            int lastSelectedIndex = 0;

            @Override
            public void onSelectionChanged(int selectedIndex, boolean programmatically) {
                if (busy) {
                    return;
                }

                // Scroll direction is judged against the last index this listener settled on, not
                // the raw previous wheel position.
                boolean scrollToEnd = selectedIndex > lastSelectedIndex;
                int index = findAvailableIndex(selectedIndex, scrollToEnd);
                lastSelectedIndex = index;
                if (index != selectedIndex) {
                    indexWheel.setSelection(index);
                }
            }
        });

        Context context = getContext();

        typeAdapter = new PinTypeWheel(context);
        pinAdapter = new PinIndexWheel(context);
        pinAdapter.setUsedPins(busyPins);
        pinAdapter.setBusyPins(widgetsBusyPins);
        if (!busy) {
            pinAdapter.hideBusyPins();
        }
        // The pin lists must be loaded into the adapters before the wheels get their selections
        // below.
        refreshPinLists();

        typeWheel.setAdapter(typeAdapter);
        int selType = 0;
        // Missing types shift wheel positions, so the ordinal is mapped through the adapter rather
        // than used as a position.
        if (selectedType >= 0) {
            selType = typeAdapter.indexOfOrFirst(PinType.values()[selectedType]);
        }
        typeWheel.setSelection(selType);

        indexWheel.setAdapter(pinAdapter);

        int selInd = 0;
        // A selected pin that is not in the shown list falls back to the first entry.
        if (selectedPin != null) {
            selInd = pinAdapter.indexOfOrFirst(selectedPin);
        }
        indexWheel.setSelection(selInd);

        toolbar = (ThemedToolbar) root.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_pin_picker);
        toolbar.inflateMenu(R.menu.bottomsheet_dialog);

        ActionMenuItemView closeItemView = (ActionMenuItemView) root.findViewById(R.id.action_close);
        closeItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty placeholder is reported as null. Any other pin is passed on as a new
                // Pin, not the adapter's own instance.
                selectedPin = pinAdapter.getItem(indexWheel.getSelection());
                if (Pin.isEmpty(selectedPin)) {
                    selectedPin = null;
                } else {
                    selectedPin = new Pin(selectedPin);
                }

                // Both the activity and the parent fragment are told when both implement the
                // listener.
                if (getActivity() instanceof PinSelectListener) {
                    ((PinSelectListener) getActivity()).onPinSelected(selectedPin, tag);
                }
                if (getParentFragment() instanceof PinSelectListener) {
                    ((PinSelectListener) getParentFragment()).onPinSelected(selectedPin, tag);
                }

                // Allows dismissing even after the host's state has been saved.
                dismissAllowingStateLoss();
            }
        });

        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On first creation the state comes from the Builder's arguments. After recreation it
        // comes from what onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            Bundle argsBundle = getArguments();
            if (argsBundle != null) {
                filter = (PinFilter) argsBundle.getSerializable("filter");
                widgetType = (WidgetType) argsBundle.getSerializable("widgetType");
                selectedType = argsBundle.getInt("type", -1);
                selectedIndex = argsBundle.getInt("index", 0);
                busyPins = argsBundle.getParcelableArrayList("busyPins");
                widgetsBusyPins = argsBundle.getParcelableArrayList("widgetsBusyPins");
                tag = argsBundle.getInt("tag");
                emptyPinAllowed = argsBundle.getBoolean("emptyPin", true);
                models = argsBundle.getStringArrayList("models");
                busy = argsBundle.getBoolean("busy", true);
            }

            // No model names (for example an empty list from forWidgetModels) means the "Generic
            // Board" model is used.
            if (models == null || models.isEmpty()) {
                models = new ArrayList<>();
                models.add("Generic Board");
            }

            if (filter == null) {
                filter = new AnyPinFilter();
            }

            // Keeps only the hardware models whose names were requested. A copy is filtered so the
            // manager's own list is not touched.
            ArrayList<HardwareModel> hardwareModelList = new ArrayList<>(HardwareModelsManager.getInstance().getModels());
            Iterator<HardwareModel> iterator = hardwareModelList.iterator();
            while (iterator.hasNext()) {
                HardwareModel model = iterator.next();
                if (!models.contains(model.getName()))
                    iterator.remove();
            }

            digitalPins = buildPinList(hardwareModelList, widgetType, PinType.DIGITAL, filter);
            analogPins = buildPinList(hardwareModelList, widgetType, PinType.ANALOG, filter);
            virtualPins = buildPinList(hardwareModelList, widgetType, PinType.VIRTUAL, filter);

            //determining selected pin
            if (selectedType >= 0 && selectedType < PinType.values().length) {
                List<Pin> pinCollection;

                PinType type = PinType.values()[selectedType];
                switch (type) {
                    case DIGITAL: {
                        pinCollection = digitalPins;
                        break;
                    }
                    case ANALOG: {
                        pinCollection = analogPins;
                        break;
                    }
                    default: {
                        pinCollection = virtualPins;
                        break;
                    }
                }

                for (Pin pin : pinCollection) {
                    if (pin.getIndex() == selectedIndex) {
                        selectedPin = new Pin(pin);
                        break;
                    }
                }
            }

            // On this path the arguments bundle is passed to the superclass in place of the null
            // saved state.
            return super.onCreateDialog(argsBundle);
        } else {
            // Pin lists are restored as saved rather than rebuilt from the models. The type and
            // index come from the saved pin, since "type" and "index" are never saved. With no
            // saved pin, selectedType stays -1.
            filter = (PinFilter) savedInstanceState.getSerializable("filter");
            widgetType = (WidgetType) savedInstanceState.getSerializable("widgetType");
            busyPins = savedInstanceState.getParcelableArrayList("busyPins");
            widgetsBusyPins = savedInstanceState.getParcelableArrayList("widgetsBusyPins");
            tag = savedInstanceState.getInt("tag");
            emptyPinAllowed = savedInstanceState.getBoolean("emptyPin", true);
            models = savedInstanceState.getStringArrayList("models");
            busy = savedInstanceState.getBoolean("busy", true);

            selectedPin = savedInstanceState.getParcelable("selPin");
            if (selectedPin != null && selectedPin.getType() != null) {
                selectedType = selectedPin.getType().ordinal();
                selectedIndex = selectedPin.getIndex();
            }

            digitalPins = savedInstanceState.getParcelableArrayList("dPins");
            analogPins = savedInstanceState.getParcelableArrayList("aPins");
            virtualPins = savedInstanceState.getParcelableArrayList("vPins");
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys here must match the ones read in the restore branch of onCreateDialog.
        super.onSaveInstanceState(outState);
        outState.putInt("tag", tag);
        outState.putSerializable("filter", filter);
        outState.putParcelableArrayList("busyPins", busyPins);
        outState.putParcelableArrayList("widgetsBusyPins", widgetsBusyPins);
        outState.putSerializable("widgetType", widgetType);
        outState.putBoolean("emptyPin", emptyPinAllowed);
        outState.putStringArrayList("models", models);
        outState.putBoolean("busy", busy);
        outState.putParcelable("selPin", selectedPin);
        outState.putParcelableArrayList("dPins", digitalPins);
        outState.putParcelableArrayList("aPins", analogPins);
        outState.putParcelableArrayList("vPins", virtualPins);
    }

    public interface PinSelectListener {
        void onPinSelected(Pin pin, int tag);
    }

    //--------------------- BUILDER

    public static class Builder {

        private Bundle bundle;

        public Builder() {
            // 7 is only an initial capacity; the bundle grows as more keys are put.
            this.bundle = new Bundle(7);
        }

        public PinSelectDialog build() {
            final PinSelectDialog pinSelectDialog = new PinSelectDialog();
            pinSelectDialog.setArguments(bundle);
            return pinSelectDialog;
        }

        public Builder setBusy(boolean busy) {
            bundle.putBoolean("busy", busy);
            return this;
        }

        /**
         * Same as forWidgetWithPins with no pins reserved for the widget itself.
         */
        public Builder forWidget(Project project, TargetWidget widget) {
            return forWidgetWithPins(project, widget, null);
        }

        /**
         * Collects the pins used by other widgets that reach the same devices as this widget.
         * These are stored as "busyPins". The widget's own pins come only from widgetBusyPins.
         */
        public Builder forWidgetWithPins(Project project, TargetWidget widget, ArrayList<Pin> widgetBusyPins) {
            boolean isChildWidget = project.isChildWidget(widget);

            ArrayList<Integer> targets = new ArrayList<>();

            // Child widgets skip target matching; every sibling under the same parent counts.
            if (!isChildWidget) {
                int targetId = widget.getTargetId();
                // target ids from 200000 are device selectors, from 100000 tags, below that devices
                if (targetId >= 200000) {
                    Widget selector = project.getWidget(targetId);
                    if (selector instanceof DeviceSelector) {
                        for (int deviceId : ((DeviceSelector) selector).getDeviceIds()) {
                            targets.add(deviceId);
                        }
                    } else {
                        // An unknown or non-selector id counts every device in the project.
                        for (Device device : project.getDevices()) {
                            targets.add(device.getId());
                        }
                    }
                } else if (targetId >= 100000) {
                    if (project.containsTag(targetId)) {
                        for (int deviceId : project.getTag(targetId).getDeviceIds()) {
                            targets.add(deviceId);
                        }
                    } else {
                        for (Device device : project.getDevices()) {
                            targets.add(device.getId());
                        }
                    }
                } else {
                    // A device can also be reached through a selector or tag that includes it.
                    // Those ids are added so widgets aimed at them count as well.
                    targets.add(targetId);

                    //in case it is device_id
                    for (Widget dSelector : project.getWidgetsByType(WidgetType.DEVICE_SELECTOR)) {
                        if (dSelector instanceof DeviceSelector) {
                            if (((DeviceSelector) dSelector).isDeviceConnected(targetId)) {
                                targets.add(dSelector.getId());
                            }
                        }
                    }

                    Tag[] tags = project.getTagsByDeviceId(targetId);
                    for (Tag tag : tags) {
                        targets.add(tag.getId());
                    }
                }
            }

            ArrayList<Pin> busyPins = new ArrayList<>();
            int size;
            SparseArray<Widget> widgetList;
            if (isChildWidget) {
                widgetList = project.getAllChildrenFromParentOf(widget);
                if (widgetList == null) {
                    widgetList = new WidgetList();
                }
            } else {
                widgetList = project.getWidgets();
            }
            size = widgetList.size();
            for (int i = 0; i < size; i++) {
                Widget w = widgetList.valueAt(i);
                // The widget being edited contributes only the pins it was given, not its stored
                // ones.
                if (w.equals(widget)) {
                    if (widgetBusyPins != null) {
                        busyPins.addAll(widgetBusyPins);
                    }
                } else {
                    // Pin-transparent widgets never make a pin busy.
                    if (w.isPinTransparent()) {
                        continue;
                    }

                    boolean isTargetWidget = w instanceof TargetWidget;
                    if (isTargetWidget || w instanceof MultiTargetWidget) {
                        // This is the edited widget's target. A multi-target widget's pins are
                        // taken for that target.
                        int targetId = widget.getTargetId();

                        if (isTargetWidget) {
                            TargetWidget targetWidget = (TargetWidget) w;
                            if (isChildWidget || targets.contains(targetWidget.getTargetId())) {
                                if (w instanceof OnePinWidget) {
                                    OnePinWidget onePinWidget = (OnePinWidget) w;
                                    if (onePinWidget.isPinNotEmpty()) {
                                        busyPins.add(new Pin(onePinWidget.getPinIndex(), onePinWidget.getPinType()));
                                    }
                                } else if (w instanceof MultiPinWidget) {
                                    MultiPinWidget multiPinWidget = (MultiPinWidget) w;
                                    int pinsCount = multiPinWidget.getPinsCount();
                                    for (int j = 0; j < pinsCount; j++) {
                                        if (multiPinWidget.isPinNotEmpty(j)) {
                                            busyPins.add(new Pin(multiPinWidget.getPinIndex(j), multiPinWidget.getPinType(j)));
                                        }
                                    }
                                }
                            }
                        } else {
                            MultiTargetWidget multiTargetWidget = (MultiTargetWidget) w;
                            Pin[] pins = multiTargetWidget.getPins(targetId);
                            Collections.addAll(busyPins, pins);
                        }
                    }
                }
            }

            bundle.putParcelableArrayList("busyPins", busyPins);
            // May be null when called through forWidget.
            bundle.putParcelableArrayList("widgetsBusyPins", widgetBusyPins);
            return this;
        }

        public Builder setBusyPins(ArrayList<Pin> busyPins) {
            bundle.putParcelableArrayList("busyPins", busyPins);
            return this;
        }

        /**
         * Collects each board type used by the project's devices once.
         */
        public Builder forProjectModels(Project project) {
            ArrayList<String> models = new ArrayList<>();

            for (Device device : project.getDevices()) {
                String modelName = device.getBoardType();
                if (!models.contains(modelName)) {
                    models.add(modelName);
                }
            }

            bundle.putStringArrayList("models", models);
            return this;
        }

        /**
         * Target id ranges match forWidgetWithPins. Below 100000 is a device, below 200000 a tag,
         * and above that a device selector. Devices with no known model add no name.
         */
        public Builder forTarget(Project project, int targetId) {
            if (targetId < 100000) {
                bundle.putStringArrayList("models", modelNamesForTarget(project, targetId));
            } else {
                HardwareModelsManager modelsManager = HardwareModelsManager.getInstance();
                if (targetId < 200000) {
                    ArrayList<String> models = new ArrayList<>();
                    Tag tag = project.getTag(targetId);
                    for (int deviceId : tag.getDeviceIds()) {
                        HardwareModel hardwareModel = modelsManager.getModelByTargetId(project, deviceId);
                        if (hardwareModel != null) {
                            models.add(hardwareModel.getName());
                        }
                    }
                    bundle.putStringArrayList("models", models);
                } else {
                    ArrayList<String> models = new ArrayList<>();
                    Widget widget = project.getWidget(targetId);
                    if (widget instanceof DeviceSelector) {
                        int[] deviceIds = ((DeviceSelector) widget).getDeviceIds();
                        for (int deviceId : deviceIds) {
                            HardwareModel hardwareModel = modelsManager.getModelByTargetId(project, deviceId);
                            if (hardwareModel != null) {
                                models.add(hardwareModel.getName());
                            }
                        }
                    }
                    bundle.putStringArrayList("models", models);
                }
            }
            return this;
        }

        /**
         * A child widget uses the board type of the first tile template that contains it. If no
         * template does, the empty list makes the dialog use "Generic Board".
         */
        public Builder forWidgetModels(Project project, TargetWidget widget) {
            if (project.isChildWidget(widget)) {
                ArrayList<String> models = new ArrayList<>();
                Widget parent = project.getParentOf(widget);
                if (parent instanceof WelteRa) {
                    for (TileTemplate template : ((WelteRa) parent).getTemplates()) {
                        if (template.getWidgets().contains(widget)) {
                            models.add(template.getBoardType());
                            break;
                        }
                    }
                }
                bundle.putStringArrayList("models", models);
            } else {
                forTarget(project, widget.getTargetId());
            }
            return this;
        }

        public Builder forModel(String modelName) {
            if (modelName != null) {
                bundle.putStringArrayList("models", singleModelList(modelName));
            }
            return this;
        }

        private static ArrayList<String> singleModelList(String modelName) {
            ArrayList<String> models = new ArrayList<>();
            models.add(modelName);
            return models;
        }

        private static ArrayList<String> modelNamesForTarget(Project project, int targetId) {
            ArrayList<String> models = new ArrayList<>();
            HardwareModel hardwareModel = HardwareModelsManager.getInstance().getModelByTargetId(project, targetId);
            if (hardwareModel != null) {
                models.add(hardwareModel.getName());
            }
            return models;
        }

        public Builder withoutEmptyPin() {
            bundle.putBoolean("emptyPin", false);
            return this;
        }

        /**
         * A null pin or a pin without a type means no preselection: type -1, index 0.
         */
        public Builder setSelectedPin(Pin pin) {
            if (pin != null && pin.getType() != null) {
                bundle.putInt("type", pin.getType().ordinal());
                bundle.putInt("index", pin.getIndex());
            } else {
                bundle.putInt("type", -1);
                bundle.putInt("index", 0);
            }
            return this;
        }

        public Builder setSelectedSplitPin(SplitPin pin) {
            if (SplitPin.isEmpty(pin)) {
                bundle.putInt("type", -1);
                bundle.putInt("index", 0);
            } else {
                bundle.putInt("type", pin.getPinType().ordinal());
                bundle.putInt("index", pin.getPinIndex());
            }
            return this;
        }

        public Builder setSelectedWidgetPin(OnePinWidget widget) {
            if (widget != null && !widget.isPinEmpty()) {
                bundle.putInt("type", widget.getPinType().ordinal());
                bundle.putInt("index", widget.getPinIndex());
            } else {
                bundle.putInt("type", -1);
                bundle.putInt("index", 0);
            }
            return this;
        }

        /**
         * Builds the filter from the pin support of the widget type.
         */
        public Builder setFilterForType(WidgetType widgetType) {
            return setFilter(PinFilterFactory.create(widgetType.getPinSupport()));
        }

        public Builder setFilter(PinFilter pinFilter) {
            bundle.putSerializable("filter", pinFilter);
            return this;
        }

        public Builder setTag(int tag) {
            bundle.putInt("tag", tag);
            return this;
        }

        public Builder setWidgetsBusyPins(ArrayList<Pin> widgetsBusyPins) {
            bundle.putParcelableArrayList("widgetsBusyPins", widgetsBusyPins);
            return this;
        }

        public Builder setWidgetType(WidgetType widgetType) {
            bundle.putSerializable("widgetType", widgetType);
            return this;
        }

    }
}
