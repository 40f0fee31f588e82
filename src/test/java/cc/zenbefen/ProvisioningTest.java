/*
 * Drives two Wi-Fi provisioning flows under Robolectric: a local HttpServer stands in for the
 * board's access point, while the shadow WifiManager supplies scan results, DHCP info and the
 * network the phone is on. signedInHomeProject signs in, stores a project and waits for its device
 * token, which the first test expects the board to receive together with the chosen home network
 * and the test server's host and port. The second test holds each /config answer on a latch so it
 * can recreate the screen mid-request and check that the old screen's late answer is dropped.
 * joinWifi swaps the connection info to simulate the phone changing networks.
 */
package cc.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.provisioning.ui.ProvisioningProgressFragment;

import cc.zenbefen.activity.SparkfunProvisioningActivity;

import com.sun.net.httpserver.HttpServer;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;
import com.zenbefen.android.provisioning.activity.DefaultWiFiProvisioningActivity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import server.ZenbefenServer;

@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {

    private static final String LOGIN = "user@example.com";

    /**
     * JUnit builds a new instance per test, so each test gets its own server, which tearDown
     * stops.
     */
    private final ZenbefenServer server = new ZenbefenServer(0);

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sparkfunSetupSendsTheChosenHomeNetworkAndTokenToTheBoard() throws Exception {
        Project project = signedInHomeProject();
        String token = project.getDevice(0).getToken();

        // The board's access point answers on its gateway address.
        AtomicReference<String> config = new AtomicReference<>();
        HttpServer board = HttpServer.create(new InetSocketAddress("127.0.0.4", 80), 0);
        // Records the query string of the board's config request; -1 as the length sends an empty
        // body.
        board.createContext("/config", exchange -> {
            config.set(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        board.start();
        try {
            App app = (App) RuntimeEnvironment.getApplication();
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            // The phone starts on Home, the network later chosen for the board.
            joinWifi(wifi, "Home");
            ScanResult accessPoint = new ScanResult();
            accessPoint.SSID = "ZenbefenMe";
            ScanResult home = new ScanResult();
            home.SSID = "Home";
            // Only Home reports security capabilities; the board's network has none.
            home.capabilities = "[WPA2-PSK-CCMP]";
            shadowOf(wifi).setScanResults(Arrays.asList(accessPoint, home));
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = 0x0400007F;
            shadowOf(wifi).setDhcpInfo(dhcp);
            // Wi-Fi scan results need the location permission on Android.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

            SparkfunProvisioningActivity screen = Robolectric.buildActivity(SparkfunProvisioningActivity.class,
                    SparkfunProvisioningActivity.createIntent(app, project.getId(), 0)).setup().get();
            screen.findViewById(R.id.action_continue).performClick();
            // The board's own network is picked from the scan; the phone is sent to it.
            screen.findViewById(R.id.action_continue).performClick();
            // The shadow does not switch networks by itself, so the test joins the board's network
            // to let the screen see it connected.
            joinWifi(wifi, "ZenbefenMe");
            assertTrue(Screens.waitFor(() -> title(screen).equals("Connected to ZenbefenMe")));

            screen.findViewById(R.id.action_continue).performClick();
            screen.findViewById(R.id.action_choose_wifi).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            DialogFragment networks = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("scan_results");
            ((AlertDialog) networks.getDialog()).getListView().performItemClick(null, 1, 1);
            ((EditText) screen.findViewById(R.id.edit_password)).setText("pa ss");
            screen.findViewById(R.id.action_continue).performClick();

            assertTrue(Screens.waitFor(() -> config.get() != null));
            // The board is told to reach the test server through its local address and port, with
            // the device token as auth.
            assertEquals("ssid=Home&pass=pa ss&auth=" + token + "&host=127.0.0.1&port=" + server.getPort(), config.get());
            assertEquals("The board is joining Home…", title(screen));
        } finally {
            board.stop(0);
        }
    }

    /**
     * The screen turns while the board takes the configuration: the old screen's late answer is
     * dropped, so the board's network stays joined until the new screen's own answer comes.
     */
    @Test
    public void provisioningGoesOnWhenTheScreenTurnsWhileTheBoardTakesItsConfiguration() throws Exception {
        Project project = signedInHomeProject();

        AtomicInteger configs = new AtomicInteger();
        // Each /config request takes the next latch by count and waits up to 5 seconds on it, so
        // the test decides when each answer is sent.
        CountDownLatch[] answers = {new CountDownLatch(1), new CountDownLatch(1)};
        HttpServer board = HttpServer.create(new InetSocketAddress("127.0.0.5", 80), 0);
        board.createContext("/board_info.json", exchange -> {
            // The board reports its type before it takes a configuration.
            byte[] body = "{\"board\":\"ESP32\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        board.createContext("/config", exchange -> {
            try {
                answers[configs.getAndIncrement()].await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        board.start();
        try {
            App app = (App) RuntimeEnvironment.getApplication();
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            joinWifi(wifi, "Home");
            ScanResult accessPoint = new ScanResult();
            accessPoint.SSID = "Zenbefen-1";
            shadowOf(wifi).setScanResults(Arrays.asList(accessPoint));
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = 0x0500007F;
            shadowOf(wifi).setDhcpInfo(dhcp);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            ActivityController<DefaultWiFiProvisioningActivity> controller = Robolectric.buildActivity(
                    DefaultWiFiProvisioningActivity.class, new Intent()
                            .putExtra("projectId", project.getId()).putExtra("deviceId", 0)).setup();
            controller.get().findViewById(R.id.root).performClick();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            joinWifi(wifi, "Zenbefen-1");
            // The first config request is now in flight and held on its latch.
            assertTrue(Screens.waitFor(() -> configs.get() == 1));

            // Recreating imitates the screen turning; the new screen then sends its own request
            // while the old one's answer is released.
            controller.recreate();
            answers[0].countDown();
            assertTrue(Screens.waitFor(() -> configs.get() == 2));
            // Gives the late answer time to arrive and run; one configured network left shows the
            // board's network was not dropped by it.
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(1, wifi.getConfiguredNetworks().size());

            // Releasing the new screen's answer should move it to the progress step and remove the
            // board's network.
            answers[1].countDown();
            assertTrue(Screens.waitFor(() -> controller.get().getSupportFragmentManager()
                    .findFragmentByTag("provisioning_step") instanceof ProvisioningProgressFragment));
            assertTrue(wifi.getConfiguredNetworks().isEmpty());
        } finally {
            board.stop(0);
        }
    }

    /** Signs in and stores the home project, whose device then has its token. */
    private Project signedInHomeProject() throws Exception {
        // The returned server is not needed, as this test already holds it in its field.
        Screens.signIn(server, LOGIN);
        Project project = Screens.homeProject();
        Screens.send(new CreateProjectAction(project));
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("Home")));
        // Fetching devices fills in device 0's token, which the board is expected to receive.
        Screens.send(new GetDevicesAction(project.getId()));
        assertTrue(Screens.waitFor(() -> project.getDevice(0).getToken() != null));
        return project;
    }

    private static String title(SparkfunProvisioningActivity screen) {
        // The title is looked up inside layout_content, where the current step's content is shown.
        return ((TextView) screen.findViewById(R.id.layout_content).findViewById(R.id.title)).getText().toString();
    }

    private static void joinWifi(WifiManager wifi, String ssid) {
        // A fresh connection info with the given SSID makes the phone appear joined to that
        // network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }
}
