/*
 * Receives geofence transitions and location updates that GPSBroadcastReceiver forwards, and turns
 * them into widget values. The action string picks the path: a geofence event sets matching
 * GPSTrigger widgets to "1" or "0", while a location result formats one coordinate message and
 * writes it to every GPSStream. Both paths need a logged-in account with a server URL, update the
 * widget in memory, push the value to the server through writeWidgetValue and then broadcast it
 * locally via CommunicationService. Triggers and streams are read from the application's shared
 * gpsStorage.
 */
package com.zenbefen.android.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.transport.http.ZenbefenHttpClient;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.sensors.GPSStream;
import com.zenbefen.android.model.widget.sensors.GPSTrigger;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationResult;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;

import app.resources.AppLog;
import app.resources.ZenbefenApplication;

import androidx.core.app.JobIntentService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import retrofit2.Response;

public class GPSIntentService extends JobIntentService {

    private final Logger logger;

    public GPSIntentService() {
        this.logger = AppLog.getInstance().getLogger(GPSIntentService.class);
    }

    /**
     * Copies only the extras and the action into a new intent before queueing. If the extras
     * cannot be copied, the error is logged and nothing is queued.
     */
    static void enqueueGpsWork(Context context, Intent intent) {
        Intent workIntent = new Intent();
        if (intent.getExtras() != null) {
            try {
                workIntent.putExtras(intent.getExtras());
            } catch (RuntimeException rte) {
                AppLog.error("GPS", "", rte);
                return;
            }
        }
        workIntent.setAction(intent.getAction());

        // JobIntentService expects the same job id for every enqueue of a given service class, so
        // this id must stay fixed.
        JobIntentService.enqueueWork(context, GPSIntentService.class, 1000, workIntent);
    }

    /**
     * Sends a widget's current value to the server for its pin. It skips the call when there is no
     * device token or the widget has no pin. Failures are logged and never thrown, so one bad
     * write cannot stop the loops in onHandleWork.
     */
    private void writeWidgetValue(ZenbefenApplication app, String token, OnePinWidget widget) {
        if (token == null) {
            return;
        }
        if (!widget.isPinNotEmpty()) {
            return;
        }
        ZenbefenHttpClient client = ZenbefenHttpClient.create(app);
        Response<Void> result = null;
        // The pin address is the pin type code followed by the index, so a code of "X" with index
        // 3 gives "X3".
        String pinStr = widget.getPinType().code + String.valueOf(widget.getPinIndex());
        try {
            result = client.writePinValues(token, pinStr, widget.getValue());
        } catch (Throwable e) {
            AppLog.error("GPSIntentService", "write", e);
        }
        // Retries once with a client from createForUser when SSL fallback is on and the first call
        // threw (result still null) or returned a non-2xx response. The retry's result is not
        // checked.
        if (app.isSslFallbackEnabled() && (result == null || !result.isSuccessful())) {
            client = ZenbefenHttpClient.createForUser(app);
            try {
                client.writePinValues(token, pinStr, widget.getValue());
            } catch (Throwable e) {
                AppLog.error("GPSIntentService", "write ssl", e);
            }
        }
    }

    /**
     * Runs on the JobIntentService worker thread, so the blocking HTTP calls in writeWidgetValue
     * are made here rather than on the main thread.
     */
    @Override protected void onHandleWork(Intent intent) {
        final String action = intent.getAction();
        if ("com.zenbefen.android.service.GPS_GEOFENCE".equals(action)) {
            final GeofencingEvent geofenceEvent = GeofencingEvent.fromIntent(intent);
            if (geofenceEvent.hasError()) {
                return;
            }

            // Dwell and any other transition types are dropped here, so the value code below only
            // sees ENTER or EXIT.
            int transition = geofenceEvent.getGeofenceTransition();
            if (transition != Geofence.GEOFENCE_TRANSITION_ENTER
                    && transition != Geofence.GEOFENCE_TRANSITION_EXIT) {
                // only take into account enter and exit events
                return;
            }

            final ZenbefenApplication app = (ZenbefenApplication) getApplication();
            if (app.getAccount().isNotLogged() || TextUtils.isEmpty(app.getAccount().getUserServerUrl())) {
                return;
            }

            SparseArray<LinkedList<GPSTrigger>> gpsTriggers = app.gpsStorage.getTriggers();
            final List<Geofence> triggeringGeo = geofenceEvent.getTriggeringGeofences();
            final LocalBroadcastManager localBroadcaster = LocalBroadcastManager.getInstance(this);
            for (Geofence fence : triggeringGeo) {
                // The request id is split into a profile id (index 0) and a trigger id (index 1).
                // Ids that cannot be split give null and are skipped.
                int[] ids = GPSTrigger.wrapRequestId(fence.getRequestId());
                if (ids == null) {
                    continue;
                }

                int profileId = ids[0];
                LinkedList<GPSTrigger> triggers = gpsTriggers.get(profileId);
                if (triggers == null) {
                    continue;
                }

                for (GPSTrigger gps : triggers) {
                    // Several triggers can share a profile, so each one is matched against the
                    // trigger id from the fence.
                    if (ids[1] != gps.getId() || !gps.isPinNotEmpty()) {
                        continue;
                    }

                    // The value is "1" only when the transition matches the trigger's direction.
                    // For example, an enter-trigger gets "1" on ENTER and "0" on EXIT, and an
                    // exit-trigger gets the reverse.
                    boolean triggerOnEnter = gps.isTriggerOnEnter() && transition == Geofence.GEOFENCE_TRANSITION_ENTER;
                    boolean triggerOnExit = !gps.isTriggerOnEnter() && transition == Geofence.GEOFENCE_TRANSITION_EXIT;
                    String value = triggerOnEnter || triggerOnExit ? "1" : "0";

                    gps.setValue(value);
                    // The value is set on the widget first because writeWidgetValue sends
                    // widget.getValue().
                    writeWidgetValue(app, app.projects.getDeviceToken(profileId, gps.getTargetId()), gps);

                    Intent sinkIntent = CommunicationService.createWidgetValueIntent(this, profileId, gps.getId(), value);
                    localBroadcaster.sendBroadcast(sinkIntent);
                }
            }
        } else if ("com.zenbefen.android.service.GPS_LOCATION".equals(action)) {
            // Intents without a location result are ignored.
            if (LocationResult.hasResult(intent)) {
                LocationResult locationResult = LocationResult.extractResult(intent);
                Location location = locationResult.getLastLocation();

                final ZenbefenApplication app = (ZenbefenApplication) getApplication();
                if (app.getAccount().isNotLogged() || TextUtils.isEmpty(app.getAccount().getUserServerUrl())) {
                    return;
                }

                SparseArray<GPSStream> gpsStreams = app.gpsStorage.getStreams();
                // One message is built from latitude, longitude, altitude and speed and shared by
                // all streams in the loop below.
                String gps = HardwareMessage.create(
                        location.getLatitude(), location.getLongitude(),
                        location.getAltitude(), location.getSpeed());
                final LocalBroadcastManager localBroadcaster = LocalBroadcastManager.getInstance(this);
                for (int i = 0, size = gpsStreams.size(); i < size; i++) {
                    int profileId = -1;
                    GPSStream gpsStream = null;
                    // If reading the entry at i throws, the error is logged and that stream is
                    // skipped instead of ending the whole loop.
                    try {
                        profileId = gpsStreams.keyAt(i);
                        gpsStream = gpsStreams.valueAt(i);
                    } catch (Throwable t) {
                        AppLog.error("GPSIntentService", "keyAt or valueAt", t);
                        gpsStream = null;
                    }
                    if (gpsStream == null || !gpsStream.isPinNotEmpty()) {
                        continue;
                    }

                    gpsStream.setValue(gps);
                    writeWidgetValue(app, app.projects.getDeviceToken(profileId, gpsStream.getTargetId()), gpsStream);

                    Intent sinkIntent = CommunicationService.createWidgetValueIntent(this, profileId, gpsStream.getId(), gps);
                    localBroadcaster.sendBroadcast(sinkIntent);
                }
            }
        }
    }

}
