/*
 * Redraws button widgets when the system requests an update, keeps a timed refresh scheduled for
 * each, and cancels it when widgets are deleted. onUpdate loads stored WidgetInfo, skips
 * non-button types, calls the subclass's updateWidgetView, then scheduleWidgetUpdate, which picks
 * an alarm or a JobScheduler job by API level, period and exact-alarm permission. The widget id is
 * both job id and PendingIntent request code, so onDeleted can rebuild and cancel what was
 * scheduled.
 */
package app.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PersistableBundle;

import app.mapping.WidgetInfoStorage;
import app.mapping.WidgetInfoStorage.WidgetInfo;
import app.util.NumberParser;

import cc.zenbefen.homescreenwidget.service.UpdateWidgetValueJobService;
import cc.zenbefen.homescreenwidget.service.UpdateWidgetValueReceiver;
import cc.zenbefen.homescreenwidget.service.UpdateWidgetValueService;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

public abstract class WidgetUpdateProvider extends AppWidgetProvider {

    /**
     * Sets a one-shot alarm that starts UpdateWidgetValueService after period milliseconds; it
     * does not repeat, and scheduleWidgetUpdate uses it only below Lollipop.
     */
    private static void scheduleAlarmService(Context context, int appWidgetId, int period) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without the alarm service nothing is scheduled, silently.
        if (alarmManager == null) {
            return;
        }

        Intent intent = new Intent(context, UpdateWidgetValueService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        PendingIntent pendingIntent;
        // Using the widget id as request code keeps each widget's PendingIntent distinct, since
        // matching ignores extras; FLAG_IMMUTABLE exists only from M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getService(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Without exact-alarm permission, set lets the system defer delivery; setting an equal
        // PendingIntent again replaces the earlier alarm.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.SCHEDULE_EXACT_ALARM") == PackageManager.PERMISSION_GRANTED) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + period, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + period, pendingIntent);
        }
    }

    /**
     * Broadcast variant sent to UpdateWidgetValueReceiver, used on N and later for periods under
     * 15 minutes when exact alarms are permitted.
     */
    private static void scheduleAlarmReceiver(Context context, int appWidgetId, int period) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }

        Intent intent = new Intent(context, UpdateWidgetValueReceiver.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.SCHEDULE_EXACT_ALARM") == PackageManager.PERMISSION_GRANTED) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + period, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + period, pendingIntent);
        }
    }

    /**
     * The job id is the widget id, so rescheduling replaces that widget's earlier job; the id also
     * travels in the extras.
     */
    private static void scheduleJob(Context context, int appWidgetId, int period) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return;
        }

        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        JobInfo.Builder builder = new JobInfo.Builder(appWidgetId,
                new ComponentName(context, UpdateWidgetValueJobService.class))
                .setExtras(persistableBundle)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        // From N, JobScheduler raises periods below its 15-minute minimum, so a shorter period
        // that falls back here runs less often than asked.
        builder.setPeriodic(period);
        jobScheduler.schedule(builder.build());
    }

    public static void scheduleWidgetUpdate(Context context, int appWidgetId, WidgetInfo widgetInfo) {
        // Default and fallback period is 15 minutes
        String frequencyStr = widgetInfo.properties.get("frequency");
        // The period is in milliseconds; 900000 (15 minutes) is passed as the parser default.
        int period = NumberParser.parseInt(frequencyStr, 900000);
        // Anything under 10 seconds, including zero or negative values, resets to 15 minutes:
        // "5000" becomes 900000, while "60000" stays 60000.
        if (period < 10000) {
            period = 900000;
        }

        // Example on API 30 with period 60000: with exact-alarm permission a receiver alarm is
        // set, otherwise a job; a period of 900000 or more always gets a job. Lollipop to M always
        // use a job, and older releases the service alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (period < 900000) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.SCHEDULE_EXACT_ALARM") == PackageManager.PERMISSION_GRANTED) {
                    scheduleAlarmReceiver(context, appWidgetId, period);
                } else {
                    scheduleJob(context, appWidgetId, period);
                }
            } else {
                scheduleJob(context, appWidgetId, period);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scheduleJob(context, appWidgetId, period);
        } else {
            scheduleAlarmService(context, appWidgetId, period);
        }
    }

    /**
     * Removes stored info, then cancels whatever scheduleWidgetUpdate may have set up for each
     * deleted id.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        WidgetInfoStorage widgetStorage = new WidgetInfoStorage(context);
        widgetStorage.removeByIds(appWidgetIds);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null) {
                // Stored info is already removed, but a missing JobScheduler also skips the alarm
                // cancel below.
                return;
            }

            for (int appWidgetId : appWidgetIds) {
                jobScheduler.cancel(appWidgetId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The intent and request code must match scheduleAlarmReceiver.
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (alarmManager != null) {
                        Intent intent = new Intent(context, UpdateWidgetValueReceiver.class);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        // Both job and alarm are cancelled because scheduling chose between them;
                        // FLAG_IMMUTABLE matches the flag scheduleAlarmReceiver uses on these
                        // releases.
                        alarmManager.cancel(PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE));
                    }
                }
            }
        } else {
            // Below Lollipop only the service alarm was used, so its PendingIntent is rebuilt the
            // same way and cancelled.
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                return;
            }

            for (int appWidgetId : appWidgetIds) {
                Intent intent = new Intent(context, UpdateWidgetValueService.class);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                PendingIntent pendingIntent;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getService(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getService(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        WidgetInfoStorage widgetStorage = new WidgetInfoStorage(context);
        for (int appWidgetId : appWidgetIds) {
            WidgetInfo widgetInfo = widgetStorage.getById(appWidgetId);
            // Ids lacking stored info or a widget model are neither redrawn nor scheduled.
            if (widgetInfo == null || widgetInfo.widget == null) {
                continue;
            }

            Widget widget = widgetInfo.widget;
            WidgetType widgetType = widget.getType();
            // The empty branch lets only BUTTON and STYLED_BUTTON through.
            if (widgetType == WidgetType.BUTTON
                    || widgetType == WidgetType.STYLED_BUTTON) {
            } else {
                continue;
            }

            // Rescheduling on every update replaces the widget's job or alarm rather than adding
            // another, since both are keyed by its id.
            updateWidgetView(appWidgetManager, context, appWidgetId, widgetInfo);
            scheduleWidgetUpdate(context, appWidgetId, widgetInfo);
        }
    }

    /**
     * Subclasses build and push the widget's views; it is called here only from onUpdate for
     * button widgets.
     */
    protected abstract void updateWidgetView(AppWidgetManager appWidgetManager, Context context, int appWidgetId, WidgetInfo widgetInfo);

}
