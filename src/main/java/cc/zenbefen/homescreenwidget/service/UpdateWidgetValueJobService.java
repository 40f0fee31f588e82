/*
 * Reads a widget's pin value from the server as a scheduled job and redraws the widget with it.
 * The start call looks up the widget record and token, then sends an asynchronous read. The
 * callback stores the first returned value, redraws display and LED widgets, and tells the
 * scheduler the job is done. A failed read on a custom server makes one more attempt with the
 * other way of building the HTTP client.
 */
package cc.zenbefen.homescreenwidget.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;

import app.resources.AppLog;
import app.mapping.WidgetInfoStorage;
import app.mapping.WidgetInfoStorage.WidgetInfo;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import cc.zenbefen.App;
import cc.zenbefen.homescreenwidget.LabeledDisplayWidgetProvider;
import cc.zenbefen.homescreenwidget.LedWidgetProvider;
import cc.zenbefen.homescreenwidget.ValueDisplayWidgetProvider;

import com.zenbefen.android.communication.transport.http.ZenbefenHttpClient;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.model.widget.displays.ValueDisplay;

import java.util.List;

public class UpdateWidgetValueJobService extends JobService {

    private static final String TAG = "ButtonClickService";

    /**
     * Holds the most recent read so it can be cancelled when the scheduler stops the job; a second
     * attempt replaces it.
     */
    private Call<List<String>> pendingCall;

    /**
     * Returns true only when a read was enqueued, which keeps the job running until a callback
     * calls jobFinished. False means nothing is pending and the job ends at once.
     */
    private boolean fetchValue(final JobParameters params, final boolean secondTry) {
        int appWidgetId = params.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return false;
        }

        final App app = (App) getApplication();
        final WidgetInfoStorage storage = app.getWidgetStore();
        final WidgetInfo widgetInfo = storage.getById(appWidgetId);
        if (widgetInfo == null || widgetInfo.widget == null) {
            return false;
        }

        final OnePinWidget pinWidget = (OnePinWidget) widgetInfo.widget;
        final WidgetType widgetType = pinWidget.getType();

        final int pinIndex = pinWidget.getPinIndex();
        PinType pinType = pinWidget.getPinType();

        if (pinIndex < 0 || pinType == null) {
            return false;
        }

        ZenbefenHttpClient apiClient;
        try {
            // The first attempt builds the client with createForUser and the second with create.
            apiClient = secondTry ? ZenbefenHttpClient.create(app) : ZenbefenHttpClient.createForUser(app);
        } catch (Throwable t) {
            AppLog.error(TAG, "", t);
            return false;
        }

        String token = widgetInfo.properties.get("token");
        if (token == null) {
            int dashId = pinWidget.getTargetId();
            token = app.tokenProvider.getToken(widgetInfo.projectId, dashId);
            widgetInfo.properties.put("token", token);
            storage.save(appWidgetId, widgetInfo);
        }

        if (token == null) {
            return false;
        }

        // The server setting is read once here, so the failure callback decides on a retry by the
        // setting at send time.
        final boolean customServerWasSet = app.isCustomServer();
        pendingCall = apiClient.readPinAsync(token, "" + pinWidget.getPinType().code + pinWidget.getPinIndex());
        pendingCall.enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                List<String> list = response.body();
                if (list != null && !list.isEmpty()) {
                    // The record is saved both before and after the value changes. A null body, as
                    // on an HTTP error response, or an empty list leaves the widget untouched.
                    storage.save(widgetInfo.homeScreenWidgetId, widgetInfo);

                    if (widgetType == WidgetType.DIGIT4_DISPLAY) {
                        ((ValueDisplay) pinWidget).setValue(list.get(0));
                        ValueDisplayWidgetProvider.updateValueDisplayWidget(AppWidgetManager.getInstance(getBaseContext()), getBaseContext(), appWidgetId, widgetInfo);
                    } else if (widgetType == WidgetType.LABELED_VALUE_DISPLAY) {
                        ((LabeledValueDisplay) pinWidget).setValue(list.get(0));
                        LabeledDisplayWidgetProvider.updateLabeledDisplayWidget(AppWidgetManager.getInstance(getBaseContext()), getBaseContext(), appWidgetId, widgetInfo);
                    } else if (widgetType == WidgetType.LED) {
                        pinWidget.setValue(list.get(0));
                        LedWidgetProvider.updateLedWidget(AppWidgetManager.getInstance(getBaseContext()), getBaseContext(), appWidgetId, widgetInfo);
                    } else if (widgetType == WidgetType.BUTTON) {
                        pinWidget.setValue(list.get(0));
                    }

                    storage.save(widgetInfo.homeScreenWidgetId, widgetInfo);
                }
                jobFinished(params, false);
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                if (customServerWasSet) {
                    // On a first failure this starts the second attempt. The job is finished here
                    // only if that attempt enqueued nothing, or if this already was the second
                    // attempt.
                    boolean retransmit = secondTry || !fetchValue(params, true);
                    if (retransmit) {
                        jobFinished(params, false);
                    }
                } else {
                    jobFinished(params, false);
                }
            }
        });

        return true;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        return fetchValue(params, false);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        // Returning true asks the scheduler to run the job again later.
        return true;
    }

}
