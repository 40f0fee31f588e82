package com.zenbefen.android.model;

import android.util.SparseIntArray;

import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetGroup;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.themes.AppTheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A user's project (dashboard): its widgets, devices and tags, theme and settings. Widget targets
 * are device ids below 100000, tag ids from 100000 and device selector ids from 200000. The widgets
 * of device tile templates are "children" of their DEVICE_TILES widget.
 */
public class Project {

    public static final int SELECTOR_ID_START = 200000;

    private int id;
    private int parentId = -1;
    private String name;
    private long createdAt;
    private long updatedAt;
    private WidgetList widgets = new WidgetList();
    private ArrayList<Device> devices = new ArrayList<>();
    private ArrayList<Tag> tags = new ArrayList<>();
    private String theme;
    private int color;
    private boolean isDefaultColor = true;
    private boolean keepScreenOn;
    private boolean isAppConnectedOn;
    private boolean isNotificationsOff;
    private boolean widgetBackgroundOn;
    private boolean isShared;
    private boolean isActive;
    private boolean isPreview;

    /** Scroll position of each tab, kept while the app runs. */
    private transient SparseIntArray scrollPositions;

    public Project() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * For a project made for an exported app: the id of the user's project it was copied from;
     * -1 otherwise.
     */
    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    public void setDefaultColor(boolean defaultColor) {
        isDefaultColor = defaultColor;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    public boolean isAppConnectedOn() {
        return isAppConnectedOn;
    }

    public void setAppConnectedOn(boolean appConnectedOn) {
        isAppConnectedOn = appConnectedOn;
    }

    public boolean isNotificationsOff() {
        return isNotificationsOff;
    }

    public void setNotificationsOff(boolean notificationsOff) {
        isNotificationsOff = notificationsOff;
    }

    public boolean isWidgetBackgroundOn() {
        return widgetBackgroundOn;
    }

    public void setWidgetBackgroundOn(boolean widgetBackgroundOn) {
        this.widgetBackgroundOn = widgetBackgroundOn;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * True for a copy made to preview an exported app.
     */
    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public int getScrollY(int tabId) {
        return scrollPositions == null ? 0 : scrollPositions.get(tabId);
    }

    public void setScrollY(int tabId, int scrollY) {
        if (scrollPositions == null) {
            scrollPositions = new SparseIntArray();
        }
        scrollPositions.put(tabId, scrollY);
    }

    // ---- widgets

    /**
     * The top-level widgets.
     */
    public WidgetList getWidgets() {
        if (widgets == null) {
            widgets = new WidgetList();
        }
        return widgets;
    }

    /**
     * The top-level widgets followed by the widgets of every tile template.
     */
    public List<Widget> getAllWidgets() {
        List<Widget> result = getWidgets().toList();
        for (WidgetList children : getChildLists()) {
            result.addAll(children.toList());
        }
        return result;
    }

    private List<WidgetList> getChildLists() {
        List<WidgetList> result = new ArrayList<>();
        WidgetList list = getWidgets();
        for (int i = 0, size = list.size(); i < size; i++) {
            Widget widget = list.valueAt(i);
            if (widget instanceof WelteRa) {
                for (TileTemplate template : ((WelteRa) widget).getTemplates()) {
                    if (template.getWidgets() != null) {
                        result.add(template.getWidgets());
                    }
                }
            }
        }
        return result;
    }

    /**
     * A widget by id, looked up among the top-level widgets, then in the tile templates.
     */
    public Widget getWidget(int widgetId) {
        Widget widget = getWidgets().get(widgetId);
        if (widget == null) {
            for (WidgetList children : getChildLists()) {
                widget = children.get(widgetId);
                if (widget != null) {
                    break;
                }
            }
        }
        return widget;
    }

    public Widget getWidgetByType(WidgetType type) {
        return getWidgets().getWidgetByType(type);
    }

    public Widget[] getWidgetsByType(WidgetType type) {
        return getWidgets().getWidgetsByType(type);
    }

    public Widget[] getWidgetsByTypes(WidgetType... types) {
        List<Widget> result = new ArrayList<>();
        for (WidgetType type : types) {
            Collections.addAll(result, getWidgetsByType(type));
        }
        return result.toArray(new Widget[0]);
    }

    public List<Widget> getWidgetsByGroup(WidgetGroup group) {
        return getWidgets().getWidgetsByGroup(group);
    }

    public boolean containsWidgetType(WidgetType type) {
        return getWidgetByType(type) != null;
    }

    /**
     * The widgets (children included) aimed at that device, tag or selector.
     */
    public Widget[] getWidgetsByTargetId(int targetId) {
        List<Widget> result = new ArrayList<>();
        for (Widget widget : getAllWidgets()) {
            if (widget instanceof TargetWidget && ((TargetWidget) widget).getTargetId() == targetId) {
                result.add(widget);
            }
        }
        return result.toArray(new Widget[0]);
    }

    /**
     * Widgets that keep a device from being removed: those aimed at it.
     */
    public int countWidgetsByTargetIdThatDoNotAllowRemoval(int deviceId) {
        return getWidgetsByTargetId(deviceId).length;
    }

    /**
     * Widgets (children included) aimed at the target that use that pin, and multi-target widgets
     * with a part on that pin of the target. Pin-transparent widgets are skipped unless
     * withTransparent is set.
     */
    public Widget[] findWidgetsByPinAndTargetId(int targetId, PinType pinType, int pinIndex, boolean withTransparent) {
        List<Widget> result = new ArrayList<>();
        for (Widget widget : getAllWidgets()) {
            if (!withTransparent && widget.isPinTransparent()) {
                continue;
            }
            if (widget instanceof MultiTargetWidget) {
                // Its parts' pins on this target, as the pin picker counts them busy.
                if (Arrays.asList(((MultiTargetWidget) widget).getPins(targetId)).contains(new Pin(pinIndex, pinType))) {
                    result.add(widget);
                }
                continue;
            }
            if (!(widget instanceof TargetWidget) || ((TargetWidget) widget).getTargetId() != targetId) {
                continue;
            }
            if (usesPin(widget, pinType, pinIndex)) {
                result.add(widget);
            }
        }
        return result.toArray(new Widget[0]);
    }

    public Widget[] findWidgetsByPinAndTargetId(int targetId, PinType pinType, int pinIndex) {
        return findWidgetsByPinAndTargetId(targetId, pinType, pinIndex, false);
    }

    public Widget findWidgetByPinAndTargetId(int targetId, PinType pinType, int pinIndex) {
        Widget[] found = findWidgetsByPinAndTargetId(targetId, pinType, pinIndex, false);
        return found.length == 0 ? null : found[0];
    }

    private static boolean usesPin(Widget widget, PinType pinType, int pinIndex) {
        if (widget instanceof OnePinWidget) {
            return ((OnePinWidget) widget).isSamePin(pinType, pinIndex);
        }
        if (widget instanceof MultiPinWidget) {
            return ((MultiPinWidget) widget).findPin(pinType, pinIndex) >= 0;
        }
        return false;
    }

    /**
     * True when a widget with a pin set is aimed at the device, or a device selector may pick it.
     */
    public boolean hasPinnedWidgetsAndSelectorByDeviceId(int deviceId) {
        if (getWidgetsByType(WidgetType.DEVICE_SELECTOR).length != 0) {
            return true;
        }
        for (Widget widget : getWidgetsByTargetId(deviceId)) {
            if (widget instanceof OnePinWidget && ((OnePinWidget) widget).isPinNotEmpty()) {
                return true;
            }
            if (widget instanceof MultiPinWidget && !((MultiPinWidget) widget).isPinsEmpty()) {
                return true;
            }
        }
        return false;
    }

    public void addWidget(Widget widget) {
        getWidgets().add(widget);
    }

    /**
     * Removes the widget from the project or from the tile template holding it.
     */
    public void removeWidget(Widget widget) {
        if (getWidgets().contains(widget)) {
            getWidgets().remove(widget);
            return;
        }
        for (WidgetList children : getChildLists()) {
            if (children.contains(widget)) {
                children.remove(widget);
                return;
            }
        }
    }

    /**
     * Replaces the widget with the same id, wherever it is; an unknown widget is added.
     */
    public void updateWidget(Widget widget) {
        for (WidgetList children : getChildLists()) {
            if (children.contains(widget)) {
                children.add(widget);
                return;
            }
        }
        getWidgets().add(widget);
    }

    /**
     * A free widget id. Device selectors take ids from 200000 on, since their id serves as a
     * widget target; all other widgets take ids below that.
     */
    public int getNextWidgetId(WidgetType type) {
        boolean selector = type == WidgetType.DEVICE_SELECTOR;
        int next = selector ? SELECTOR_ID_START : 1;
        for (Widget widget : getAllWidgets()) {
            int widgetId = widget.getId();
            if ((widgetId >= SELECTOR_ID_START) == selector && widgetId >= next) {
                next = widgetId + 1;
            }
        }
        return next;
    }

    /**
     * True for a widget inside a tile template.
     */
    public boolean isChildWidget(Widget widget) {
        return getParentOf(widget) != null;
    }

    /**
     * The DEVICE_TILES widget whose templates hold the widget, or null.
     */
    public Widget getParentOf(Widget widget) {
        WidgetList list = getWidgets();
        for (int i = 0, size = list.size(); i < size; i++) {
            Widget candidate = list.valueAt(i);
            if (candidate instanceof WelteRa) {
                for (TileTemplate template : ((WelteRa) candidate).getTemplates()) {
                    if (template.getWidgets() != null && template.getWidgets().contains(widget)) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    /**
     * All widgets of all templates of the widget's parent, or null for a top-level widget.
     */
    public WidgetList getAllChildrenFromParentOf(Widget widget) {
        Widget parent = getParentOf(widget);
        if (parent == null) {
            return null;
        }
        WidgetList result = new WidgetList();
        for (TileTemplate template : ((WelteRa) parent).getTemplates()) {
            if (template.getWidgets() != null) {
                for (int i = 0, size = template.getWidgets().size(); i < size; i++) {
                    result.add(template.getWidgets().valueAt(i));
                }
            }
        }
        return result;
    }

    public boolean containsEnabledGPSStreamWidgets() {
        return containsEnabled(WidgetType.GPS_STREAMING);
    }

    public boolean containsEnabledGPSTriggerWidgets() {
        return containsEnabled(WidgetType.GPS_TRIGGER);
    }

    public boolean containsEnabledGPSWidgets() {
        return containsEnabledGPSStreamWidgets() || containsEnabledGPSTriggerWidgets();
    }

    public boolean containsEnabledMapWidgets() {
        return containsEnabled(WidgetType.MAP);
    }

    /**
     * Widgets driven by the phone's orientation: joysticks and motion sensors.
     */
    public boolean containsOrientationWidgets() {
        return containsWidgetType(WidgetType.TWO_AXIS_JOYSTICK) || containsWidgetType(WidgetType.ACCELEROMETER)
                || containsWidgetType(WidgetType.GRAVITY);
    }

    private boolean containsEnabled(WidgetType type) {
        for (Widget widget : getWidgetsByType(type)) {
            if (widget.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches the project to the new theme. Widgets still in the old theme's default colour (or
     * all widgets when force is set) take the new theme's colour; an update action is returned for
     * each of them.
     */
    public List<ServerAction> changeTheme(AppTheme newTheme, AppTheme oldTheme, boolean force) {
        List<ServerAction> actions = new ArrayList<>();
        theme = newTheme.getName();
        for (Widget widget : getAllWidgets()) {
            WidgetType type = widget.getType();
            if (type == null) {
                continue;
            }
            boolean oldDefault = oldTheme != null && widget.getColor() == oldTheme.getDefaultColor(type);
            if (force || widget.isDefaultColor() || oldDefault) {
                widget.setColor(newTheme.getDefaultColor(type));
                actions.add(new UpdateWidgetAction(id, widget));
            }
        }
        return actions;
    }

    /**
     * The device now has another board. Pins of its widgets that the new board lacks are
     * cleared, and ranges still at the old board's defaults take the new defaults. Each changed
     * widget adds an update action.
     */
    public void onDeviceModelChanged(int deviceId, HardwareModel toBoard, HardwareModel fromBoard, List<ServerAction> actions) {
        for (Widget widget : getWidgetsByTargetId(deviceId)) {
            boolean changed = false;
            WidgetType type = widget.getType();
            if (widget instanceof OnePinWidget) {
                OnePinWidget onePin = (OnePinWidget) widget;
                if (onePin.isPinNotEmpty() && toBoard.getPin(onePin.getPinIndex(), onePin.getPinType()) == null) {
                    onePin.setPin(null);
                    changed = true;
                }
                if (widget instanceof RangedOnePinWidget) {
                    RangedOnePinWidget ranged = (RangedOnePinWidget) widget;
                    if (ranged.getMin() == type.getDefaultMinValue(fromBoard) && ranged.getMax() == type.getDefaultMaxValue(fromBoard)) {
                        ranged.setMin(type.getDefaultMinValue(toBoard));
                        ranged.setMax(type.getDefaultMaxValue(toBoard));
                        changed = true;
                    }
                }
            } else if (widget instanceof MultiPinWidget) {
                MultiPinWidget multiPin = (MultiPinWidget) widget;
                for (int i = 0; i < multiPin.getPinsCount(); i++) {
                    SplitPin pin = multiPin.getPin(i);
                    if (SplitPin.isNotEmpty(pin) && toBoard.getPin(pin.getPinIndex(), pin.getPinType()) == null) {
                        multiPin.setPin(i, null);
                        changed = true;
                    }
                    if (pin != null && pin.getMin() == type.getDefaultMinValue(fromBoard) && pin.getMax() == type.getDefaultMaxValue(fromBoard)) {
                        pin.setMin(type.getDefaultMinValue(toBoard));
                        pin.setMax(type.getDefaultMaxValue(toBoard));
                        changed = true;
                    }
                }
            }
            if (changed) {
                actions.add(new UpdateWidgetAction(id, widget));
            }
        }
    }

    // ---- devices

    public ArrayList<Device> getDevices() {
        if (devices == null) {
            devices = new ArrayList<>();
        }
        return devices;
    }

    public Device getDevice(int deviceId) {
        return Device.find(getDevices(), deviceId);
    }

    public boolean containsDevice(int deviceId) {
        return getDevice(deviceId) != null;
    }

    public void addDevice(Device device) {
        getDevices().add(device);
    }

    public void removeDevice(Device device) {
        removeDeviceById(device.getId());
    }

    /**
     * Also takes the device out of every tag.
     */
    public void removeDeviceById(int deviceId) {
        Device device = getDevice(deviceId);
        if (device != null) {
            getDevices().remove(device);
        }
        for (Tag tag : getTags()) {
            tag.removeDeviceId(deviceId);
        }
    }

    public int getNextDeviceId() {
        int next = Device.DEFAULT_DEVICE_ID;
        for (Device device : getDevices()) {
            if (device.getId() >= next) {
                next = device.getId() + 1;
            }
        }
        return next;
    }

    public boolean hasDefaultDevice() {
        return getDefaultDevice() != null;
    }

    /**
     * The device with the default id, else the first device, else null.
     */
    public Device getDefaultDevice() {
        Device device = getDevice(Device.DEFAULT_DEVICE_ID);
        if (device == null && !getDevices().isEmpty()) {
            device = getDevices().get(0);
        }
        return device;
    }

    /**
     * The auth token of a device target; null for tags, selectors and unknown devices.
     */
    public String getDeviceToken(int targetId) {
        Device device = targetId < Tag.DEFAULT_TAG_ID ? getDevice(targetId) : null;
        return device == null ? null : device.getToken();
    }

    public boolean containsDeviceWithBoardType(String boardType) {
        for (Device device : getDevices()) {
            if (boardType != null && boardType.equals(device.getBoardType())) {
                return true;
            }
        }
        return false;
    }

    public boolean containsDeviceWithAnyConnection(ConnectionType... types) {
        for (Device device : getDevices()) {
            for (ConnectionType type : types) {
                if (device.getConnectionType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- tags

    public ArrayList<Tag> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }

    public Tag getTag(int tagId) {
        return Tag.find(getTags(), tagId);
    }

    public boolean containsTag(int tagId) {
        return getTag(tagId) != null;
    }

    public void removeTagById(int tagId) {
        Tag tag = getTag(tagId);
        if (tag != null) {
            getTags().remove(tag);
        }
    }

    public int getNextTagId() {
        int next = Tag.DEFAULT_TAG_ID;
        for (Tag tag : getTags()) {
            if (tag.getId() >= next) {
                next = tag.getId() + 1;
            }
        }
        return next;
    }

    public Tag[] getTagsByDeviceId(int deviceId) {
        List<Tag> result = new ArrayList<>();
        for (Tag tag : getTags()) {
            if (tag.containsDeviceId(deviceId)) {
                result.add(tag);
            }
        }
        return result.toArray(new Tag[0]);
    }

    /**
     * Projects are the same by id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id == ((Project) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
