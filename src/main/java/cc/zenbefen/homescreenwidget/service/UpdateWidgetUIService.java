/*
 * Redraws one home-screen widget with a given value without touching the network. A caller queues
 * the widget id and value, and the job loads the widget record, puts the value on it in memory and
 * calls the drawing method of the provider that matches the widget type.
 */
package cc.zenbefen.homescreenwidget.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import app.mapping.WidgetInfoStorage;
import app.mapping.WidgetInfoStorage.WidgetInfo;
import androidx.core.app.JobIntentService;

import cc.zenbefen.App;
import cc.zenbefen.homescreenwidget.ButtonWidgetProvider;
import cc.zenbefen.homescreenwidget.LabeledDisplayWidgetProvider;
import cc.zenbefen.homescreenwidget.LedWidgetProvider;
import cc.zenbefen.homescreenwidget.StyledButtonWidgetProvider;
import cc.zenbefen.homescreenwidget.ValueDisplayWidgetProvider;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;

public final class UpdateWidgetUIService extends JobIntentService {

    public UpdateWidgetUIService() {
    }

    /**
     * All updates share job id 1003. If the value is null, a null value is set on the widget.
     */
    static void enqueueUpdate(Context context, int appWidgetId, String value) {
        JobIntentService.enqueueWork(context, UpdateWidgetUIService.class, 1003, new Intent().putExtra("value", value).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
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
        if (widgetInfo == null || widgetInfo.widget == null) {
            return;
        }

        String newValue = intent.getStringExtra("value");

        // The record is expected to hold a one-pin widget. The value is only set in memory here
        // and is not saved, so callers that need it kept must save it themselves, as the click
        // service does.
        OnePinWidget widget = (OnePinWidget) widgetInfo.widget;
        widget.setValue(newValue);
        WidgetType widgetType = widget.getType();

        // Types without a branch keep the new value in memory but are not redrawn.
        if (widgetType == WidgetType.DIGIT4_DISPLAY) {
            ValueDisplayWidgetProvider.updateValueDisplayWidget(AppWidgetManager.getInstance(this), this, appWidgetId, widgetInfo);
        } else if (widgetType == WidgetType.LABELED_VALUE_DISPLAY) {
            LabeledDisplayWidgetProvider.updateLabeledDisplayWidget(AppWidgetManager.getInstance(this), this, appWidgetId, widgetInfo);
        } else if (widgetType == WidgetType.LED) {
            LedWidgetProvider.updateLedWidget(AppWidgetManager.getInstance(this), this, appWidgetId, widgetInfo);
        } else if (widgetType == WidgetType.BUTTON) {
            ButtonWidgetProvider.updateButtonWidget(AppWidgetManager.getInstance(this), this, appWidgetId, widgetInfo);
        } else if (widgetType == WidgetType.STYLED_BUTTON) {
            StyledButtonWidgetProvider.updateStyledButtonWidget(AppWidgetManager.getInstance(this), this, appWidgetId, widgetInfo);
        }

    }
}
