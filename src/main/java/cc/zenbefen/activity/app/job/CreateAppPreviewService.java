/*
 * Runs as a queued background job that builds preview copies of selected projects for an app and
 * reports the outcome by local broadcast. startPreview enqueues the work; onHandleWork then looks
 * up each project, copies and trims it through copyForPreview, and applies the app's theme. It
 * hands the full list to the application object before broadcasting success. A missing project or
 * a failed copy stops the loop and broadcasts failure instead, and the application's projects are
 * left unchanged.
 */
package cc.zenbefen.activity.app.job;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.zenbefen.android.model.App;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;

import java.util.Iterator;
import java.util.LinkedList;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.GsonFactory;

public class CreateAppPreviewService extends JobIntentService {

    /**
     * Copies by writing the source to JSON and parsing it back, so the edits below land on the
     * copy and not on the source; returns null if either step throws.
     */
    private Project copyForPreview(Project source) {
        Project dest;
        try {
            com.google.gson.Gson gson = GsonFactory.getGson();
            dest = gson.fromJson(gson.toJson(source), Project.class);
        } catch (Exception e) {
            app.resources.AppLog.error("AppPreview", "json", e);
            return null;
        }

        // The parent id links the copy to its source project, and createdAt is the current time in
        // milliseconds.
        dest.setParentId(source.getId());
        dest.setPreview(true);
        dest.setActive(true);
        dest.setCreatedAt(System.currentTimeMillis());
        dest.setShared(false);

        for (Device device : dest.getDevices()) {
            device.setToken(null);
        }

        //collecting device ids used by tile templates
        WelteRa welteRa = (WelteRa) dest.getWidgetByType(WidgetType.DEVICE_TILES);
        // devicesFound stays null when there is no device tiles widget, so no tag can pass the
        // tile check below; otherwise it holds every template's device ids, duplicates included.
        int[] devicesFound = null;
        if (welteRa != null) {
            devicesFound = new int[0];
            for (TileTemplate template : welteRa.getTemplates()) {
                devicesFound = org.apache.commons.lang3.ArrayUtils.addAll(devicesFound, template.getDeviceIds());
            }
        }

        //prepare widgets for export
        for (Widget widget : dest.getAllWidgets()) {
            // Each widget is prepared before the device pruning below, so that check runs on the
            // prepared widgets.
            widget.prepareForExport();
        }

        //removing devices without pinned widgets and selectors
        for (Iterator<Device> i = dest.getDevices().iterator(); i.hasNext(); ) {
            Device device = i.next();
            // Removal goes through the iterator so the device list can change while it is being
            // walked.
            if (!dest.hasPinnedWidgetsAndSelectorByDeviceId(device.getId())) {
                i.remove();
            }
        }

        //remove not needed tags
        for (Iterator<Tag> i = dest.getTags().iterator(); i.hasNext(); ) {
            Tag tag = i.next();
            int[] tagDevices = tag.getDeviceIds();
            // Tags with no device ids are kept and never removed here.
            if (tagDevices.length == 0) {
                continue;
            }

            if (devicesFound != null) {
                // A tag whose device ids all appear in a tile template is kept untouched, even if
                // some of those devices were just pruned; for example, tag {3, 5} with tile ids
                // {1, 3, 5} is skipped.
                boolean contains = true;
                for (int tagId : tagDevices) {
                    if (!org.apache.commons.lang3.ArrayUtils.contains(devicesFound, tagId)) {
                        contains = false;
                        break;
                    }
                }
                if (contains) {
                    continue;
                }
            }

            // Walks a clone of the ids while removeDeviceId edits the tag, keeping only devices
            // still in the copy; for example, tag {3, 5} with only device 5 left becomes {5}.
            for (int tagId : org.apache.commons.lang3.ArrayUtils.clone(tagDevices)) {
                if (!dest.containsDevice(tagId)) {
                    tag.removeDeviceId(tagId);
                }
            }

            //removing tag with empty device list
            if (tag.getDeviceIds().length == 0) {
                i.remove();
            }
        }

        SparseArray<Widget> widgets = dest.getWidgets();
        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);
            if (widget instanceof TargetWidget) {
                TargetWidget targetWidget = (TargetWidget) widget;
                int targetId = targetWidget.getTargetId();
                // Only targets below 100000 are checked, and against the source project rather
                // than the pruned copy; such a target missing from the source is set to -1, while
                // larger ids are left as they are.
                if (targetId < 100000 && !source.containsDevice(targetId)) {
                    targetWidget.setTargetId(-1);
                }
            }
        }

        //checking selectors
        Widget[] selectors = dest.getWidgetsByType(WidgetType.DEVICE_SELECTOR);
        for (Widget selector : selectors) {
            DeviceSelector deviceSelector = (DeviceSelector) selector;
            // Ids missing from the copy are gathered first and removed in one step; for example,
            // selector {2, 4, 6} with only device 4 left becomes {4}, and a selector left with no
            // ids is removed from the copy.
            int[] deviceIds = org.apache.commons.lang3.ArrayUtils.clone(deviceSelector.getDeviceIds());
            int[] toRemove = new int[0];

            for (int devId : deviceIds) {
                if (!dest.containsDevice(devId)) {
                    toRemove = org.apache.commons.lang3.ArrayUtils.add(toRemove, devId);
                }
            }

            deviceIds = org.apache.commons.lang3.ArrayUtils.removeElements(deviceIds, toRemove);

            if (deviceIds.length == 0) {
                dest.removeWidget(deviceSelector);
            } else {
                deviceSelector.setDeviceIds(deviceIds);
            }
        }

        return dest;
    }

    private void sendPreviewFailure() {
        Intent intent = new Intent("cc.zenbefen.jobs.CREATE_APP_PREVIEW_RESULT");
        intent.putExtra("result", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onHandleWork(Intent rootIntent) {
        String action = rootIntent.getAction();
        // Intents with any other action are ignored, and no result is broadcast for them.
        if ("cc.zenbefen.jobs.CREATE_APP_PREVIEW".equals(action)) {
            int[] selectedProjectIds = rootIntent.getIntArrayExtra("ids");
            App app = rootIntent.getParcelableExtra("app");
            // Missing extras end the job at once with a failure broadcast.
            if (app == null || selectedProjectIds == null) {
                sendPreviewFailure();
                return;
            }

            boolean fail = false;
            String theme = app.getTheme();

            LinkedList<Project> projects = new LinkedList<>();
            for (int projectId : selectedProjectIds) {
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project == null) {
                    fail = true;
                    break;
                }

                Project projectCopy = copyForPreview(project);
                if (projectCopy == null) {
                    fail = true;
                    break;
                }

                // Each copy takes the app's theme in place of its own.
                projectCopy.setTheme(theme);
                projects.add(projectCopy);
            }

            if (fail) {
                sendPreviewFailure();
                return;
            }

            Intent intent = new Intent("cc.zenbefen.jobs.CREATE_APP_PREVIEW_RESULT");
            ((cc.zenbefen.App) getApplication()).setProjects(projects);
            intent.putExtra("result", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    //-----------------
    // Client code
    //-----------------

    public static void startPreview(Context context, App app, int[] selectedProjectIds) {
        Intent connectIntent = new Intent("cc.zenbefen.jobs.CREATE_APP_PREVIEW");
        connectIntent.putExtra("ids", selectedProjectIds);
        connectIntent.putExtra("app", app);

        // Work is queued rather than run here; the result arrives later as a
        // CREATE_APP_PREVIEW_RESULT local broadcast with a boolean result extra.
        enqueueWork(context, CreateAppPreviewService.class,
                1007, connectIntent);
    }
}
