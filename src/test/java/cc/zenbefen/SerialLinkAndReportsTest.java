package cc.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.activity.SharedProjectActivity;
import cc.zenbefen.export.activity.settings.BluetoothSerialEditActivity;

import com.zenbefen.android.activity.ReportsListActivity;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;
import com.zenbefen.android.model.widget.displays.ValueDisplay;
import com.zenbefen.android.model.widget.other.BluetoothSerial;
import com.zenbefen.android.model.widget.other.reporting.sources.DeviceReportSource;
import com.zenbefen.android.model.widget.other.reporting.ReportDataStream;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;
import com.zenbefen.android.widget.block.CheckBoxTitleBlock;
import com.zenbefen.android.widget.dashboard.DashboardLayout;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import server.ZenbefenServer;

/**
 * The exported app's Bluetooth Serial editor, started as the system starts it, and the running
 * project's reports list.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialLinkAndReportsTest {

    private static final String LOGIN = "user@example.com";

    private ZenbefenServer server;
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

    @Test
    public void serialDevicePickedIsLinkedReadAndItsValuesReachTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        project.getDevices().get(0).setConnectionType(ConnectionType.BLUETOOTH);
        BluetoothSerial serial = (BluetoothSerial) WidgetType.BLUETOOTH_SERIAL.createWidget();
        serial.setId(1);
        project.addWidget(serial);
        ValueDisplay display = (ValueDisplay) WidgetType.DIGIT4_DISPLAY.createWidget();
        display.setId(2);
        display.setPin(5, PinType.VIRTUAL, false);
        display.setFrequency(1000);
        project.addWidget(display);
        Screens.send(new CreateProjectAction(project));
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("BLUETOOTH_SERIAL")));

        BluetoothSerialEditActivity editor = Robolectric.buildActivity(BluetoothSerialEditActivity.class,
                BluetoothSerialEditActivity.createIntent(app, project.getId(), serial)).setup().get();
        editor.findViewById(R.id.button_bluetooth_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothDevice device = bluetooth.getRemoteDevice("00:11:22:33:AA:BB");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment scan = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("bluetooth_scan");
        TextView connected = editor.findViewById(R.id.connected_text);
        // The server answers the activation only once the link is up.
        synchronized (server) {
            scan.getDialog().findViewById(R.id.action_select).performClick();
            assertTrue(Screens.waitFor(() -> connected.getText().toString().contains("#00:11:22:33:AA:BB")));
        }
        BluetoothSocket link = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // The display on V5 is read over the link.
        InputStream toDevice = shadowOf(link).getOutputStreamSink();
        byte[] sent = new byte[1024];
        assertTrue(Screens.waitFor(() -> new String(sent, 0, read(toDevice, sent), StandardCharsets.UTF_8).endsWith("\u0000vr\u00005")));
        // The device writes virtual pin 1 over the link.
        byte[] body = "vw\u00001\u000042".getBytes(StandardCharsets.UTF_8);
        OutputStream fromDevice = shadowOf(link).getInputStreamFeeder();
        fromDevice.write(ByteBuffer.allocate(5 + body.length).put((byte) 20).putShort((short) 0)
                .putShort((short) body.length).put(body).array());
        fromDevice.flush();
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("\"" + project.getId() + "-0-v1\":\"42\"")));

        editor.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("00:11:22:33:AA:BB", serial.getName());
    }

    private static int read(InputStream in, byte[] buffer) {
        try {
            return in.available() > 0 ? in.read(buffer) : 0;
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    @Test
    public void reportStreamsArePickedOnTheReportsList() {
        ReportingWidget report = (ReportingWidget) WidgetType.REPORT.createWidget();
        report.setId(1);
        DeviceReportSource source = new DeviceReportSource();
        for (int pin = 1; pin <= 2; pin++) {
            ReportDataStream stream = new ReportDataStream();
            stream.pinType = PinType.VIRTUAL;
            stream.pinIndex = (byte) pin;
            stream.label = "Energy " + pin;
            source.getDataStreams().add(stream);
        }
        report.getSources().add(source);
        project.addWidget(report);
        Screens.send(new CreateProjectAction(project));
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("Energy 2")));
        SharedProjectActivity screen = Robolectric.buildActivity(SharedProjectActivity.class,
                new Intent().putExtra("id", project.getId())).setup().get();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_play));
        assertTrue(Screens.waitFor(project::isActive));

        DashboardLayout dashboard = screen.findViewById(R.id.layout_dashboard);
        dashboard.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        dashboard.layout(0, 0, 1080, 1920);
        View view = dashboard.findView(report);
        long now = SystemClock.uptimeMillis();
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        dashboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        dashboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        Intent[] started = new Intent[1];
        assertTrue(Screens.waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null
                && ReportsListActivity.class.getName().equals(started[0].getComponent().getClassName())));
        Activity reports = Robolectric.buildActivity(ReportsListActivity.class, started[0]).setup().get();

        RecyclerView list = reports.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(4, list.getChildCount());
        CheckBoxTitleBlock second = (CheckBoxTitleBlock) list.getChildAt(3);
        second.performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(((CheckBoxTitleBlock) list.getChildAt(3)).isChecked());
        ReportingWidget shown = (ReportingWidget) project.getWidgetByType(WidgetType.REPORT);
        assertTrue(shown.getSources().get(0).getDataStreams().get(1).isSelected);
        assertTrue(!shown.getSources().get(0).getDataStreams().get(0).isSelected);
    }
}
