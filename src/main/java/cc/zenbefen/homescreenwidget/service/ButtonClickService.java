/*
 * Handles one tap on a home-screen button widget in the background. It flips the stored value
 * between the button's high and low, then saves and redraws the widget at once, before writing the
 * new value to the server pin over HTTP. The widget record comes from the app's widget store by
 * widget id, and each change is saved back before drawing so the provider renders the new value.
 * In push mode a switch to high is followed by a reset to low, both in the store and on the
 * server.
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
import androidx.core.app.JobIntentService;

import cc.zenbefen.App;
import cc.zenbefen.homescreenwidget.ButtonWidgetProvider;
import cc.zenbefen.homescreenwidget.StyledButtonWidgetProvider;

import com.zenbefen.android.communication.transport.http.ZenbefenHttpClient;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.model.widget.controllers.StyledButton;

public final class ButtonClickService extends JobIntentService {

    private static final String TAG = "ButtonClickService";

    /**
     * Every click is queued under the same job id, 1002, because JobIntentService expects one id
     * per service class. The widget id travels as the standard widget-id extra.
     */
    static void enqueueClick(Context context, int appWidgetId) {
        JobIntentService.enqueueWork(context, ButtonClickService.class, 1002, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
    }

    @Override
    protected void onHandleWork(Intent intent) {
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }

        App app = (App) getApplication();
        WidgetInfoStorage storage = app.getWidgetStore();
        WidgetInfo widgetInfo = storage.getById(appWidgetId);
        if (widgetInfo == null) {
            return;
        }

        // These are filled in by whichever button branch runs; any other widget type returns
        // before they are read.
        int dashId;
        int pinIndex;
        PinType pinType;
        String low;
        String newValue;
        boolean pushForward;

        Widget hswidget = widgetInfo.widget;
        if (hswidget instanceof Button) {
            Button button = (Button) hswidget;

            dashId = button.getTargetId();
            pinIndex = button.getPinIndex();
            pinType = button.getPinType();

            String high = String.valueOf(button.getHigh());
            low = String.valueOf(button.getLow());

            // The value flips against high only: with high 1 and low 0, a stored "1" becomes "0",
            // and anything else, including null, becomes "1".
            newValue = high.equals(button.getValue()) ? low : high;
            button.setValue(newValue);
            storage.save(appWidgetId, widgetInfo);

            ButtonWidgetProvider.updateButtonWidget(AppWidgetManager.getInstance(this), this, appWidgetId, widgetInfo);

            // Push mode only acts on a switch to high. The stored value goes straight back to low
            // and a UI job redraws it as low, while the network step below still sends high first.
            pushForward = button.isPushMode() && (high.equals(newValue));
            if (pushForward) {
                button.setValue(low);
                storage.save(appWidgetId, widgetInfo);

                UpdateWidgetUIService.enqueueUpdate(this, appWidgetId, low);
            }
        } else if (hswidget instanceof StyledButton) {
            StyledButton styledButton = (StyledButton) hswidget;

            dashId = styledButton.getTargetId();
            pinIndex = styledButton.getPinIndex();
            pinType = styledButton.getPinType();

            String high = String.valueOf(styledButton.getHigh());
            low = String.valueOf(styledButton.getLow());

            newValue = high.equals(styledButton.getValue()) ? low : high;
            styledButton.setValue(newValue);
            storage.save(appWidgetId, widgetInfo);

            StyledButtonWidgetProvider.updateStyledButtonWidget(AppWidgetManager.getInstance(this), this, appWidgetId, widgetInfo);

            pushForward = styledButton.isPushMode() && (high.equals(newValue));
            if (pushForward) {
                styledButton.setValue(low);
                storage.save(appWidgetId, widgetInfo);

                UpdateWidgetUIService.enqueueUpdate(this, appWidgetId, low);
            }
        } else {
            return;
        }

        if (pinIndex < 0 || pinType == null) {
            return;
        }

        // The token is cached in the widget's properties. A lookup result is saved even when it is
        // null, and a null token ends the job after the local change.
        String token = widgetInfo.properties.get("token");
        if (token == null) {
            token = app.tokenProvider.getToken(widgetInfo.projectId, dashId);
            widgetInfo.properties.put("token", token);
            storage.save(appWidgetId, widgetInfo);
        }

        if (token == null) {
            return;
        }

        User user = app.getAccount();
        boolean isLogged = !user.isNotLogged();
        String serverUrl = user.getUserServerUrl();
        if (!isLogged || TextUtils.isEmpty(serverUrl)) {
            return;
        }

        // Tags this thread's sockets so their traffic is counted under this tag in network
        // statistics.
        TrafficStats.setThreadStatsTag(100);
        ZenbefenHttpClient apiClient;
        try {
            apiClient = ZenbefenHttpClient.create(app);
        } catch (Throwable t) {
            AppLog.error(TAG, "", t);
            return;
        }

        // The pin name is the pin type's code followed directly by the index, so index 5 is
        // appended right after the code.
        String pin = "" + pinType.code + pinIndex;
        try {
            apiClient.writePinValue(token, pin, newValue);
        } catch (Exception e) {
            AppLog.error(TAG, "write " + newValue, e);

            //trying second time
            if (app.isCustomServer()) {
                try {
                    apiClient = ZenbefenHttpClient.createForUser(app);
                } catch (Throwable t) {
                    AppLog.error(TAG, "", t);
                    return;
                }

                try {
                    apiClient.writePinValue(token, pin, newValue);
                } catch (Exception e2) {
                    AppLog.error(TAG, "write2 " + newValue, e2);
                }
            }
        }

        // Sends low after high so a push button acts as a momentary press. This uses whichever
        // client was built last, even when the high write failed.
        if (pushForward) {
            try {
                apiClient.writePinValue(token, pin, low);
            } catch (Exception e) {
                AppLog.error(TAG, "write " + low, e);
            }
        }
    }

}
