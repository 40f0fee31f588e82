/*
 * Tests home-screen widgets end to end under Robolectric. setUp stores a project holding device 0
 * and a button on virtual pin 1, both in the app's UserProfile and on the server, and waits for
 * the device token. configureButtonWidget walks the configure flow that binds a home-screen widget
 * to that button. Each test then triggers the widget, a location broadcast or an alarm, runs the
 * queued JobIntentService work synchronously through runWork, and reads the pin value back from
 * the server's HTTP pin API using the device token. onMobileData runs before that work so the HTTP
 * client finds no Wi-Fi network to bind to.
 */
package cc.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.JobIntentService;
import androidx.fragment.app.DialogFragment;

import app.resources.ProjectRepository;

import cc.zenbefen.homescreenwidget.ButtonWidgetProvider;
import cc.zenbefen.homescreenwidget.configure.ButtonWidgetConfigureActivity;
import cc.zenbefen.homescreenwidget.configure.SelectWidgetProjectActivity;
import cc.zenbefen.homescreenwidget.service.ButtonClickService;
import cc.zenbefen.homescreenwidget.settings.ButtonEditActivity;

import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zenbefen.android.location.GPSBroadcastReceiver;
import com.zenbefen.android.location.GPSIntentService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.model.widget.sensors.GPSStream;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.zenbefen.android.widget.wheel.WheelRecyclerView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import server.ZenbefenServer;

/**
 * Home-screen widgets: a widget is configured from a project, drawn, and its tap writes the
 * pin through the HTTP pin API of the account's server. A local server serves that API on 8080,
 * the port the app's HTTP client uses for it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static final String LOGIN = "user@example.com";

    private ZenbefenServer server;
    private Project project;
    /**
     * The project's button: the widget is configured with it, and a tap writes its high value.
     */
    private Button button;

    @Before
    public void setUp() throws Exception {
        server = Screens.signIn(new ZenbefenServer(0, 8080), LOGIN);

        project = new Project();
        project.setId(UserProfile.INSTANCE.generateProjectId());
        project.setName("Home");
        project.addDevice(new Device(0, "Home", "ESP32"));
        button = (Button) WidgetType.BUTTON.createWidget();
        button.setId(1);
        button.setPin(1, PinType.VIRTUAL, false);
        project.addWidget(button);
        // Registered in the app's own profile as well as sent to the server below.
        UserProfile.INSTANCE.add(project);
        Screens.send(new CreateProjectAction(project));
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("Home")));
        // Device tokens come from a separate request, and the pin API URLs need the token, so
        // setUp waits for it.
        Screens.send(new GetDevicesAction(project.getId()));
        assertTrue(Screens.waitFor(() -> project.getDeviceToken(0) != null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Puts a button widget on the home screen and configures it with the project's button. */
    private int configureButtonWidget() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // The shadow registers a widget instance of the provider with this layout and returns its
        // id.
        int widgetId = shadowOf(widgets).createWidget(ButtonWidgetProvider.class, R.layout.home_screen_widget_button);

        Activity configure = Robolectric.buildActivity(ButtonWidgetConfigureActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        // The configure screen's content is a bare ListView of projects; item 0 is taken to be
        // this project.
        ListView projects = (ListView) ((ViewGroup) configure.findViewById(android.R.id.content)).getChildAt(0);
        projects.performItemClick(null, 0, 0);
        // Picking the project starts SelectWidgetProjectActivity, which shows the project's
        // dashboard so a widget can be tapped.
        Intent pick = shadowOf(configure).getNextStartedActivity();
        SelectWidgetProjectActivity picker = Robolectric.buildActivity(SelectWidgetProjectActivity.class, pick).setup().get();
        DashboardLayout dashboard = picker.findViewById(R.id.layout_dashboard);
        int[] at = new int[2];
        int[] origin = new int[2];
        dashboard.findView(project.getWidget(button.getId())).getLocationInWindow(at);
        dashboard.getLocationInWindow(origin);
        // Converts the button's window position to dashboard coordinates and steps one pixel
        // inside it; for example, a button at (40, 300) on a dashboard at (0, 200) gives a tap at
        // (41, 101).
        float x = at[0] - origin[0] + 1;
        float y = at[1] - origin[1] + 1;
        // A DOWN at 0 ms and an UP at 10 ms at the same point make a tap, which picks that widget
        // and finishes the picker.
        dashboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dashboard.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(picker.isFinishing());
        // Activities built separately do not pass results to each other under Robolectric, so the
        // picker's result is handed over here.
        shadowOf(configure).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        return widgetId;
    }

    @Test
    public void buttonWidgetIsConfiguredDrawnAndWritesThePin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widgetId = configureButtonWidget();

        // A freshly configured widget shows the off label.
        TextView state = shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.button_text);
        assertEquals(app.getString(R.string.off), state.getText().toString());

        onMobileData();
        // The tap queues work instead of writing at once; idling lets it reach the JobScheduler,
        // where job 1002 is checked to belong to ButtonClickService.
        state.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1002);
        assertNotNull(job);
        assertEquals(ButtonClickService.class.getName(), job.getService().getClassName());
        // Runs the queued work directly, with the widget id in the intent as the work item carries
        // it.
        runWork(ButtonClickService.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));

        String token = project.getDeviceToken(0);
        // The pin API answers with a JSON array of strings; its first element is the value on V1,
        // compared as a float with the button's high value.
        String written = JsonParser.parseString(read("http://127.0.0.1:" + server.getHttpPort() + "/" + token + "/get/v1"))
                .getAsJsonArray().get(0).getAsString();
        assertEquals(button.getHigh(), Float.parseFloat(written), 0f);
        // The view is fetched again so the check sees the widget as redrawn after the write.
        state = shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.button_text);
        assertEquals(app.getString(R.string.on), state.getText().toString());
    }

    @Test
    public void locationFixIsStreamedToThePin() throws Exception {
        GPSStream stream = (GPSStream) WidgetType.GPS_STREAMING.createWidget();
        // Id 2 and y 2 keep the stream apart from the button, which has id 1.
        stream.setId(2);
        stream.setY(2);
        stream.setPin(3, PinType.VIRTUAL, false);
        project.addWidget(stream);
        App app = (App) RuntimeEnvironment.getApplication();
        app.onProfileRefreshed();
        // What GpsWorker keeps for a running stream once Play services accept the request (they
        // are not there under Robolectric); their fixes come as the broadcast below.
        ProjectRepository.getInstance().addGpsStream(project.getId(), stream);
        onMobileData();

        Location fix = new Location("fused");
        fix.setLatitude(52.5);
        fix.setLongitude(13.25);
        // Shaped like a fused-location broadcast: the receiver's action, plus the LocationResult
        // under the extra key that Play services use.
        Intent update = new Intent(app, GPSBroadcastReceiver.class)
                .setAction("com.zenbefen.android.service.GPS_LOCATION")
                .putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                        LocationResult.create(Collections.singletonList(fix)));
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling delivers the broadcast, and the receiver queues job 1000; the work is then run
        // with the same intent, so GPSIntentService reads the fix from it.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(1000));
        runWork(GPSIntentService.class, update);

        // V3 holds the fix as an array, latitude first, then longitude: [52.5, 13.25].
        JsonArray written = JsonParser.parseString(read("http://127.0.0.1:" + server.getHttpPort() + "/"
                + project.getDeviceToken(0) + "/get/v3")).getAsJsonArray();
        assertEquals(52.5, written.get(0).getAsDouble(), 0.0);
        assertEquals(13.25, written.get(1).getAsDouble(), 0.0);
    }

    /**
     * An interval under 15 minutes asks about the battery: Continue keeps it, Cancel and closing
     * the question put the old one back. The alarm of the kept interval reaches its receiver.
     */
    @Test
    public void shortIntervalIsAskedForAndItsAlarmQueuesTheRefresh() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants exact-alarm access so that this test, unlike the next one, meets no access
        // screen.
        shadowOf(app).grantPermissions("android.permission.SCHEDULE_EXACT_ALARM");
        int widgetId = configureButtonWidget();
        // Tapping the widget body opens its settings screen, taken from the app's queue of started
        // activities.
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.layout_widget).performClick();
        ButtonEditActivity settings = Robolectric.buildActivity(ButtonEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView frequency = settings.findViewById(R.id.button_frequency);
        String old = frequency.getText().toString();
        // Three rounds in this order: Cancel, then closing the question (0 matches no button and
        // takes the cancel branch), then Continue. Continue comes last, so old still holds the
        // starting interval during the first two checks.
        for (int answer : new int[] {DialogInterface.BUTTON_NEGATIVE, 0, DialogInterface.BUTTON_POSITIVE}) {
            frequency.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog picker = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("frequency_dialog")).requireDialog();
            // The wheel under the title bar; its first interval is one minute.
            ((WheelRecyclerView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).setSelection(0);
            picker.findViewById(R.id.action_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The battery question is the AlertDialog of the fragment tagged freq.
            AlertDialog warning = (AlertDialog) ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("freq")).requireDialog();
            if (answer == 0) {
                warning.cancel();
            } else {
                warning.getButton(answer).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Trace: after NEGATIVE and after 0 the text still equals old, so both sides are true;
            // after POSITIVE it differs, so both sides are false.
            assertEquals(answer != DialogInterface.BUTTON_POSITIVE, old.equals(frequency.getText().toString()));
        }
        // Leaving settings keeps the chosen interval; the alarm fired below is the next one
        // pending.
        settings.onBackPressed();

        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Fires the next scheduled alarm; after idling, its receiver has queued job 1004.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(1004));
    }

    /**
     * Without exact-alarm access the widget's settings open the system screen that grants it, once.
     */
    @Test
    public void widgetSettingsOpenTheExactAlarmAccessScreenOnce() {
        Application app = RuntimeEnvironment.getApplication();
        int widgetId = configureButtonWidget();
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.layout_widget).performClick();
        ActivityController<ButtonEditActivity> settings = Robolectric.buildActivity(ButtonEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // The access request is started during setup, before any tap.
        Intent access = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, access.getAction());
        // The request names this app's package as a package: URI.
        assertEquals("package:" + app.getPackageName(), access.getDataString());
        // Pausing and resuming gives the screen another chance to ask; nothing new is started,
        // which shows the request is made once.
        settings.pause().resume();
        assertNull(shadowOf(settings.get()).getNextStartedActivity());
    }

    /**
     * The phone is on mobile data: the HTTP client binds to no Wi-Fi network.
     */
    private static void onMobileData() {
        // Replaces the capabilities of every network the ConnectivityManager reports with
        // capabilities that have only the cellular transport; if no networks are reported, it
        // changes nothing.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (Network network : connectivity.getAllNetworks()) {
            NetworkCapabilities mobile = ShadowNetworkCapabilities.newInstance();
            shadowOf(mobile).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            shadowOf(connectivity).setNetworkCapabilities(network, mobile);
        }
    }

    /**
     * Runs a job-queue service's work item as the job scheduler would hand it over.
     */
    private static void runWork(Class<? extends JobIntentService> type, Intent work) throws Exception {
        // The service is only created, never started or bound. onHandleWork is protected, so it is
        // reached by reflection and runs synchronously on the test thread. Any exception from the
        // work arrives wrapped in InvocationTargetException and fails the test.
        JobIntentService service = Robolectric.buildService(type).create().get();
        Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(service, work);
    }

    private static String read(String url) {
        // Returns the body as UTF-8 text, or null on any IOException, which includes HTTP error
        // statuses that URL streams raise as exceptions; a null here makes the JSON parse in the
        // callers fail.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
