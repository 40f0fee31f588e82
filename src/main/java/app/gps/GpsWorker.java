/*
 * Keeps device location services in step with the GPS widgets of loaded projects. On project load
 * or a widget-list change it takes a snapshot of the project's GPS streaming widget and of its
 * qualifying GPS trigger widgets, and stores them per project id and in the shared
 * ProjectRepository. It then asks the fused location provider for updates and the geofencing
 * client for circular geofences, and both deliver broadcasts to one receiver. Location updates are
 * shared by all projects, so a request already running at a more precise accuracy (or, at the top
 * accuracy, a shorter interval) is kept. A project change removes that project's entries and
 * geofences, and stops location updates once no stream is left.
 */
package app.gps;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.SparseArray;

import com.zenbefen.android.location.GPSBroadcastReceiver;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.sensors.GPSStream;
import com.zenbefen.android.model.widget.sensors.GPSTrigger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.util.LinkedList;

import app.project.ProjectListener;
import app.resources.AppLog;
import app.resources.ProjectRepository;

import app.util.ActivityHelper;

public class GpsWorker implements ProjectListener {

    /**
     * The stream widget's accuracy is the index into these four tables: index 0 is the most
     * precise and most frequent, 2 the least, and one index picks the matching entry from each
     * table.
     */
    private static final int[] priorities = new int[] {
            LocationRequest.PRIORITY_HIGH_ACCURACY,
            LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY,
            LocationRequest.PRIORITY_LOW_POWER,
    };
    private static final int[] fastestIntervals = new int[] {
            20 * 1000, //20 sec
            60 * 1000, //1 min
            10 * 60 * 1000, //10 min
    };
    private static final int[] intervals = new int[] {
            30 * 1000, //30 sec
            5 * 60 * 1000, //5 min
            30 * 60 * 1000, //30 min
    };
    /**
     * Each batching limit is longer than the interval at the same index (60000 > 30000, 600000 >
     * 300000, 3000000 > 1800000), so one delivery may carry several fixes.
     */
    private static final int[] maxWaitTimes = new int[] {
            60 * 1000, //1 min
            10 * 60 * 1000, //10 min
            50 * 60 * 1000, //50 min
    };

    /**
     * Per project id, clones of the triggers that are currently turned into geofences;
     * registerGeofences rebuilds the whole geofence list from every entry here.
     */
    private final SparseArray<GPSTrigger[]> triggersByProject = new SparseArray<>();
    /**
     * Per project id, a clone of the project's stream widget; once this is empty, stopStream
     * cancels location updates.
     */
    private final SparseArray<GPSStream> streamsByProject = new SparseArray<>();

    private final Context context;

    private FusedLocationProviderClient locationClient;
    private GeofencingClient geofencingClient;

    /**
     * Accuracy index of the location request now running, or -1 when none runs; with lastInterval
     * it decides whether a new stream replaces that request.
     */
    private int lastAccuracy = -1;
    /**
     * Custom interval of the running request, set only when it runs at accuracy 0 with an interval
     * above zero, otherwise -1.
     */
    private long lastInterval = -1;

    public GpsWorker(Context context) {
        this.context = context;
    }

    @Override
    public void stop() {
        //no-op
    }

    /**
     * Does nothing for a project without a streaming widget. Otherwise it removes the project's
     * stream from the repository and the map, and cancels updates after the last stream is gone,
     * so the next stream starts a fresh request.
     */
    private void stopStream(Project project) {
        Widget stream = project.getWidgetByType(WidgetType.GPS_STREAMING);
        if (stream == null) {
            return;
        }

        int projectId = project.getId();
        ProjectRepository.getInstance().removeGpsStream(projectId);
        streamsByProject.remove(projectId);

        if (streamsByProject.size() == 0 && lastAccuracy != -1) {
            // A newly built PendingIntent with the same target, action and request code matches
            // the one given to requestLocationUpdates, so it identifies those updates.
            getFusedLocationClient().removeLocationUpdates(getLocationPendingIntent(context));
            lastAccuracy = -1;
        }
    }

    /**
     * Returns early for a project that has no stored triggers, so a second call for the same
     * project does nothing.
     */
    private void stopTriggers(Project project) {
        int projectId = project.getId();
        if (triggersByProject.indexOfKey(projectId) < 0) {
            return;
        }

        GPSTrigger[] triggers = triggersByProject.get(projectId);
        triggersByProject.remove(projectId);

        ProjectRepository projectRepository = ProjectRepository.getInstance();
        projectRepository.removeGpsTriggers(projectId);

        // When no project keeps triggers, every geofence tied to the shared pending intent is
        // removed at once. Otherwise only this project's request ids are removed, and they are
        // built as in registerGeofences so that they match.
        if (triggersByProject.size() == 0) {
            getGeofencingClient().removeGeofences(getGeofencePendingIntent(context));
        } else if (triggers != null) {
            LinkedList<String> removeIds = new LinkedList<>();
            for (GPSTrigger trigger : triggers) {
                removeIds.add(GPSTrigger.getRequestId(projectId, trigger.getId()));
            }
            getGeofencingClient().removeGeofences(removeIds);
        }
    }

    /**
     * Both pending intents share the receiver and request code but differ in action, so they stay
     * distinct and the receiver can tell geofence events from location fixes. From Android 12 on,
     * a mutability flag has to be chosen explicitly, so FLAG_MUTABLE is used there.
     */
    private static PendingIntent getGeofencePendingIntent(Context context) {
        final Intent intent = new Intent(context, GPSBroadcastReceiver.class);
        intent.setAction("com.zenbefen.android.service.GPS_GEOFENCE");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    private static PendingIntent getLocationPendingIntent(Context context) {
        final Intent intent = new Intent(context, GPSBroadcastReceiver.class);
        intent.setAction("com.zenbefen.android.service.GPS_LOCATION");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Both clients are created on first use and then reused for the life of the worker.
     */
    private FusedLocationProviderClient getFusedLocationClient() {
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(context);
        }
        return locationClient;
    }

    private GeofencingClient getGeofencingClient() {
        if (geofencingClient == null) {
            geofencingClient = LocationServices.getGeofencingClient(context);
        }
        return geofencingClient;
    }

    /**
     * True for any result other than SUCCESS, including services that are installed but need an
     * update.
     */
    private static boolean isPlayServicesUnavailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        return resultCode != ConnectionResult.SUCCESS;
    }

    /**
     * Without location permission or available Play services the project is skipped, and nothing
     * is stored for it. Otherwise triggers are registered before the stream is started.
     */
    @Override
    public void onProjectLoad(Project project) {
        if (!ActivityHelper.hasLocationPermission(context)) {
            return;
        }
        if (isPlayServicesUnavailable(context)) {
            return;
        }
        registerTriggers(project, project.getWidgets());
        startLocationUpdates(project, project.getWidgets());
    }

    /**
     * Only removes this project's geofences and stream; nothing is registered again here.
     */
    @Override
    public void onProjectChange(Project project) {
        stopTriggers(project);
        stopStream(project);
    }

    @Override
    public void onWidgetListChange(Project project, WidgetList widgetList) {
        if (!ActivityHelper.hasLocationPermission(context)) {
            return;
        }
        if (isPlayServicesUnavailable(context)) {
            return;
        }
        registerTriggers(project, widgetList);
        startLocationUpdates(project, widgetList);
    }

    /**
     * Hook for subclasses to leave a widget out; by default every widget qualifies.
     */
    protected boolean isWidgetEnabled(Project project, Widget widget) {
        return true;
    }

    /**
     * The stream is stored as a separate clone, with id and pin set explicitly after copy. It is
     * stored and recorded in the repository even when the running request is kept below.
     */
    protected void startLocationUpdates(Project project, WidgetList widgetList) {
        Widget widget = widgetList.getWidgetByType(WidgetType.GPS_STREAMING);
        if (widget == null || !isWidgetEnabled(project, widget)) {
            return;
        }

        GPSStream gpsWidget = (GPSStream) widget;
        GPSStream clonedWidget = new GPSStream();
        clonedWidget.copy(gpsWidget);
        clonedWidget.setId(gpsWidget.getId());
        clonedWidget.setPin(gpsWidget.getPinIndex(), gpsWidget.getPinType(), gpsWidget.isPwmMode());

        int projectId = project.getId();
        streamsByProject.put(projectId, clonedWidget);
        ProjectRepository.getInstance().addGpsStream(projectId, clonedWidget);

        int accuracy = gpsWidget.getAccuracy();
        // an already running request that is at least as precise is kept
        if (lastAccuracy != -1) {
            // For example, with index 0 running and a new stream asking for 1, 0 < 1 and the
            // request stays. At index 0 on both sides with custom intervals, a running 10000 is
            // kept against a new 30000, but a new 5000 replaces it. Equal non-zero indexes fall
            // through and request again.
            if (lastAccuracy < accuracy) {
                return;
            } else if (lastAccuracy == 0 && lastInterval != -1) {
                if (lastInterval < gpsWidget.getInterval()) {
                    return;
                }
            }
        }
        lastAccuracy = accuracy;

        // accuracy indexes the tables directly, so it is expected to lie from 0 to 2.
        LocationRequest locationRequest = new LocationRequest()
                .setPriority(priorities[accuracy]);

        // Only the top accuracy takes the widget's interval: fastest is half of it and max wait
        // one and a half times it, so 10000 gives 5000, 10000 and 15000. In the other case
        // lastInterval returns to -1, so the interval check above is skipped next time.
        if (gpsWidget.getAccuracy() == 0 && gpsWidget.getInterval() > 0) {
            lastInterval = gpsWidget.getInterval();
            locationRequest
                    .setFastestInterval(lastInterval / 2)
                    .setInterval(lastInterval)
                    .setMaxWaitTime(3 * lastInterval / 2);
        } else {
            lastInterval = -1;
            locationRequest
                    .setFastestInterval(fastestIntervals[accuracy])
                    .setInterval(intervals[accuracy])
                    .setMaxWaitTime(maxWaitTimes[accuracy]);
        }

        // A request with the same pending intent replaces the earlier one and does not add a
        // second. Failures are only logged, and lastAccuracy already holds the new value.
        getFusedLocationClient().requestLocationUpdates(locationRequest,
                        getLocationPendingIntent(context))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AppLog.error("GPSWorker", ": LocationProviderClient.onFailure", e);
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    /**
     * Only triggers that are set up, have a pin and are enabled are cloned and stored. If none
     * qualify, the project's earlier map entry is left as it was and no geofences are sent.
     * ArrayUtils.add returns a new array one element longer each time.
     */
    protected void registerTriggers(Project project, WidgetList widgetList) {
        Widget[] triggers = widgetList.getWidgetsByType(WidgetType.GPS_TRIGGER);
        if (triggers.length > 0) {
            int projectId = project.getId();
            GPSTrigger[] currentTriggers = new GPSTrigger[0];
            ProjectRepository projectRepository = ProjectRepository.getInstance();
            for (Widget widget : triggers) {
                GPSTrigger trigger = (GPSTrigger) widget;
                if (!trigger.isNotSetuped() && !trigger.isPinEmpty() && isWidgetEnabled(project, widget)) {
                    GPSTrigger clonedWidget = new GPSTrigger();
                    clonedWidget.copy(trigger);
                    clonedWidget.setPin(trigger.getPinIndex(), trigger.getPinType(), trigger.isPwmMode());
                    clonedWidget.setId(trigger.getId());
                    currentTriggers = org.apache.commons.lang3.ArrayUtils.add(currentTriggers, clonedWidget);
                    projectRepository.addGpsTrigger(projectId, clonedWidget);
                }
            }
            if (currentTriggers.length > 0) {
                // The project's entry is replaced, and then geofences for every tracked project
                // are sent again, not only this project's.
                triggersByProject.put(projectId, currentTriggers);
                registerGeofences();
            }
        }
    }

    /**
     * Builds one circular geofence per stored trigger across all projects, each firing on enter
     * and exit and never expiring. Its request id is built from the project id and the trigger id,
     * so that stopTriggers can remove it by itself.
     */
    private void registerGeofences() {
        LinkedList<Geofence> geofences = new LinkedList<>();

        for (int i = 0, size = triggersByProject.size(); i < size; i++) {

            int projectId = triggersByProject.keyAt(i);
            GPSTrigger[] triggers = triggersByProject.valueAt(i);

            for (GPSTrigger trigger : triggers) {
                Geofence geofence = new Geofence.Builder()
                        .setCircularRegion(trigger.getTriggerLat(), trigger.getTriggerLon(), trigger.getTriggerRadius())
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                        .setRequestId(GPSTrigger.getRequestId(projectId, trigger.getId()))
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .build();
                geofences.add(geofence);
            }
        }

        // All geofences go out in one request under the shared geofence pending intent; a failure
        // is only logged.
        getGeofencingClient()
                .addGeofences(new GeofencingRequest.Builder().addGeofences(geofences).build(), getGeofencePendingIntent(context))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AppLog.error("GPSWorker", ": GeofencingClient.onFailure", e);
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        AppLog.d("GPSWorker: GeofencingClient.onComplete - task={}", task);
                    }
                });
    }
}
