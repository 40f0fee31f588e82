/*
 * Searches lists of widgets, projects, pins and devices, and works out which pins a widget may
 * bind for one device, a tag or all devices. The pin methods intersect the filtered pin lists of
 * every distinct hardware model involved, so only pins each board offers survive, then keep the
 * requested pin type. rearrangeTabWidgets re-lays out the tab that holds the device-tiles widget.
 * It does not modify widgets: it writes proposed rectangles into the caller's map, keyed by widget
 * id.
 */
package app.util;

import android.graphics.Rect;
import android.util.SparseArray;

import com.zenbefen.android.model.App;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.filter.PinFilter;
import com.zenbefen.android.model.widget.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public final class ZenbefenModelUtils {

    /**
     * Linear scan in list order. Its result is true exactly when findFirstWidgetByType would
     * return non-null.
     */
    public static boolean hasWidgetOfType(List<Widget> widgets, WidgetType widgetType) {
        for (Widget widget : widgets) {
            if (widget.getType() == widgetType) {
                return true;
            }
        }
        return false;
    }

    public static Widget findFirstWidgetByType(List<Widget> widgets, WidgetType widgetType) {
        for (Widget widget : widgets) {
            if (widget.getType() == widgetType) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Only ids are compared, so with duplicate ids the first in list order wins. Returns null when
     * absent.
     */
    public static Widget findWidgetById(List<Widget> widgets, int widgetId) {
        for (Widget widget : widgets) {
            if (widget.getId() == widgetId) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Both the type and the id must match; the array is scanned in order.
     */
    public static Widget findWidgetByTypeAndId(Widget[] widgets, WidgetType widgetType, int widgetId) {
        for (Widget widget : widgets) {
            if (widget.getType() == widgetType && widgetId == widget.getId()) {
                return widget;
            }
        }
        return null;
    }

    public static Project findProjectById(List<Project> projects, int projectId) {
        for (Project project : projects) {
            if (project.getId() == projectId) {
                return project;
            }
        }
        return null;
    }

    /**
     * Iteration order depends on the Set implementation, so with duplicate ids the returned
     * project is whichever the set yields first.
     */
    public static Project findProjectInSetById(Set<Project> projects, int projectId) {
        for (Project project : projects) {
            if (project.getId() == projectId) {
                return project;
            }
        }
        return null;
    }

    /**
     * Walks projects in order. For the first child of parentProjectId whose id appears in some
     * app's project ids, it returns that app; children no app lists are skipped. Returns null when
     * no app holds any child.
     */
    public static App findAppForParentProject(Collection<App> apps, Collection<Project> projects, int parentProjectId) {
        for (Project project : projects) {
            if (project.getParentId() == parentProjectId) {
                for (App app : apps) {
                    if (ArrayUtils.contains(app.getProjectIds(), project.getId())) {
                        return app;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the entries of pins that are absent from pinsToExclude, compared through Pin.equals
     * via List.contains. For example, pins [D1, D2, D3] against [D2] gives [D1, D3]. Callers pass
     * the current set and a board's pins, so the result is what that board lacks.
     */
    private static List<Pin> excludePins(List<Pin> pins, List<Pin> pinsToExclude) {
        LinkedList<Pin> pinList = new LinkedList<>();
        for (Pin pin : pins) {
            if (!pinsToExclude.contains(pin)) {
                pinList.add(pin);
            }
        }
        return pinList;
    }

    /**
     * Finds pin by index and type
     *
     * @param pins     pins list
     * @param pin      pin index
     * @param pinType  pin type
     * @return found pin or null
     */
    public static Pin findPinByIndexAndType(List<Pin> pins, int pin, PinType pinType) {
        for (Pin candidate : pins) {
            if (candidate.getIndex() == pin && pinType == candidate.getType()) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * Concatenates DIGITAL, then ANALOG, then VIRTUAL results. Each type runs its own
     * intersection, so the boards are consulted three times.
     */
    public static ArrayList<Pin> collectPinsForProject(Project project, WidgetType widgetType, int targetId, PinFilter pinFilter) {
        ArrayList<Pin> allProjectPins = new ArrayList<>();

        allProjectPins.addAll(collectPinsForTarget(project, widgetType, PinType.DIGITAL, targetId, pinFilter));
        allProjectPins.addAll(collectPinsForTarget(project, widgetType, PinType.ANALOG, targetId, pinFilter));
        allProjectPins.addAll(collectPinsForTarget(project, widgetType, PinType.VIRTUAL, targetId, pinFilter));

        return allProjectPins;
    }

    /**
     * Picks the boards by targetId range: from 200000, every device of the project; from 100000,
     * the devices of the tag with that id; below that, the single model the manager resolves for
     * the id. A null project yields an empty list.
     */
    private static ArrayList<Pin> collectPinsForTarget(Project project, WidgetType widgetType, PinType pinType, int targetId, PinFilter pinFilter) {
        ArrayList<Pin> result = new ArrayList<>();
        if (project == null) {
            return result;
        }

        // Only the all-devices branch uses this flag. It separates "no board seen yet" from an
        // intersection that has already become empty.
        boolean firstTime = true;

        List<Pin> unionPins = new LinkedList<>();
        final HardwareModelsManager modelsManager = HardwareModelsManager.getInstance();

        // ids from 200000 on target all devices, from 100000 on a tag
        if (targetId >= 200000) {
            // The set makes each board type narrow the pins once, however many devices share it.
            // Board types with no known model are skipped and do not narrow the set.
            HashSet<String> uniqueBoards = new HashSet<>();
            for (Device device : project.getDevices()) {
                String boardType = device.getBoardType();
                if (!uniqueBoards.contains(boardType)) {
                    HardwareModel hardwareModel = modelsManager.find(boardType);
                    if (hardwareModel != null) {
                        uniqueBoards.add(boardType);

                        if (widgetType != null
                                && pinType == PinType.ANALOG && widgetType.isAnalogAsDigitalSupported() && !hardwareModel.isOperationSupported(pinType, "dw")) {
                            // This is an analog request for a widget that supports
                            // analog-as-digital, on a board whose analog pins lack the "dw"
                            // operation. Clearing the set and dropping firstTime keeps the result
                            // empty for all later boards, since intersecting with an empty set
                            // stays empty.
                            unionPins.clear();
                            firstTime = false;
                        } else {
                            // The caller's filter runs before intersecting. For example, filtered
                            // sets {D0, D1, A0} then {D0, A0} leave {D0, A0}.
                            List<Pin> modelPins = pinFilter.filter(hardwareModel.getPins());
                            if (firstTime) {
                                firstTime = false;
                                unionPins.addAll(modelPins);
                            } else {
                                // These are the current pins the new board does not offer;
                                // removing them keeps the intersection.
                                List<Pin> pinsToExclude = excludePins(unionPins, modelPins);
                                if (!pinsToExclude.isEmpty()) {
                                    unionPins.removeAll(pinsToExclude);
                                }
                            }
                        }
                    }
                }
            }
        } else if (targetId >= 100000) {
            // targetId is used directly as the tag id. It must name a tag of the project, and each
            // of the tag's device ids must name a device of it, since both lookups are
            // dereferenced without checks.
            final Tag tag = project.getTag(targetId);

            HashSet<String> uniqueBoards = new HashSet<>();
            for (int deviceId : tag.getDeviceIds()) {
                Device device = project.getDevice(deviceId);
                String boardType = device.getBoardType();
                if (!uniqueBoards.contains(boardType)) {
                    HardwareModel hardwareModel = modelsManager.find(boardType);
                    if (hardwareModel != null) {
                        uniqueBoards.add(boardType);

                        if (widgetType != null
                                && pinType == PinType.ANALOG && widgetType.isAnalogAsDigitalSupported() && !hardwareModel.isOperationSupported(pinType, "dw")) {
                            unionPins.clear();
                        } else {
                            List<Pin> modelPins = pinFilter.filter(hardwareModel.getPins());
                            // The emptiness test stands in for firstTime here. After an earlier
                            // clear or an empty intersection, the next board's pins fill the set
                            // again.
                            if (unionPins.isEmpty()) {
                                unionPins.addAll(modelPins);
                            } else {
                                List<Pin> pinsToExclude = excludePins(unionPins, modelPins);
                                if (!pinsToExclude.isEmpty()) {
                                    unionPins.removeAll(pinsToExclude);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // An id that resolves to no model gives an empty result for every pin type.
            final HardwareModel hardwareModel = HardwareModelsManager.getInstance().getModelByTargetId(project, targetId);
            if (hardwareModel != null) {
                // The same analog-as-digital exclusion, which here simply leaves unionPins empty.
                if (widgetType != null
                        && pinType == PinType.ANALOG && widgetType.isAnalogAsDigitalSupported() && !hardwareModel.isOperationSupported(pinType, "dw")) {
                } else {
                    unionPins.addAll(pinFilter.filter(hardwareModel.getPins()));
                }
            }
        }

        // The intersection may still hold pins of other types; only pins of pinType are returned.
        for (Pin pin : unionPins) {
            if (pin.getType() == pinType) {
                result.add(pin);
            }
        }

        return result;
    }

    /**
     * Intersects a given list of models, fetching only pinType pins through getPins(pinType).
     * Excluded analog-as-digital models are skipped rather than emptying the result. Whenever
     * result is empty, the next model's pins refill it, so an empty model does not keep the result
     * empty.
     */
    public static ArrayList<Pin> collectPinsFromModels(List<HardwareModel> hardwareModels, WidgetType widgetType, PinType pinType, PinFilter pinFilter) {
        ArrayList<Pin> result = new ArrayList<>();

        for (HardwareModel hardwareModel : hardwareModels) {
            if (widgetType != null && pinType == PinType.ANALOG && widgetType.isAnalogAsDigitalSupported() && !hardwareModel.isOperationSupported(pinType, "dw")) {
                //ignore
            } else {
                List<Pin> modelPins = pinFilter.filter(hardwareModel.getPins(pinType));
                if (result.isEmpty()) {
                    result.addAll(modelPins);
                } else {
                    List<Pin> pinsToExclude = excludePins(result, modelPins);
                    if (!pinsToExclude.isEmpty()) {
                        result.removeAll(pinsToExclude);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Same scan and result as findFirstWidgetByType: the first match in list order, or null.
     */
    public static Widget findWidgetByType(List<Widget> widgets, WidgetType widgetType) {
        for (Widget widget : widgets) {
            if (widget.getType() == widgetType) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Returns true at the first connected device. The flag is passed to each device unchanged.
     */
    public static boolean isAnyDeviceConnected(Project project, boolean hasNewBluetoothAPI) {
        ArrayList<Device> allDevices = project.getDevices();
        for (Device device : allDevices) {
            if (device.isConnected(hasNewBluetoothAPI)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A project with no devices counts as supported. A device with a null board type, or one the
     * manager has no model for, makes the result true.
     */
    public static boolean hasUnsupportedBoard(Project project) {
        ArrayList<Device> allDevices = project.getDevices();

        if (allDevices.isEmpty()) {
            return false;
        }

        final HardwareModelsManager modelsManager = HardwareModelsManager.getInstance();

        for (Device device : allDevices) {
            String boardType = device.getBoardType();
            if (boardType == null || !modelsManager.hasModel(boardType)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the zero-based position of the first project with the id, or -1.
     */
    public static int indexOfProjectById(List<Project> projectList, int targetProjectId) {
        int i = 0;
        for (Project project : projectList) {
            if (project.getId() == targetProjectId) {
                return i;
            }
            i++;
        }

        return -1;
    }

    /**
     * True as soon as one device's board type is not in the dynamic provisioning list. False when
     * there are no devices.
     */
    public static boolean needsStaticProvisioning(Project project) {
        ArrayList<Device> allDevices = project.getDevices();
        // The board array is viewed as a list so contains can compare with equals. A device with a
        // null board type needs static provisioning unless the array holds null.
        final List<String> dynamicProvBoards = Arrays.asList(HardwareModel.DYNAMIC_PROVISIONING_SUPPORTED_BOARDS);
        for (Device device : allDevices) {
            if (!dynamicProvBoards.contains(device.getBoardType())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Fits the tab holding the first DEVICE_TILES widget to tabsHeight rows. It rasterises that
     * tab's widgets and shared widgets (tab id -1) onto a tabsWidth-wide grid, finds rows with no
     * widget, and proposes lifting the tab's widgets past them. It then shrinks or grows the
     * device tiles by the remaining row difference and shifts the widgets below them. Rectangles
     * are left, top, right and bottom in grid cells. Without a device-tiles widget, nothing is
     * written.
     */
    public static void rearrangeTabWidgets(ArrayList<Widget> widgets, int tabsWidth, int tabsHeight, SparseArray<Rect> newRectMap) {
        Widget welteRaWidget = ZenbefenModelUtils.findFirstWidgetByType(widgets, WidgetType.DEVICE_TILES);
        if (welteRaWidget == null) {
            return;
        }

        int tabId = welteRaWidget.getTabId();

        //finding the height
        int tabHeight = 0;
        for (Widget widget : widgets) {
            if (widget.getTabId() == tabId || widget.getTabId() == -1) {
                // The grid spans the lowest widget bottom or the visible height, whichever is
                // larger. For example, bottoms 5 and 9 with tabsHeight 8 give 9 rows.
                tabHeight = Math.max(widget.getY() + widget.getHeight(), tabHeight);
            }
        }
        tabHeight = Math.max(tabHeight, tabsHeight);

        // Cell index is y * tabsWidth + x, with 0 meaning empty. Every widget must lie within
        // tabsWidth columns, or it spills into the next row or past the array end.
        int[] cells = new int[tabHeight * tabsWidth];
        for (Widget widget : widgets) {
            int widgetTabId = widget.getTabId();
            //applying only to selected tab or shared widget
            if (widgetTabId != tabId && widgetTabId != -1) {
                continue;
            }

            int startIndex = widget.getY() * tabsWidth + widget.getX();
            int wWidth = widget.getWidth();
            int wHeight = widget.getHeight();

            for (int y = 0; y < wHeight; y++) {
                int yOffset = y * tabsWidth;
                for (int x = 0; x < wWidth; x++) {
                    // On overlap, later widgets overwrite earlier ids; only emptiness of a row
                    // matters afterwards.
                    cells[startIndex + yOffset + x] = widget.getId();
                }
            }
        }

        int[] clearLines = {};
        // Rows are scanned top to bottom, so clearLines stays ascending. The shift loops below
        // rely on this for their early break.
        for (int y = 0; y < tabHeight; y++) {
            boolean isClear = true;

            int yOffset = y * tabsWidth;
            for (int x = 0; x < tabsWidth; x++) {
                if (cells[yOffset + x] != 0) {
                    isClear = false;
                    break;
                }
            }

            if (isClear) {
                // ArrayUtils.add returns a new, longer array each time rather than growing it in
                // place.
                clearLines = ArrayUtils.add(clearLines, y);
            }
        }

        //move objects below clear lines up
        int clearLinesCount = clearLines.length;
        // filledTabHeight counts rows holding at least one widget. The three branches handle a
        // filled height that equals, exceeds or falls short of tabsHeight.
        int filledTabHeight = tabHeight - clearLinesCount;
        if (filledTabHeight == tabsHeight) {
            if (clearLinesCount > 0) {
                for (Widget widget : widgets) {
                    if (widget.getTabId() == tabId && widget != welteRaWidget) {
                        int shift = 0;
                        //counting clear lanes above
                        for (int i = 0; i < clearLinesCount; i++) {
                            int line = clearLines[i];
                            if (widget.getY() >= line) {
                                // shift counts the clear rows at or above the widget's top. With
                                // clearLines {2, 5}, a widget at y 6 moves up 2 rows and one at y
                                // 4 moves up 1. Shared widgets fill the grid but are never moved.
                                shift = i + 1;
                            } else {
                                break;
                            }
                        }
                        if (shift > 0) {
                            int top = widget.getY() - shift;
                            newRectMap.put(widget.getId(), new Rect(widget.getX(), top, widget.getX() + widget.getWidth(), top + widget.getHeight()));
                        }
                    }
                }
            }
        } else if (filledTabHeight > tabsHeight) {
            //too big - cut empty lines
            int dif = filledTabHeight - tabsHeight;

            WidgetType welteRaWidgetType = WidgetType.DEVICE_TILES;
            int welteRaMinHeight = welteRaWidgetType.getMinSize().getHeight();

            // Shrinks only if the device tiles can lose dif rows without dropping below their
            // type's minimum height; otherwise nothing is written. For example, height 6, minimum
            // 2 and dif 3 gives 4 ≥ 3, so the tiles shrink to 3 rows.
            if (welteRaWidget.getHeight() - welteRaMinHeight >= dif) {
                if (clearLinesCount > 0) {
                    //widgets below clear lines
                    for (Widget widget : widgets) {
                        if (widget.getTabId() == tabId && widget != welteRaWidget) {
                            int shift = 0;
                            //counting clear lanes above
                            for (int i = 0; i < clearLinesCount; i++) {
                                int line = clearLines[i];
                                if (widget.getY() >= line) {
                                    shift = i + 1;
                                } else {
                                    break;
                                }
                            }

                            if (shift > 0) {
                                int top = widget.getY() - shift;
                                newRectMap.put(widget.getId(), new Rect(widget.getX(), top, widget.getX() + widget.getWidth(), top + widget.getHeight()));
                            }
                        }
                    }
                }

                // Keeps the top and trims dif rows from the bottom, from the original height.
                newRectMap.put(welteRaWidget.getId(), new Rect(welteRaWidget.getX(), welteRaWidget.getY(),
                        welteRaWidget.getX() + welteRaWidget.getWidth(), welteRaWidget.getY() + welteRaWidget.getHeight() - dif));

                //move all below widgets up
                int welteRaLineTop = welteRaWidget.getY();
                // Every widget starting below the tiles' top moves by dif from its original y.
                // SparseArray.put replaces any clear-line rectangle already stored for that id.
                for (Widget widget : widgets) {
                    if (widget.getTabId() == tabId && widget != welteRaWidget && widget.getY() > welteRaLineTop) {
                        int top = widget.getY() - dif;
                        newRectMap.put(widget.getId(), new Rect(widget.getX(), top, widget.getX() + widget.getWidth(), top + widget.getHeight()));
                    }
                }
            }
        } else {
            //too small - stretch device tiles
            int dif = tabsHeight - filledTabHeight;

            if (clearLinesCount > 0) {
                //widgets below clear lines
                for (Widget widget : widgets) {
                    if (widget.getTabId() == tabId && widget != welteRaWidget) {
                        int shift = 0;
                        //counting clear lanes above
                        for (int i = 0; i < clearLinesCount; i++) {
                            int line = clearLines[i];
                            if (widget.getY() >= line) {
                                shift = i + 1;
                            } else {
                                break;
                            }
                        }
                        if (shift > 0) {
                            int top = widget.getY() - shift;
                            newRectMap.put(widget.getId(), new Rect(widget.getX(), top, widget.getX() + widget.getWidth(), top + widget.getHeight()));
                        }
                    }
                }
            }

            // Grows the tiles by dif rows at the bottom. For example, tabsHeight 10 and 7 filled
            // rows gives dif 3.
            newRectMap.put(welteRaWidget.getId(), new Rect(welteRaWidget.getX(), welteRaWidget.getY(),
                    welteRaWidget.getX() + welteRaWidget.getWidth(), welteRaWidget.getY() + welteRaWidget.getHeight() + dif));

            //move all below widgets down
            int welteRaLineTop = welteRaWidget.getY();
            // Moves by dif from the original y, replacing any clear-line rectangle stored for the
            // same widget id.
            for (Widget widget : widgets) {
                if (widget.getTabId() == tabId && widget != welteRaWidget && widget.getY() > welteRaLineTop) {
                    int top = widget.getY() + dif;
                    newRectMap.put(widget.getId(), new Rect(widget.getX(), top, widget.getX() + widget.getWidth(), top + widget.getHeight()));
                }
            }
        }
    }

}
