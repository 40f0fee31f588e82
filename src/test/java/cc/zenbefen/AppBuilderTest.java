/*
 * Drives the app builder screens under Robolectric against a test server where the test user is
 * signed in and owns the home project with one button widget on virtual pin 1. Robolectric records
 * started activities instead of running them, so the tests build each next screen from its
 * recorded intent and hand results back with receiveResult. The tests cover the apps grid,
 * renaming and deleting an app, publishing by mail, running an app with sign-in, adding a device
 * by QR code, and the creation wizard, once with the server held while the screen is paused and
 * resumed.
 */
package cc.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.activity.MyAppsActivity;
import cc.zenbefen.activity.ProjectsListActivity;
import cc.zenbefen.activity.app.AppActivity;
import cc.zenbefen.activity.app.AppCreateActivity;
import cc.zenbefen.activity.app.AppEditActivity;
import cc.zenbefen.activity.app.ExportLoginActivity;
import cc.zenbefen.activity.app.ExportProjectActivity;
import cc.zenbefen.activity.app.ExportQRProvisioningActivity;
import cc.zenbefen.activity.app.ExportStartActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbefen.android.model.App;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.app.CreateAppAction;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.zenbefen.android.model.widget.controllers.Button;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowJobScheduler;

import scanner.ScannerView;
import server.ZenbefenServer;

/**
 * The shadow below replaces Robolectric's job scheduler for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppBuilderTest.WorkingJobScheduler.class)
public class AppBuilderTest {

    /**
     * Used both to sign in and to read this user's profile JSON from the server.
     */
    private static final String LOGIN = "user@example.com";

    /**
     * The system's job scheduler runs enqueued work at once on the job's service, as it would
     * when the job starts (Robolectric's only keeps the job).
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // The superclass still records the job and supplies the result, so the scheduler's own
            // bookkeeping is unchanged.
            int result = super.enqueue(job, work);
            try {
                // The job's component names the service class. asSubclass throws
                // ClassCastException for anything that is not a JobIntentService, and that
                // exception is not caught below.
                Class<? extends JobIntentService> type = Class.forName(job.getService().getClassName())
                        .asSubclass(JobIntentService.class);
                JobIntentService service = (JobIntentService) Robolectric.buildService(type).create().get();
                // onHandleWork is protected in JobIntentService, so it is called through
                // reflection with access switched on.
                Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                onHandleWork.setAccessible(true);
                // The work runs on the test thread before enqueue returns. An exception thrown by
                // the work arrives wrapped in InvocationTargetException and is rethrown below as
                // IllegalStateException.
                onHandleWork.invoke(service, work.getIntent());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return result;
        }
    }

    private ZenbefenServer server;
    private Project project;

    @Before
    public void setUp() throws Exception {
        // signIn starts the given server, signs the test user in and returns the server for later
        // checks.
        server = Screens.signIn(new ZenbefenServer(0), LOGIN);
        // Remote config lists the servers that offer apps.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.<String, Object>singletonMap("app_preview_support", "127.0.0.1"));
        // The home project gets a button on virtual pin 1, so a later test can find this widget on
        // the app's dashboard.
        project = Screens.homeProject();
        Button button = (Button) WidgetType.BUTTON.createWidget();
        button.setId(1);
        button.setPin(1, PinType.VIRTUAL, false);
        project.addWidget(button);
        Screens.send(new CreateProjectAction(project));
        // Tests create apps on this project, so setup waits until the server's profile lists it.
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("Home")));
    }

    @After
    public void tearDown() {
        // Clearing the defaults keeps the apps server setting from reaching test classes that run
        // after this one.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>emptyMap());
        server.stop();
    }

    /** The projects list's blank page opens the apps grid. */
    private MyAppsActivity openMyApps() {
        ProjectsListActivity list = Robolectric.buildActivity(ProjectsListActivity.class).setup().get();
        list.findViewById(R.id.button_open_apps).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MyAppsActivity.class.getName(), intent.getComponent().getClassName());
        MyAppsActivity apps = Robolectric.buildActivity(MyAppsActivity.class, intent).setup().get();
        RecyclerView grid = apps.findViewById(R.id.grid);
        // A RecyclerView creates its child views only during layout, so the grid is measured and
        // laid out at 1080 by 1920 before any getChildAt call.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return apps;
    }

    /** An app on the project itself, stored on the server (the wizard has its own test). */
    private App createApp() {
        App app = new App();
        app.setName("Garden");
        app.setTheme("Zenbefen");
        app.setColor(0xFF00A000);
        app.setIcon("cn_chart");
        app.setProvisionType("STATIC");
        // The app points at the home project by id; the run and QR tests rely on that link.
        app.setProjectIds(new int[]{project.getId()});
        Screens.send(new CreateAppAction(app));
        assertTrue(Screens.waitFor(() -> !UserProfile.INSTANCE.getApps().isEmpty()));
        // Returns the instance held in the user profile once the server's answer has arrived, not
        // the local object built above.
        return UserProfile.INSTANCE.getApps().get(0);
    }

    private AppActivity openApp(App app) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class).putExtra("app", app);
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        // Idling before and after the click lets earlier posted work finish first and runs
        // whatever the click posts before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myAppsShowsTheAppsAndOpensOne() {
        createApp();
        MyAppsActivity apps = openMyApps();
        RecyclerView grid = apps.findViewById(R.id.grid);
        // Two items means the one app plus the last cell, which the wizard tests click to start
        // creating an app.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Garden", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());

        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult request = shadowOf(apps).getNextStartedActivityForResult();
        assertEquals(AppActivity.class.getName(), request.intent.getComponent().getClassName());
        AppActivity page = Robolectric.buildActivity(AppActivity.class, request.intent).setup().get();
        assertEquals("Garden", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void appSettingsRenameAndDeleteReachTheServer() {
        AppActivity page = openApp(createApp());
        page.findViewById(R.id.action_settings).performClick();
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AppEditActivity.class.getName(), request.intent.getComponent().getClassName());

        AppEditActivity edit = Robolectric.buildActivity(AppEditActivity.class, request.intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_title)).setText("Orchard");
        // Going back saves the edit, and the test waits for the new name to reach the server
        // before feeding the result to the page.
        edit.onBackPressed();
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("Orchard")));
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Orchard", ((TextView) page.findViewById(R.id.title)).getText().toString());

        page.findViewById(R.id.action_settings).performClick();
        request = shadowOf(page).getNextStartedActivityForResult();
        edit = Robolectric.buildActivity(AppEditActivity.class, request.intent).setup().get();
        // The delete button opens a confirmation; idling lets it show, and onDialogResult with
        // "remove" confirms it.
        edit.findViewById(R.id.button_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.onDialogResult("remove");
        shadowOf(page).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(page.isFinishing());
        // The page finishes with result code 2 after a delete, not RESULT_OK (-1).
        assertEquals(2, shadowOf(page).getResultCode());
        assertTrue(Screens.waitFor(() -> !server.getProfileJson(LOGIN).contains("Orchard")));
        assertTrue(UserProfile.INSTANCE.getApps().isEmpty());
    }

    @Test
    public void publishingMailsTheAppsQrCodes() {
        // A fake mail app is registered for multi-file text shares so the publish intent has a
        // target to resolve to.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "com.example.mail.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain"), mailApp);

        AppActivity page = openApp(createApp());
        page.findViewById(R.id.action_publish).performClick();
        // Publishing prepares its files before sending, so the test waits until the next started
        // activity is the send intent and not some other screen.
        assertTrue(Screens.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null
                && Intent.ACTION_SEND_MULTIPLE.equals(shadowOf(page).peekNextStartedActivity().getAction())));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals("publish@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        // The QR file is shared through the app's FileProvider. The flag check shows that the mail
        // app is not granted write access to it.
        assertEquals("cc.zenbefen.fileprovider", files.get(0).getAuthority());
        assertEquals(0, mail.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    @Test
    public void runningTheAppSignsInAndShowsItsProject() {
        App app = createApp();
        AppActivity page = openApp(app);
        page.findViewById(R.id.action_run).performClick();
        ShadowActivity.IntentForResult run = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ExportStartActivity.class.getName(), run.intent.getComponent().getClassName());

        ExportStartActivity start = Robolectric.buildActivity(ExportStartActivity.class, run.intent).setup().get();
        assertEquals("Garden", ((TextView) start.findViewById(R.id.text_product)).getText().toString());
        start.findViewById(R.id.login_button).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(start).getNextStartedActivityForResult();
        ExportLoginActivity login = Robolectric.buildActivity(ExportLoginActivity.class, signIn.intent).setup().get();
        ((EditText) login.findViewById(R.id.edit_login)).setText(LOGIN);
        ((EditText) login.findViewById(R.id.edit_psw)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        assertTrue(Screens.waitFor(login::isFinishing));
        // Each finished screen's result is handed to its caller by hand. Once the start screen
        // gets the sign-in result it finishes, and the page then opens the project screen.
        shadowOf(start).receiveResult(signIn.intent, shadowOf(login).getResultCode(), null);
        assertTrue(start.isFinishing());
        shadowOf(page).receiveResult(run.intent, shadowOf(start).getResultCode(), null);

        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ExportProjectActivity.class.getName(), intent.getComponent().getClassName());
        ExportProjectActivity screen = Robolectric.buildActivity(ExportProjectActivity.class, intent).setup().get();
        assertEquals("Garden", screen.getTitle().toString());
        DashboardLayout dashboard = screen.findViewById(R.id.layout_dashboard);
        // The button added in setUp must have a view on the app's dashboard.
        assertNotNull(dashboard.findView(project.getWidgets().valueAt(0)));
    }

    @Test
    public void appUserAddsADeviceByItsQrCode() {
        Project lamp = new Project();
        // A second project owns the device, so its token, which the server assigns, can be read
        // back from the profile.
        lamp.setId(UserProfile.INSTANCE.generateProjectId());
        lamp.setName("Lamp");
        lamp.addDevice(new Device(7, "Lamp", "ESP32"));
        Screens.send(new CreateProjectAction(lamp));
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("Lamp")));
        // The profile's dashboards are indexed with home at 0 and this project at 1; the token is
        // that of the only device in the second one.
        String token = JsonParser.parseString(server.getProfileJson(LOGIN)).getAsJsonObject().getAsJsonArray("dashBoards")
                .get(1).getAsJsonObject().getAsJsonArray("devices").get(0).getAsJsonObject().get("token").getAsString();

        App app = createApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportProjectActivity.class)
                .putExtra("projectId", project.getId()).putExtra("app", app);
        ExportProjectActivity screen = Robolectric.buildActivity(ExportProjectActivity.class, intent).setup().get();
        // Camera permission is granted before the click, so the add-device action opens the QR
        // screen rather than asking for permission.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.action_add_device).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ExportQRProvisioningActivity.class.getName(), scan.intent.getComponent().getClassName());

        ExportQRProvisioningActivity qr = Robolectric.buildActivity(ExportQRProvisioningActivity.class, scan.intent).setup().get();
        ScannerView scanner = qr.findViewById(R.id.scanner);
        // A scanned code holds a token and an email separated by " _ ". With another user's email
        // the code is refused and the scanner keeps scanning; with the signed-in login it is
        // accepted and the screen finishes.
        scanner.onCodeRead(token + " _ other@example.com");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isScanning());
        scanner.onCodeRead(token + " _ " + LOGIN);
        assertTrue(Screens.waitFor(qr::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        JsonObject home = JsonParser.parseString(server.getProfileJson(LOGIN)).getAsJsonObject().getAsJsonArray("dashBoards")
                .get(0).getAsJsonObject();
        // The app's project is the home project, passed in as projectId, so the device token now
        // appears in the home dashboard's JSON.
        assertTrue(home.toString().contains(token));
    }

    @Test
    public void wizardCreatesAnAppFromAProject() {
        MyAppsActivity apps = openMyApps();
        RecyclerView grid = apps.findViewById(R.id.grid);
        // The last cell of the grid starts the creation wizard.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(apps).getNextStartedActivityForResult();
        assertEquals(AppCreateActivity.class.getName(), request.intent.getComponent().getClassName());

        AppCreateActivity create = Robolectric.buildActivity(AppCreateActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) create.findViewById(R.id.edit_title)).setText("Garden");
        // Two continues move through the wizard's first pages; the box must be ticked before the
        // last continue makes the app.
        click(create, R.id.action_continue);
        click(create, R.id.action_continue);
        click(create, R.id.check_understand);
        click(create, R.id.action_continue);
        assertTrue(Screens.waitFor(create::isFinishing));
        // The wizard finishes with result code 2 when it has made an app, and that code is passed
        // back to the grid as is.
        assertEquals(2, shadowOf(create).getResultCode());

        shadowOf(apps).receiveResult(request.intent, 2, shadowOf(create).getResultIntent());
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        assertEquals("Garden", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
        App app = UserProfile.INSTANCE.getApps().get(0);
        Project copy = UserProfile.INSTANCE.getProjectByApp(app);
        // The wizard gives the app a copy of the home project, and the copy records home as its
        // parent.
        assertEquals(project.getId(), copy.getParentId());
        assertTrue(server.getProfileJson(LOGIN).contains("Garden"));
    }

    @Test
    public void wizardLeftAndReopenedWhileMakingTheAppCreatesEachProjectOnce() {
        MyAppsActivity apps = openMyApps();
        RecyclerView grid = apps.findViewById(R.id.grid);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Intent intent = shadowOf(apps).getNextStartedActivityForResult().intent;
        ActivityController<AppCreateActivity> controller = Robolectric.buildActivity(AppCreateActivity.class, intent).setup();
        AppCreateActivity create = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) create.findViewById(R.id.edit_title)).setText("Garden");
        click(create, R.id.action_continue);
        click(create, R.id.action_continue);
        click(create, R.id.check_understand);
        // The server answers nothing while the test holds it, as a slow one would; meanwhile the
        // user leaves the screen that makes the app and comes back.
        synchronized (server) {
            click(create, R.id.action_continue);
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Screens.waitFor(create::isFinishing));
        assertEquals(2, shadowOf(create).getResultCode());

        // One project on the app and exactly two dashboards on the server (home plus one copy)
        // show that resuming did not start making the app a second time.
        assertEquals(1, UserProfile.INSTANCE.getApps().get(0).getProjectIds().length);
        assertEquals(2, JsonParser.parseString(server.getProfileJson(LOGIN)).getAsJsonObject()
                .getAsJsonArray("dashBoards").size());
    }
}
