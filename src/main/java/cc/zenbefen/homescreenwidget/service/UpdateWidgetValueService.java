/*
 * Refreshes one widget from its server pin in a background job and schedules the next refresh.
 * After checking that the user is logged in with a server URL and loading the widget record, it
 * reads the pin once, retrying through another client on a custom server. It then stores the first
 * value and redraws display and LED widgets. When the read is skipped or returns nothing, it still
 * schedules the next update so the refresh chain continues, but the login check and
 * client-creation failures end the job without scheduling.
 */
package cc.zenbefen.homescreenwidget.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.text.TextUtils;

import app.resources.AppLog;
import app.mapping.WidgetInfoStorage;
import app.mapping.WidgetInfoStorage.WidgetInfo;
import app.widget.WidgetUpdateProvider;
import androidx.core.app.JobIntentService;

import cc.zenbefen.App;
import cc.zenbefen.homescreenwidget.LabeledDisplayWidgetProvider;
import cc.zenbefen.homescreenwidget.LedWidgetProvider;
import cc.zenbefen.homescreenwidget.ValueDisplayWidgetProvider;

import com.zenbefen.android.communication.transport.http.ZenbefenHttpClient;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;

import java.util.List;

public class UpdateWidgetValueService extends JobIntentService {

    private static final String TAG = ButtonClickService.class.getSimpleName();

    /**
     * Every refresh uses job id 1004 and carries only the widget id.
     */
    static void enqueueValueUpdate(Context context, int appWidgetId) {
        JobIntentService.enqueueWork(context, UpdateWidgetValueService.class, 1004, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
    }

    /**
     * Schedules the next refresh for the five listed widget types without redrawing them; any
     * other type gets no further update from here.
     */
    private void refreshWidget(int appWidgetId, WidgetType widgetType, WidgetInfo widgetInfo) {
        if (widgetType == WidgetType.DIGIT4_DISPLAY) {
            WidgetUpdateProvider.scheduleWidgetUpdate(this, appWidgetId, widgetInfo);
        } else if (widgetType == WidgetType.LABELED_VALUE_DISPLAY) {
            WidgetUpdateProvider.scheduleWidgetUpdate(this, appWidgetId, widgetInfo);
        } else if (widgetType == WidgetType.LED) {
            WidgetUpdateProvider.scheduleWidgetUpdate(this, appWidgetId, widgetInfo);
        } else if (widgetType == WidgetType.BUTTON) {
            WidgetUpdateProvider.scheduleWidgetUpdate(this, appWidgetId, widgetInfo);
        } else if (widgetType == WidgetType.STYLED_BUTTON) {
            WidgetUpdateProvider.scheduleWidgetUpdate(this, appWidgetId, widgetInfo);
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }

        // An empty or null server URL is treated the same as being logged out.
        App app = (App) getApplication();
        User user = app.getAccount();
        boolean isLogged = !user.isNotLogged();
        String serverUrl = user.getUserServerUrl();
        if (!isLogged || TextUtils.isEmpty(serverUrl)) {
            return;
        }

        WidgetInfoStorage storage = app.getWidgetStore();
        WidgetInfo widgetInfo = storage.getById(appWidgetId);
        if (widgetInfo == null || widgetInfo.widget == null) {
            return;
        }

        OnePinWidget widget = (OnePinWidget) widgetInfo.widget;
        WidgetType widgetType = widget.getType();

        int pinIndex = widget.getPinIndex();
        PinType pinType = widget.getPinType();

        if (pinIndex < 0 || pinType == null) {
            refreshWidget(appWidgetId, widgetType, widgetInfo);
            return;
        }

        // Because && binds tighter than ||, the read is skipped when the device is offline and no
        // custom server is set, or whenever offline use is allowed. In either case the stored
        // value stays and only the next refresh is scheduled.
        if (!app.isConnected() && !app.isCustomServer() || app.isOfflineAllowed()) {
            refreshWidget(appWidgetId, widgetType, widgetInfo);
            return;
        }

        // Tags this thread's sockets for network statistics, using a tag distinct from the click
        // service's.
        TrafficStats.setThreadStatsTag(101);
        ZenbefenHttpClient apiClient;
        try {
            apiClient = ZenbefenHttpClient.create(app);
        } catch (Throwable t) {
            AppLog.error(TAG, "", t);
            return;
        }

        // The token is looked up once and cached in the widget's properties, and it is saved even
        // when the lookup gives null. A null token skips the read.
        String token = widgetInfo.properties.get("token");
        if (token == null) {
            int dashId = widget.getTargetId();
            token = app.tokenProvider.getToken(widgetInfo.projectId, dashId);
            widgetInfo.properties.put("token", token);
            storage.save(appWidgetId, widgetInfo);
        }

        if (token == null) {
            refreshWidget(appWidgetId, widgetType, widgetInfo);
            return;
        }

        List<String> list = null;
        final String pin = "" + widget.getPinType().code + widget.getPinIndex();

        try {
            list = apiClient.readPinValue(token, pin);
        } catch (Exception e) {
            AppLog.error("UpdateWidgetValueService", "read", e);

            //trying second time
            if (app.isCustomServer()) {
                try {
                    apiClient = ZenbefenHttpClient.createForUser(app);
                } catch (Throwable t) {
                    AppLog.error(TAG, "", t);
                    return;
                }

                try {
                    list = apiClient.readPinValue(token, pin);
                } catch (Exception e2) {
                    AppLog.error("UpdateWidgetValueService", "read2", e2);
                }
            }
        }

        // A failed or empty read leaves the list null or empty and falls through to a plain
        // reschedule, so the widget keeps showing its last value.
        if (list != null && list.size() != 0) {
            String newValue = list.get(0);

            // The value is saved before drawing so that later jobs load the new value from the
            // store.
            widget.setValue(newValue);
            storage.save(widgetInfo.homeScreenWidgetId, widgetInfo);

            if (widgetType == WidgetType.DIGIT4_DISPLAY) {
                ValueDisplayWidgetProvider.updateValueDisplayWidget(AppWidgetManager.getInstance(this), this, appWidgetId, widgetInfo);

                WidgetUpdateProvider.scheduleWidgetUpdate(this, appWidgetId, widgetInfo);
            } else if (widgetType == WidgetType.LABELED_VALUE_DISPLAY) {
                LabeledDisplayWidgetProvider.updateLabeledDisplayWidget(AppWidgetManager.getInstance(this), this, appWidgetId, widgetInfo);

                WidgetUpdateProvider.scheduleWidgetUpdate(this, appWidgetId, widgetInfo);
            } else if (widgetType == WidgetType.LED) {
                LedWidgetProvider.updateLedWidget(AppWidgetManager.getInstance(this), this, appWidgetId, widgetInfo);

                WidgetUpdateProvider.scheduleWidgetUpdate(this, appWidgetId, widgetInfo);
            } else if (widgetType == WidgetType.BUTTON) {
                WidgetUpdateProvider.scheduleWidgetUpdate(this, appWidgetId, widgetInfo);
            } else if (widgetType == WidgetType.STYLED_BUTTON) {
                WidgetUpdateProvider.scheduleWidgetUpdate(this, appWidgetId, widgetInfo);
            }
        } else {
            refreshWidget(appWidgetId, widgetType, widgetInfo);
        }
    }
}
