/*
 * Runs the app under Robolectric against an in-process server to check what happens while a
 * project is playing. A server push becomes a tray notification when no screen is in front, and a
 * dialog when the project screen is. A phone light sensor reading reaches a virtual pin that the
 * server serves over HTTP. Each test signs in to a new server and builds a project in setUp,
 * starts it through run(), and stops the server in tearDown.
 */
package cc.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import cc.zenbefen.activity.ProjectsListActivity;
import cc.zenbefen.activity.SharedProjectActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;
import com.zenbefen.android.model.widget.OnePinWidget;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import server.ZenbefenServer;

/**
 * What runs beside the screens while a project runs: server notifications and phone sensors
 * streamed to pins.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private static final String LOGIN = "user@example.com";

    /**
     * Created fresh for each test and stopped in tearDown, so pushes and profile reads never see
     * another test's state.
     */
    private ZenbefenServer server;
    /**
     * Built in setUp; a test may add widgets to it before calling run(), which uploads the project
     * as it stands at that moment.
     */
    private Project project;

    @Before
    public void setUp() throws Exception {
        server = Screens.signIn(new ZenbefenServer(0), LOGIN);
        project = Screens.homeProject();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Uploads the project, opens it and presses play, then returns the controller so a caller can
     * drive the screen's lifecycle further. Each wait is asserted, so a server that never reports
     * the project, or never marks it active, fails the test here rather than in a later check.
     */
    private ActivityController<SharedProjectActivity> run() {
        Screens.send(new CreateProjectAction(project));
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("Home")));
        // setup() takes the activity through create, start and resume; the id extra selects the
        // project just uploaded.
        ActivityController<SharedProjectActivity> controller = Robolectric.buildActivity(SharedProjectActivity.class,
                new Intent().putExtra("id", project.getId())).setup();
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_play));
        // Play counts as done only once the server's profile JSON carries isActive true.
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("\"isActive\":true")));
        return controller;
    }

    @Test
    public void serverNotificationThatNoScreenTakesIsPostedAndOpensTheProject() {
        // Home: no screen of the app is open.
        run().pause().stop();
        server.pushNotification(LOGIN, project.getId(), "Alarm", "Door open");

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Exactly one posted notification is required, so a duplicated post would fail here.
        assertTrue(Screens.waitFor(() -> shadowOf(manager).size() == 1));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Alarm", shadowOf(notification).getContentTitle().toString());
        assertEquals("Door open", shadowOf(notification).getContentText().toString());
        // The channel id is the project id as text; for example, id 7 gives channel "7".
        assertEquals(String.valueOf(project.getId()), notification.getChannelId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ProjectsListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("cc.zenbefen.activity.OPEN_PROJECT", open.getAction());
        // The -1 default makes a missing projectId extra fail instead of matching.
        assertEquals(project.getId(), open.getIntExtra("projectId", -1));
    }

    @Test
    public void serverNotificationIsShownOnTheOpenScreenNotInTheTray() {
        SharedProjectActivity screen = run().get();
        // A title with an empty message shows no dialog.
        server.pushNotification(LOGIN, project.getId(), "Alarm", "");
        // The first push is awaited through its broadcast, so the absence of a dialog below is
        // checked after the message has arrived, not before it.
        assertTrue(Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.zenbefen.android.NOTIFICATION".equals(sent.getAction()))));
        // Idling the main looper runs any queued fragment transaction, so a dialog that had been
        // posted would now be found.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("notif_dialog"));
        server.pushNotification(LOGIN, project.getId(), "Alarm", "Door open");

        assertTrue(Screens.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("notif_dialog") != null));
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("notif_dialog");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Alarm", dialog.requireArguments().getString("title"));
        assertEquals("Door open", dialog.requireArguments().getString("message"));
        // While the screen is open, nothing reaches the tray.
        assertEquals(0, shadowOf(screen.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void phoneSensorIsWrittenToItsPin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Registering a shadow light sensor gives the app a sensor to listen to; without it, the
        // listener wait below could not succeed.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        OnePinWidget widget = (OnePinWidget) WidgetType.LIGHT.createWidget();
        widget.setId(1);
        // Virtual pin 5 is the pin that the HTTP path below reads as v5.
        widget.setPin(5, PinType.VIRTUAL, false);
        project.addWidget(widget);
        run();

        // The event is sent only after the app has registered a listener; otherwise it would reach
        // no one.
        assertTrue(Screens.waitFor(() -> !shadowOf(sensors).getListeners().isEmpty()));
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{42.7f}).build());

        // The device token comes from the first device of the first dashboard in the server's
        // profile.
        JsonObject device = JsonParser.parseString(server.getProfileJson(LOGIN)).getAsJsonObject()
                .getAsJsonArray("dashBoards").get(0).getAsJsonObject().getAsJsonArray("devices").get(0).getAsJsonObject();
        String url = "http://127.0.0.1:" + server.getHttpPort() + "/" + device.get("token").getAsString() + "/get/v5";
        // The reading 42.7 must come back as ["42"], the integer part, not 43.
        assertTrue(Screens.waitFor(() -> "[\"42\"]".equals(read(url))));
    }

    /**
     * Returns the body as UTF-8, or null on any IOException. A request that fails while the pin
     * has no value yet then makes the predicate false instead of throwing out of the wait.
     */
    private static String read(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
