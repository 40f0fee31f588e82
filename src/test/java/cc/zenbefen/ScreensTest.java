package cc.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cc.zenbefen.activity.AboutActivity;
import cc.zenbefen.activity.EnergyPurchasesActivity;
import cc.zenbefen.activity.EnergyRewardActivity;
import cc.zenbefen.activity.LoginActivity;
import cc.zenbefen.activity.ProjectsListActivity;
import cc.zenbefen.activity.QRScanActivity;
import cc.zenbefen.activity.app.ExportHelpActivity;
import cc.zenbefen.activity.app.ExportWiFiProvisioningActivity;
import cc.zenbefen.jobs.DecodeQRCodeJobService;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.zenbefen.android.activity.WebViewActivity;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;
import com.zenbefen.android.model.protocol.action.project.GetProjectCloneCodeAction;
import com.zenbefen.android.model.protocol.response.ProjectCloneCodeResponse;
import com.zenbefen.android.provisioning.activity.DefaultWiFiProvisioningActivity;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zenbefen.android.themes.ThemedDialog;
import com.zenbefen.android.util.PasswordHasher;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import app.provisioning.ui.ProvisioningProgressFragment;
import app.qrshare.QrShareUtil;
import app.util.UserUtils;
import scanner.ScanFragment;
import server.ZenbefenServer;

/**
 * The Jobs shadow is registered for the whole class, so every enqueue in every test goes through
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreensTest.Jobs.class)
public class ScreensTest {

    /** Keeps the work enqueued for JobIntentServices, which Robolectric's JobScheduler drops. */
    @Implements(className = "android.app.JobSchedulerImpl")
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * The list is static, so it is shared by every test in the class, and runJobs is what
         * empties it.
         */
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The intent is recorded first and the call is then passed to the parent shadow, so
            // what the scheduler returns and does is unchanged.
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    /** Runs the enqueued work on the job service, as the system would. */
    private static void runJobs(Class<? extends androidx.core.app.JobIntentService> type) throws Exception {
        // getDeclaredMethod only searches the given class, so the type passed in must declare
        // onHandleWork itself. setAccessible is needed because the method is not public.
        Method onHandleWork = type.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        // Each call builds and creates a fresh service instance, and the work then runs
        // synchronously on the test thread.
        Object job = Robolectric.buildService(type).create().get();
        // The list is re-checked after every item, so work enqueued while handling is also run.
        // remove(0) takes items in the order they were enqueued.
        while (!Jobs.work.isEmpty()) {
            onHandleWork.invoke(job, Jobs.work.remove(0));
        }
    }

    private static final String LOGIN = "user@example.com";

    private ZenbefenServer server;
    private ServiceController<CommunicationService> service;
    private App app;

    @Before
    public void setUp() throws Exception {
        // The server is started before the app connects, because the port passed to connect is
        // read back from the running server.
        server = new ZenbefenServer(0);
        server.start();
        // The cast needs the test application to be App. The later tests use its communication,
        // preferences, account and energy.
        app = (App) RuntimeEnvironment.getApplication();
        app.communication.connect(false, "127.0.0.1", server.getPort());
        // The controller is kept so tests can call onBind on the same service instance and reach
        // its binder.
        service = Screens.bindCommunicationService();
        // The stored hash is salted with the login, and it matches the "secret" typed into the
        // password field below.
        server.addAccount(LOGIN, PasswordHasher.hash("secret", LOGIN));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login)).setText(LOGIN);
        ((EditText) login.findViewById(R.id.edit_psw)).setText("secret");
        // The click starts the login exchange over the socket. waitFor keeps the looper running
        // until LoginActivity starts its next screen, and if that takes more than ten seconds
        // setUp fails.
        login.findViewById(R.id.login_button).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(login).getNextStartedActivity() != null));
    }

    @After
    public void tearDown() {
        // The server is stopped after each test, so every test starts with a fresh server and a
        // fresh account.
        server.stop();
    }

    @Test
    public void scannedCloneCodeCopiesTheProjectIntoTheProfile() throws Exception {
        // The device is named "Lamp" so that "Home" appears in the profile JSON only as a project
        // name. The count at the end depends on this.
        Project project = new Project();
        project.setId(UserProfile.INSTANCE.generateProjectId());
        project.setName("Home");
        project.addDevice(new Device(0, "Lamp", "ESP32"));
        UserProfile.INSTANCE.add(project);
        // The project must exist on the server before a clone code can be requested for it.
        Screens.send(new CreateProjectAction(project));
        // The token arrives in a listener callback and is read inside the waitFor lambda, so an
        // AtomicReference holds it between the two.
        AtomicReference<String> cloneCode = new AtomicReference<>();
        ((CommunicationService.ServiceBinder) service.get().onBind(new Intent())).registerListener(
                new CommunicationService.CommunicationListener() {
                    @Override
                    public void onConnectionChanged(boolean isConnected) {
                    }

                    @Override
                    public void onWidgetUpdate(int projectId, int widgetId, int value) {
                    }

                    @Override
                    public void onServerResponse(ServerResponse response) {
                        // Every other response type is ignored, so only the clone-code reply sets
                        // the reference.
                        if (response instanceof ProjectCloneCodeResponse) {
                            cloneCode.set(((ProjectCloneCodeResponse) response).getToken());
                        }
                    }
                });
        Screens.send(new GetProjectCloneCodeAction(project.getId()));
        // waitFor is what lets the reply travel back through the service to the listener.
        assertTrue(Screens.waitFor(() -> cloneCode.get() != null));

        ProjectsListActivity list = Robolectric.buildActivity(ProjectsListActivity.class).setup().get();
        // The scan menu item starts QRScanActivity for a result rather than as a plain activity.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_scan));
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(QRScanActivity.class.getName(), request.intent.getComponent().getClassName());
        // Camera permission is granted before QRScanActivity is built, so its setup already sees
        // the permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class, request.intent).setup().get();
        ScanFragment camera = (ScanFragment) scan.getSupportFragmentManager().findFragmentByTag("qr");
        // The clone URI is built from the token, the account's server and the test server's port.
        // It is handed to the scanner view as if the camera had read it.
        camera.getScannerView().onCodeRead(QrShareUtil.buildCloneUri(cloneCode.get(), app.getAccount().server, server.getPort()));
        // Decoding runs in DecodeQRCodeJobService. Its work only reaches onHandleWork through
        // runJobs.
        runJobs(DecodeQRCodeJobService.class);

        assertTrue(Screens.waitFor(scan::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // A result without a projectId extra would yield -1 and fail the lookup.
        Project copy = UserProfile.INSTANCE.getProjectById(shadowOf(scan).getResultIntent().getIntExtra("projectId", -1));
        assertEquals("Home", copy.getName());
        assertTrue(copy.getId() != project.getId());
        // Split yields one more piece than there are matches. A profile like {…"Home"…"Home"…}
        // splits into 3 pieces, so the count is 2: the original project and its copy.
        assertEquals(2, server.getProfileJson(LOGIN).split("\"Home\"").length - 1);
    }

    @Test
    public void unknownScannedCodeIsRefusedOnTheScanner() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        ScanFragment camera = (ScanFragment) scan.getSupportFragmentManager().findFragmentByTag("qr");
        // The code is not a clone URI, so the job's decoding should reject it.
        camera.getScannerView().onCodeRead("no-such-code");
        runJobs(DecodeQRCodeJobService.class);

        String refused = scan.getString(R.string.error_qr_not_zenbefen);
        // contentEquals compares the message as a CharSequence. While the view has no message yet,
        // waitFor's exception handling treats the condition as false.
        assertTrue(Screens.waitFor(() -> refused.contentEquals(camera.getScannerView().getMessage())));
        // A refused code leaves the scanner open and scanning instead of finishing it with a
        // result.
        assertFalse(scan.isFinishing());
        assertTrue(camera.getScannerView().isScanning());
    }

    /**
     * Opens a screen the way the list's menu does: the menu item must start exactly the given
     * type. That intent is then used to build the screen, and visible() attaches its window.
     */
    private Activity openFromList(int menuItem, Class<? extends Activity> type) {
        ProjectsListActivity list = Robolectric.buildActivity(ProjectsListActivity.class).setup().get();
        list.onOptionsItemSelected(new RoboMenuItem(menuItem));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    @Test
    public void energyPurchaseSaysBillingIsNotAvailableAndDropsTheProgress() {
        EnergyPurchasesActivity screen = (EnergyPurchasesActivity) openFromList(R.id.action_energy, EnergyPurchasesActivity.class);
        // The failure alert is shown asynchronously, so the test waits for the fragment tagged
        // "alert_failed" before reading its title.
        assertTrue(Screens.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("alert_failed") != null));
        DialogFragment alert = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("alert_failed");
        assertEquals(screen.getString(R.string.title_billing_not_available),
                ((ThemedDialog) alert.requireDialog()).getTitleView().getText().toString());
        // Idling runs pending fragment transactions, so the progress fragment's removal is visible
        // to the next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("connect_progress"));
        // A failed billing setup must leave the server's starting energy untouched.
        assertEquals(ZenbefenServer.INITIAL_ENERGY, app.getEnergy());
    }

    @Test
    public void boughtPackIsCreditedOnTheServerThenConsumed() {
        // The store is opened only for this test, and the finally block closes it again so the
        // other tests see billing as unavailable.
        BillingClient.openStoreForTest(true);
        try {
            EnergyPurchasesActivity screen = (EnergyPurchasesActivity) openFromList(R.id.action_energy, EnergyPurchasesActivity.class);
            TextView price = screen.findViewById(R.id.price_m);
            // The price appears only once the product details are loaded, which is why the test
            // waits for it before clicking.
            assertTrue(Screens.waitFor(() -> "$0.99".contentEquals(price.getText())));
            screen.findViewById(R.id.action_add_m).performClick();

            assertTrue(Screens.waitFor(() -> shadowOf(screen).getResultCode() == Activity.RESULT_OK));
            // The "m" pack credits 2400 energy. The result intent carries it and the app's energy
            // becomes INITIAL_ENERGY + 2400.
            assertEquals(2400, shadowOf(screen).getResultIntent().getIntExtra("energy", 0));
            assertEquals(ZenbefenServer.INITIAL_ENERGY + 2400, app.getEnergy());
        } finally {
            BillingClient.openStoreForTest(false);
        }
    }

    @Test
    public void aboutShowsTheServerAndOpensHelp() {
        AboutActivity screen = (AboutActivity) openFromList(R.id.action_about, AboutActivity.class);
        // The About screen shows the server host that setUp connected to.
        assertTrue(((TextView) screen.findViewById(R.id.server)).getText().toString().contains("127.0.0.1"));
        screen.findViewById(R.id.action_help).performClick();
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(screen.getString(R.string.url_help), help.getStringExtra("url"));
    }

    @Test
    public void analyticsEventsReachFirebaseAndTheSwitchSendsNothingOffAndKeepsTheUserOn() {
        // Signing in told the Firebase module the server, with the user's id.
        String user = UserUtils.getUserId(app.getAccount());
        // The sign-in in setUp is what produced this "FA" log line, which carries the user id
        // derived from the account.
        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.contains("zenbefen_server user=" + user)));

        AboutActivity screen = (AboutActivity) openFromList(R.id.action_about, AboutActivity.class);
        // Logs are cleared so that the "GAv4" checks only see what the switch taps produce.
        ShadowLog.clear();
        // Screens.tap sends real touch events, because the switch toggles on touch rather than
        // through performClick.
        Screens.tap(screen.findViewById(R.id.switch_analytics));
        // Switching off stores the preference, sets the opt-out flag and logs nothing under
        // "GAv4".
        assertFalse(app.preferences.isAnalyticsEnabled(app.getAnalyticsKey()));
        assertTrue(GoogleAnalytics.getInstance(app).getAppOptOut());
        assertTrue(ShadowLog.getLogsForTag("GAv4").isEmpty());

        // Switching back on sends an "App Login" event that carries the same user id.
        Screens.tap(screen.findViewById(R.id.switch_analytics));
        assertTrue(app.preferences.isAnalyticsEnabled(app.getAnalyticsKey()));
        assertTrue(ShadowLog.getLogsForTag("GAv4").stream()
                .anyMatch(log -> log.msg.contains("App Login") && log.msg.contains("&uid=" + user)));
    }

    @Test
    public void rewardPageShowsTheCampaignAndIsClaimed() {
        // The code carries the campaign name "Spring" in the path, and the amount and campaign id
        // in the query.
        EnergyRewardActivity screen = Robolectric.buildActivity(EnergyRewardActivity.class, new Intent()
                .putExtra("code", "zenbefen://reward/Spring?amount=1500&campaign=1")).setup().get();
        assertEquals(screen.getString(R.string.prompt_campaign_reward_title, "Spring"),
                ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // The amount 1500 is shown with a grouping separator as "1,500" on the claim button.
        assertEquals(screen.getString(R.string.action_campaign_claim_reward, "1,500"),
                ((TextView) screen.findViewById(R.id.action_ok)).getText().toString());
        screen.findViewById(R.id.action_ok).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Without the amount and campaign query, the reward screen finishes during setup with
        // RESULT_CANCELED.
        EnergyRewardActivity invalid = Robolectric.buildActivity(EnergyRewardActivity.class, new Intent()
                .putExtra("code", "zenbefen://reward/Spring")).setup().get();
        assertTrue(invalid.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(invalid).getResultCode());
    }

    @Test
    public void wifiProvisioningSendsTheHomeNetworkAndTokenAndEndsWhenTheDeviceIsOnline() throws Exception {
        Project project = new Project();
        project.setId(UserProfile.INSTANCE.generateProjectId());
        project.setName("Garden");
        project.addDevice(new Device(0, "Pump", "ESP32"));
        UserProfile.INSTANCE.add(project);
        Screens.send(new CreateProjectAction(project));
        // The token is assigned by the server, so the test waits until the server has stored the
        // project before reading it.
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("Garden")));
        // The token is read from the first dashboard's first device in the stored profile JSON.
        String token = JsonParser.parseString(server.getProfileJson(LOGIN)).getAsJsonObject().getAsJsonArray("dashBoards")
                .get(0).getAsJsonObject().getAsJsonArray("devices").get(0).getAsJsonObject().get("token").getAsString();

        // The device's access point answers on its gateway address.
        AtomicReference<String> config = new AtomicReference<>();
        // A local HTTP server plays the device's access point. It must be running before the
        // provisioning screen contacts the device.
        HttpServer device = HttpServer.create(new InetSocketAddress("127.0.0.3", 80), 0);
        device.createContext("/", exchange -> {
            // Only /board_info.json gets a body, naming an ESP32 board. Every other path gets an
            // empty reply.
            byte[] body = exchange.getRequestURI().getPath().equals("/board_info.json")
                    ? "{\"board\":\"ESP32\"}".getBytes(StandardCharsets.UTF_8) : new byte[0];
            if (exchange.getRequestURI().getPath().equals("/config")) {
                // getQuery returns the decoded query, so the password's space appears as a plain
                // space whatever encoding the app used.
                config.set(exchange.getRequestURI().getQuery());
            }
            // A length of -1 tells HttpServer there is no response body, so writing the empty
            // array afterwards sends nothing.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        device.start();
        try {
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            // The phone starts on "Home", and that is the ssid the screen later sends to the
            // device.
            joinWifi(wifi, "Home");
            ScanResult accessPoint = new ScanResult();
            accessPoint.SSID = "Zenbefen-1A2B";
            // The device's access point is the only scan result.
            shadowOf(wifi).setScanResults(Collections.singletonList(accessPoint));
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = 0x0300007F;
            shadowOf(wifi).setDhcpInfo(dhcp);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

            DefaultWiFiProvisioningActivity screen = Robolectric.buildActivity(DefaultWiFiProvisioningActivity.class,
                    new Intent().putExtra("deviceId", 0).putExtra("projectId", project.getId()).putExtra("deviceToken", token))
                    .setup().get();
            // Picking the device's access point opens a dialog asking for the home network's
            // password.
            screen.onConnectToSsid("Zenbefen-1A2B");
            AlertDialog homeNetwork = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) ((android.view.ViewGroup) shadowOf(homeNetwork).getView()).getChildAt(1)).setText("pa ss");
            homeNetwork.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // After confirming, the phone is moved onto the device's network, which the screen
            // waits for before talking to the device.
            joinWifi(wifi, "Zenbefen-1A2B");

            assertTrue(Screens.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("provisioning_step")
                    instanceof ProvisioningProgressFragment));
            // The whole query is checked: home SSID, password, device token and the app server's
            // host and port.
            assertEquals("ssid=Home&pass=pa ss&auth=" + token + "&host=127.0.0.1&port=" + server.getPort(), config.get());

            // On the home network the device writes a pin with its token: the screen sees it online.
            new URL("http://127.0.0.1:" + server.getHttpPort() + "/" + token + "/update/v1?value=1").openStream().close();
            // Advancing the main looper's clock by five seconds lets the screen's delayed checks
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(Screens.waitFor(screen::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        } finally {
            // stop(0) shuts the device server down at once, even if the test failed.
            device.stop(0);
        }
    }

    @Test
    public void exportProvisioningErrorOpensTheHelpText() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        joinWifi(wifi, "Home");
        // No scan results and no listener at the gateway, so nothing can answer on the device
        // network.
        shadowOf(wifi).setScanResults(Collections.emptyList());
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0400007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ExportWiFiProvisioningActivity screen = Robolectric.buildActivity(ExportWiFiProvisioningActivity.class).setup().get();
        screen.onConnectToSsid("Zenbefen-1A2B");
        // The positive button confirms the home-network dialog, and the phone then joins the
        // device's network.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        joinWifi(wifi, "Zenbefen-1A2B");

        // Nothing answers on the device network: the device can't be verified.
        String verifyFailed = screen.getString(R.string.prompt_export_verify_failed);
        // The verify-failed alert appears only after the device check fails, so the test waits for
        // its message.
        assertTrue(Screens.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(verifyFailed)));
        // The neutral button of the failure alert is the one that opens the help text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(screen).getNextStartedActivity();
        // The help screen is built from the intent the export screen started, so the extras it
        // reads are the ones the export screen passed.
        ExportHelpActivity help = Robolectric.buildActivity(ExportHelpActivity.class, open).setup().get();
        assertEquals(screen.getString(R.string.action_read_more), help.getTitle().toString());
        assertEquals(screen.getString(R.string.text_export_help), ((TextView) help.findViewById(R.id.message)).getText().toString());
    }

    /**
     * Each call replaces the connection info, so the last SSID passed is the network the app sees
     * as current.
     */
    private static void joinWifi(WifiManager wifi, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }
}
