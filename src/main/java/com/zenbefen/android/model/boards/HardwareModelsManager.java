package com.zenbefen.android.model.boards;

import android.content.Context;

import com.zenbefen.android.logic.boards.json.Board;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The boards the app knows, read from the asset {@value #BOARDS_ASSET}. Until the first
 * {@link #reload} the list is null ("not loaded").
 */
public final class HardwareModelsManager {

    public static final String BOARDS_ASSET = "boards.json";

    private static final HardwareModelsManager INSTANCE = new HardwareModelsManager();

    private volatile List<HardwareModel> models;

    private HardwareModelsManager() {
    }

    public static HardwareModelsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the board list when it is not loaded yet, or when the project uses a board the list
     * does not have. The project may be null.
     */
    public synchronized void reload(Context context, Project project) {
        if (models != null && !hasUnknownBoard(project)) {
            return;
        }
        try (Reader reader = new InputStreamReader(context.getAssets().open(BOARDS_ASSET), StandardCharsets.UTF_8)) {
            Board[] boards = new Gson().fromJson(reader, Board[].class);
            List<HardwareModel> loaded = new ArrayList<>();
            if (boards != null) {
                for (Board board : boards) {
                    loaded.add(new HardwareModel(board));
                }
            }
            models = Collections.unmodifiableList(loaded);
        } catch (IOException | JsonParseException e) {
            if (models == null) {
                models = Collections.emptyList();
            }
        }
    }

    private boolean hasUnknownBoard(Project project) {
        if (project == null) {
            return false;
        }
        for (Device device : project.getDevices()) {
            if (device.getBoardType() != null && !hasModel(device.getBoardType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null while not loaded.
     */
    public List<HardwareModel> getModels() {
        return models;
    }

    public HardwareModel find(String boardType) {
        List<HardwareModel> list = models;
        if (list == null || boardType == null) {
            return null;
        }
        for (HardwareModel model : list) {
            if (boardType.equals(model.getName())) {
                return model;
            }
        }
        return null;
    }

    public boolean hasModel(String boardType) {
        return find(boardType) != null;
    }

    /**
     * The board of that name, else the first known board, else null.
     */
    public HardwareModel pickFirst(String boardType) {
        HardwareModel model = find(boardType);
        if (model == null && models != null && !models.isEmpty()) {
            model = models.get(0);
        }
        return model;
    }

    /**
     * The board behind a widget target: a device id (below 100000), a tag (from 100000) or a
     * device selector / all devices (from 200000). For tags and selectors the first device with a
     * known board is used. Null when nothing resolves.
     */
    public HardwareModel getModelByTargetId(Project project, int targetId) {
        if (project == null) {
            return null;
        }
        if (targetId >= 200000) {
            return findFirst(project.getDevices());
        }
        if (targetId >= Tag.DEFAULT_TAG_ID) {
            Tag tag = project.getTag(targetId);
            if (tag == null) {
                return null;
            }
            List<Device> devices = new ArrayList<>();
            for (int deviceId : tag.getDeviceIds()) {
                Device device = project.getDevice(deviceId);
                if (device != null) {
                    devices.add(device);
                }
            }
            return findFirst(devices);
        }
        Device device = project.getDevice(targetId);
        return device == null ? null : find(device.getBoardType());
    }

    private HardwareModel findFirst(List<Device> devices) {
        for (Device device : devices) {
            HardwareModel model = find(device.getBoardType());
            if (model != null) {
                return model;
            }
        }
        return null;
    }

    /**
     * The board of the widget's target; widgets without a target use the first device.
     */
    public HardwareModel getModelByWidget(Project project, Widget widget) {
        int targetId = widget instanceof TargetWidget ? ((TargetWidget) widget).getTargetId() : Device.DEFAULT_DEVICE_ID;
        return getModelByTargetId(project, targetId);
    }
}
