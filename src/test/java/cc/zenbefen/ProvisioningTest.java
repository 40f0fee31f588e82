package cc.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cc.zenbefen.activity.SparkfunProvisioningActivity;

import com.sun.net.httpserver.HttpServer;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import server.ZenbefenServer;

@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {

    private static final String LOGIN = "user@example.com";

    private final ZenbefenServer server = new ZenbefenServer(0);

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sparkfunSetupSendsTheChosenHomeNetworkAndTokenToTheBoard() throws Exception {
        Screens.signIn(server, LOGIN);
        Project project = Screens.homeProject();
        Screens.send(new CreateProjectAction(project));
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("Home")));
        Screens.send(new GetDevicesAction(project.getId()));
        assertTrue(Screens.waitFor(() -> project.getDevice(0).getToken() != null));
        String token = project.getDevice(0).getToken();

        // The board's access point answers on its gateway address.
        AtomicReference<String> config = new AtomicReference<>();
        HttpServer board = HttpServer.create(new InetSocketAddress("127.0.0.4", 80), 0);
        board.createContext("/config", exchange -> {
            config.set(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        board.start();
        try {
            App app = (App) RuntimeEnvironment.getApplication();
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            joinWifi(wifi, "Home");
            ScanResult accessPoint = new ScanResult();
            accessPoint.SSID = "ZenbefenMe";
            ScanResult home = new ScanResult();
            home.SSID = "Home";
            home.capabilities = "[WPA2-PSK-CCMP]";
            shadowOf(wifi).setScanResults(Arrays.asList(accessPoint, home));
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = 0x0400007F;
            shadowOf(wifi).setDhcpInfo(dhcp);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

            SparkfunProvisioningActivity screen = Robolectric.buildActivity(SparkfunProvisioningActivity.class,
                    SparkfunProvisioningActivity.createIntent(app, project.getId(), 0)).setup().get();
            screen.findViewById(R.id.action_continue).performClick();
            // The board's own network is picked from the scan; the phone is sent to it.
            screen.findViewById(R.id.action_continue).performClick();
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
            assertEquals("ssid=Home&pass=pa ss&auth=" + token + "&host=127.0.0.1&port=" + server.getPort(), config.get());
            assertEquals("The board is joining Home…", title(screen));
        } finally {
            board.stop(0);
        }
    }

    private static String title(SparkfunProvisioningActivity screen) {
        return ((TextView) screen.findViewById(R.id.layout_content).findViewById(R.id.title)).getText().toString();
    }

    private static void joinWifi(WifiManager wifi, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }
}
