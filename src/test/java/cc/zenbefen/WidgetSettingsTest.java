/*
 * Drives widget settings screens and running projects under Robolectric against a local
 * ZenbefenServer, signed in afresh for each test. A test builds a widget, and store adds it to the
 * home project and sends the whole project. openSettings then opens the project screen, lays the
 * dashboard out and taps the widget. The settings screen that is started for a result is built by
 * startedFrom, which records its launching intent in requests. returnResult or finish later use
 * that intent to hand the child's result back to its parent, innermost screen first. Checks read
 * the widget model directly or poll the server's profile JSON through serverWidget and serverHas.
 * Running-project tests use run and server.pushHardware instead.
 */
package cc.zenbefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.activity.SelectTargetActivity;
import cc.zenbefen.activity.SharedProjectActivity;
import cc.zenbefen.activity.settings.GPSTriggerEditActivity;
import cc.zenbefen.activity.settings.TabsEditActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.model.widget.controllers.OneAxisJoystick;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.displays.Gauge;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.model.widget.displays.ValueDisplay;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.interfaces.Menu;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.model.widget.interfaces.weltera.ButtonTileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.other.Bluetooth;
import com.zenbefen.android.model.widget.other.BluetoothSerial;
import com.zenbefen.android.model.widget.other.Image;
import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.model.widget.other.eventor.Eventor;
import com.zenbefen.android.model.widget.other.eventor.Rule;
import com.zenbefen.android.model.widget.other.eventor.model.action.Notify;
import com.zenbefen.android.model.widget.other.eventor.model.condition.Changed;
import com.zenbefen.android.model.widget.other.reporting.ReportDataStream;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;
import com.zenbefen.android.model.widget.other.webhook.WebHook;
import com.zenbefen.android.model.widget.sensors.GPSTrigger;
import com.zenbefen.android.model.widget.sensors.TemperatureSensor;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.zenbefen.android.widget.dashboard.views.weltera.TilesAdapter;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;
import com.zenbefen.android.widget.wheel.WheelRecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import server.ZenbefenServer;

/**
 * Widget settings screens, opened from the project screen's edit mode: a setting is changed, and
 * the widget and the server hold the change. Then the SuperGraph and the device tiles of a running
 * project.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsTest {

    /**
     * The account the server is signed into in setUp; it is also the key every profile JSON read
     * uses.
     */
    private static final String LOGIN = "user@example.com";

    /**
     * A new server per test, created in setUp and stopped in tearDown.
     */
    private ZenbefenServer server;
    /**
     * The same widget objects the tests create are added here, and assertions on them after a
     * settings screen returns show that the screens edit this model in place.
     */
    private Project project;
    /**
     * The project screen last built by openSettings, run or the tabs test; finish, startedFrom and
     * several tests send results to it.
     */
    private SharedProjectActivity screen;
    /**
     * Maps each child built by startedFrom to the intent that launched it, so returnResult can
     * deliver the child's result against the matching request.
     */
    private final Map<Activity, Intent> requests = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // The signed-in server is kept for the whole test; deviceUrl asks it for its HTTP port and
        // the profile reads use LOGIN.
        server = Screens.signIn(new ZenbefenServer(0), LOGIN);
        project = Screens.homeProject();
    }

    @After
    public void tearDown() {
        // Stops the server that setUp started, whether or not the test passed.
        server.stop();
    }

    /**
     * Stores the project with the widget, opens the project screen and taps the widget in edit
     * mode; returns the settings screen the project screen starts.
     */
    @SuppressWarnings("unchecked")
    <A extends Activity> A openSettings(Widget widget) {
        // Storing first means the project screen opened next loads the widget with the project;
        // store also waits until the server holds it.
        store(widget);
        // The "id" extra tells the screen which project to show.
        screen = Robolectric.buildActivity(SharedProjectActivity.class,
                new Intent().putExtra("id", project.getId())).setup().get();
        DashboardLayout dashboard = screen.findViewById(R.id.layout_dashboard);
        // A fixed 1080 by 1920 measure and layout gives every widget view a real size and
        // position; without it the centre computed below would come out as 0,0 and the tap could
        // miss the widget.
        dashboard.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        dashboard.layout(0, 0, 1080, 1920);
        View view = dashboard.findView(widget);
        int[] at = new int[2];
        // Both locations are window coordinates; subtracting the dashboard's own location gives
        // the widget's offset inside the dashboard, the space dispatchTouchEvent uses. Example:
        // widget at 40,300, dashboard at 0,100, view 200 by 100, so x = 40 - 0 + 100 = 140 and y =
        // 300 - 100 + 50 = 250.
        view.getLocationInWindow(at);
        int[] origin = new int[2];
        dashboard.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        // A down and an up at the same point 10 ms apart make a tap.
        long now = SystemClock.uptimeMillis();
        dashboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        dashboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // The tap makes the project screen start the widget's settings screen for a result, which
        // startedFrom picks up and builds.
        return startedFrom(screen);
    }

    /**
     * Waits for the screen that the parent starts for a result and creates it; screens started
     * without a result on the way (the projects list after sign-in) are passed over.
     */
    @SuppressWarnings("unchecked")
    <A extends Activity> A startedFrom(Activity parent) {
        // A one-element array lets the lambda keep a value across polls, since a lambda cannot
        // assign a local variable.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        assertTrue(Screens.waitFor(() -> {
            // Each poll takes the next recorded start; a null, or a request code below zero as a
            // plain start carries, leaves found[0] as it was, so such starts are skipped and
            // polling goes on.
            ShadowActivity.IntentForResult next = shadowOf(parent).getNextStartedActivityForResult();
            found[0] = next != null && next.requestCode >= 0 ? next : found[0];
            return found[0] != null;
        }));
        ShadowActivity.IntentForResult started = found[0];
        // The class to build comes from the intent, so the type parameter only casts; a caller
        // expecting the wrong screen type gets a ClassCastException at its assignment.
        A child = Robolectric.buildActivity((Class<A>) shadowOf(started.intent).getIntentClass(), started.intent).setup().get();
        // Keyed by the child instance; returnResult finds the request here, so only children built
        // through this method can have their result returned.
        requests.put(child, started.intent);
        return child;
    }

    /**
     * Hands the finished child's result to the screen that started it.
     */
    void returnResult(Activity child, Activity parent) {
        // The result is read only once the child is finishing, which is when a real screen's
        // result would be delivered.
        assertTrue(child.isFinishing());
        // receiveResult matches the request intent against the parent's recorded starts to find
        // the request code passed to onActivityResult, so it must be the same intent object that
        // was started.
        shadowOf(parent).receiveResult(requests.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Presses back on the settings screen and hands its result to the project screen.
     */
    void finish(Activity editor) {
        // Suits only screens that save on back with RESULT_OK; the delete test ends with
        // RESULT_CANCELED and calls returnResult directly.
        editor.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The result always goes to screen, so nested editors such as stream, rule or image
        // screens are returned with returnResult and their own parent instead.
        returnResult(editor, screen);
    }

    boolean serverHas(String text) {
        // A substring test over the whole profile JSON, repeated until it matches or waitFor gives
        // up; it does not tell which widget or field holds the text, so the text should be unique
        // to the change.
        return Screens.waitFor(() -> server.getProfileJson(LOGIN).contains(text));
    }

    /** The HTTP API address of the stored project's device, with its token. */
    private String deviceUrl() {
        // Takes the first device of the first dashboard in the profile; tests call it after
        // openSettings, so the home project is stored by then.
        JsonObject device = JsonParser.parseString(server.getProfileJson(LOGIN)).getAsJsonObject()
                .getAsJsonArray("dashBoards").get(0).getAsJsonObject().getAsJsonArray("devices").get(0).getAsJsonObject();
        return "http://127.0.0.1:" + server.getHttpPort() + "/" + device.get("token").getAsString();
    }

    /**
     * Re-reads the profile on every call, so polling lambdas see fresh server state; returns the
     * first widget with the id in a dashboard with this project's id, or null when there is none.
     */
    private JsonObject serverWidget(int id) {
        JsonObject profile = JsonParser.parseString(server.getProfileJson(LOGIN)).getAsJsonObject();
        for (JsonElement dash : profile.getAsJsonArray("dashBoards")) {
            // Dashboards without a "widgets" key are skipped, since getAsJsonArray would return
            // null for them and the loop would fail.
            if (dash.getAsJsonObject().get("id").getAsInt() == project.getId()
                    && dash.getAsJsonObject().has("widgets")) {
                for (JsonElement w : dash.getAsJsonObject().getAsJsonArray("widgets")) {
                    if (w.getAsJsonObject().get("id").getAsInt() == id) {
                        return w.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /**
     * The generic return lets each test assign straight to the concrete widget class; asking for
     * the wrong class fails with ClassCastException at that assignment.
     */
    private static <W extends Widget> W create(WidgetType type, int id) {
        @SuppressWarnings("unchecked")
        W widget = (W) type.createWidget();
        // Tests look widgets up by this id in the server JSON, so widgets in one test need
        // distinct ids.
        widget.setId(id);
        return widget;
    }

    @Test
    public void labelAndPinPickedInTheCommonFrameAreStored() {
        Button button = create(WidgetType.BUTTON, 1);
        AppCompatActivity editor = openSettings(button);
        ((EditText) editor.findViewById(R.id.edit_title)).setText("Pump");
        // Opens the pin picker; idling the main looper lets the fragment transaction commit so
        // findFragmentByTag can find the dialog.
        editor.findViewById(R.id.button_pin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("pin_select_dialog");
        View dialog = picker.getDialog().getWindow().getDecorView();
        WheelRecyclerView types = dialog.findViewById(R.id.wheel_type);
        // Wheel entries are chosen by position; the test asserts only that the type becomes
        // VIRTUAL and that the server's pin equals whatever index the widget holds, so no
        // particular index is relied on.
        types.setSelection(2);
        ((WheelRecyclerView) dialog.findViewById(R.id.wheel_indexes)).setSelection(5);
        dialog.findViewById(R.id.action_close).performClick();
        // Back saves the edits; the project screen then stores the changed project on the server.
        editor.onBackPressed();
        returnResult(editor, screen);

        assertEquals("Pump", button.getLabel());
        assertEquals(PinType.VIRTUAL, button.getPinType());
        // serverWidget is called twice, so each poll reads the profile afresh; the has check keeps
        // a missing label from throwing.
        assertTrue(Screens.waitFor(() -> serverWidget(1).has("label") && "Pump".equals(serverWidget(1).get("label").getAsString())));
        assertEquals(button.getPinIndex(), serverWidget(1).get("pin").getAsInt());
    }

    @Test
    public void deletedWidgetLeavesTheProjectAndTheServer() {
        Button button = create(WidgetType.BUTTON, 1);
        button.setLabel("Old");
        AppCompatActivity editor = openSettings(button);
        editor.findViewById(R.id.button_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delete asks for confirmation in a dialog fragment, and its positive button removes the
        // widget.
        DialogFragment confirm = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("confirm_remove_dialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A removed widget ends the editor with RESULT_CANCELED, not RESULT_OK, which is why
        // finish is not used here.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        returnResult(editor, screen);

        assertNull(project.getWidget(1));
        // Polls until serverWidget no longer finds widget 1 in the project.
        assertTrue(Screens.waitFor(() -> serverWidget(1) == null));
    }

    @Test
    public void changedTargetMovesTheRangeToTheNewBoard() {
        // Adding device 1 gives the target picker a second target to return.
        project.addDevice(new Device(1, "Uno", "Arduino UNO"));
        Gauge gauge = create(WidgetType.GAUGE, 1);
        gauge.setMin(0);
        // 4095 is the max before the target changes; the assertion below expects 1023 once device
        // 1 is the target.
        gauge.setMax(4095);
        AppCompatActivity editor = openSettings(gauge);
        editor.findViewById(R.id.layout_target).performClick();
        // The target picker is taken straight from the shadow and answered by feeding the editor a
        // result whose selId is 1.
        ShadowActivity.IntentForResult select = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SelectTargetActivity.class.getName(), select.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putExtra("selId", 1));
        editor.onBackPressed();
        returnResult(editor, screen);

        assertEquals(1, gauge.getTargetId());
        assertTrue(Screens.waitFor(() -> serverWidget(1).get("max").getAsFloat() == 1023f));
    }

    @Test
    public void buttonSwitchedToSwitchModeWithLabels() {
        Button button = create(WidgetType.BUTTON, 1);
        // Starting in push mode means one toggle switches the button to switch mode, which the
        // server's pushMode false confirms.
        button.setPushMode(true);
        AppCompatActivity editor = openSettings(button);
        ((SwitchTextLayout) editor.findViewById(R.id.switch_text_layout)).toggle();
        ((EditText) editor.findViewById(R.id.edit_on)).setText("Open");
        ((EditText) editor.findViewById(R.id.edit_off)).setText("Closed");
        editor.onBackPressed();
        returnResult(editor, screen);

        assertTrue(Screens.waitFor(() -> !serverWidget(1).get("pushMode").getAsBoolean()));
        assertEquals("Open", serverWidget(1).get("onLabel").getAsString());
        assertEquals("Closed", button.getOffLabel());
    }

    @Test
    public void joystickRangeAndOrientation() {
        OneAxisJoystick joystick = create(WidgetType.ONE_AXIS_JOYSTICK, 1);
        AppCompatActivity editor = openSettings(joystick);
        ((EditText) editor.findViewById(R.id.edit_max)).setText("100");
        // The orientation block holds its own switch_button, so the lookup goes through
        // block_orientation to reach that switch.
        Screens.tap(editor.findViewById(R.id.block_orientation).findViewById(R.id.switch_button));
        editor.onBackPressed();
        returnResult(editor, screen);

        assertTrue(Screens.waitFor(() -> serverWidget(1).get("max").getAsFloat() == 100f));
        // Compared against a fresh joystick's default, so the check holds whichever way the
        // default points: one tap must flip it.
        assertEquals(!new OneAxisJoystick().isHorizontal(), serverWidget(1).get("horizontal").getAsBoolean());
    }

    @Test
    public void labeledDisplayFormatIsStored() {
        LabeledValueDisplay display = create(WidgetType.LABELED_VALUE_DISPLAY, 1);
        AppCompatActivity editor = openSettings(display);
        ((EditText) editor.findViewById(R.id.edit_format)).setText("Temp /pin/ C");
        editor.onBackPressed();
        returnResult(editor, screen);

        assertEquals("Temp /pin/ C", display.getValueFormatting());
        assertTrue(Screens.waitFor(() -> serverWidget(1).has("valueFormatting")
                && "Temp /pin/ C".equals(serverWidget(1).get("valueFormatting").getAsString())));
    }

    @Test
    public void menuItemsAreEditedInTheList() {
        Menu menu = create(WidgetType.MENU, 1);
        menu.setLabels(new String[] {"A", "B"});
        AppCompatActivity editor = openSettings(menu);
        RecyclerView items = editor.findViewById(R.id.items_layout);
        // measure(0, 0) is an UNSPECIFIED measure; with the fixed layout after it the RecyclerView
        // creates its rows, and child 1 is the row for label "B".
        items.measure(0, 0);
        items.layout(0, 0, 1080, 2000);
        ((EditText) items.getChildAt(1).findViewById(R.id.edit)).setText("High");
        editor.onBackPressed();
        returnResult(editor, screen);

        // Editing the row's text writes through to index 1 of the widget's labels.
        assertEquals("High", menu.getLabels()[1]);
        assertTrue(Screens.waitFor(() -> "High".equals(serverWidget(1).getAsJsonArray("labels").get(1).getAsString())));
    }

    @Test
    public void temperatureSensorSwitchedToFahrenheit() {
        TemperatureSensor sensor = create(WidgetType.TEMPERATURE, 1);
        AppCompatActivity editor = openSettings(sensor);
        // One tap from the default is expected to turn isCelsius false on the server.
        Screens.tap(editor.findViewById(R.id.switch_button));
        editor.onBackPressed();
        returnResult(editor, screen);

        assertTrue(Screens.waitFor(() -> !serverWidget(1).get("isCelsius").getAsBoolean()));
    }

    /**
     * Both webhook tests install WorkingJobScheduler from AppBuilderTest as a shadow; each reads
     * the server back right after idling, so the test request must have arrived by then.
     */
    @Test
    @Config(shadows = AppBuilderTest.WorkingJobScheduler.class)
    public void webHookTestRequestReachesTheUrlWithPlaceholdersFilled() {
        WebHook webHook = create(WidgetType.WEBHOOK, 1);
        AppCompatActivity editor = openSettings(webHook);
        // The URL points at the server's own HTTP API for the project's device, so the webhook's
        // test request lands where read can fetch it back.
        String base = deviceUrl();
        ((EditText) editor.findViewById(R.id.edit_url)).setText(base + "/update/v3?value=/pin/");
        // The test button sends one request; idling lets the result dialog be shown.
        editor.findViewById(R.id.button_generate_test).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reading the matching get path returns "0" where /pin/ was typed, so the placeholder was
        // filled before sending.
        assertEquals("[\"0\"]", read(base + "/get/v3"));
        // The success text is read from the dialog fragment's arguments instead of its views.
        DialogFragment result = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("alert_dialog");
        assertEquals(editor.getString(R.string.prompt_test_run_success), result.getArguments().getString("message"));
        editor.onBackPressed();
        returnResult(editor, screen);
        // The stored URL still ends in the unfilled placeholder; only the test request substitutes
        // it.
        assertTrue(Screens.waitFor(() -> serverWidget(1).has("url")
                && serverWidget(1).get("url").getAsString().endsWith("value=/pin/")));
    }

    @Test
    @Config(shadows = AppBuilderTest.WorkingJobScheduler.class)
    public void postWebHookWithAnEmptyBodyIsTestedAsSent() {
        WebHook webHook = create(WidgetType.WEBHOOK, 1);
        AppCompatActivity editor = openSettings(webHook);
        String base = deviceUrl();
        ((ViewGroup) editor.findViewById(R.id.switch_method)).getChildAt(1).performClick();
        ((EditText) editor.findViewById(R.id.edit_url)).setText(base + "/update/v4?value=7");
        // The body is empty, so the 7 read back below can only have come from the URL's query.
        editor.findViewById(R.id.button_generate_test).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[\"7\"]", read(base + "/get/v4"));
        DialogFragment result = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("alert_dialog");
        assertEquals(editor.getString(R.string.prompt_test_run_success), result.getArguments().getString("message"));
    }

    /**
     * A styled button's settings pick its pin; a button left without one writes nothing when
     * tapped in the running project.
     */
    @Test
    public void styledButtonGetsItsPinAndAButtonWithoutOneWritesNothing() {
        Button unbound = create(WidgetType.BUTTON, 2);
        // Added only to the local project here; openSettings' store sends both widgets to the
        // server together.
        unbound.setY(2);
        project.addWidget(unbound);
        StyledButton styled = create(WidgetType.STYLED_BUTTON, 1);
        AppCompatActivity editor = openSettings(styled);
        editor.findViewById(R.id.button_pin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("pin_select_dialog");
        View dialog = picker.getDialog().getWindow().getDecorView();
        ((WheelRecyclerView) dialog.findViewById(R.id.wheel_indexes)).setSelection(3);
        dialog.findViewById(R.id.action_close).performClick();
        editor.onBackPressed();
        returnResult(editor, screen);
        assertTrue(styled.isPinNotEmpty());
        assertTrue(Screens.waitFor(() -> serverWidget(1).has("pin")
                && serverWidget(1).get("pin").getAsInt() == styled.getPinIndex()));

        // Play runs the project on the same screen; the poll waits until the project reports
        // active before touching widgets.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_play));
        assertTrue(Screens.waitFor(project::isActive));
        View view = ((DashboardLayout) screen.findViewById(R.id.layout_dashboard)).findView(unbound);
        String before = unbound.getValue();
        // The touch is at 1,1 in the button view's own coordinates; with no pin the value must
        // stay as it was.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(before, unbound.getValue());
    }

    @Test
    public void tabStripTappedInEditModeOpensTheTabsSettings() {
        Tabs tabs = create(WidgetType.TABS, 1);
        project.addWidget(tabs);
        // Stored directly instead of through openSettings because the tap has to reach the tab
        // strip, not the widget's centre.
        Screens.send(new CreateProjectAction(project));
        assertTrue(Screens.waitFor(() -> serverWidget(1) != null));
        screen = Robolectric.buildActivity(SharedProjectActivity.class,
                new Intent().putExtra("id", project.getId())).setup().get();
        DashboardLayout dashboard = screen.findViewById(R.id.layout_dashboard);
        TabLayout strip = null;
        // Keeps the last TabLayout child of the dashboard; if there is none strip stays null and
        // the click below throws.
        for (int i = 0; i < dashboard.getChildCount(); i++) {
            if (dashboard.getChildAt(i) instanceof TabLayout) {
                strip = (TabLayout) dashboard.getChildAt(i);
            }
        }
        strip.getTabAt(0).view.performClick();

        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TabsEditActivity.class.getName(), request.intent.getComponent().getClassName());
        // Staying open after setup shows the tabs settings screen did not reject its intent and
        // close itself.
        assertFalse(Robolectric.buildActivity(TabsEditActivity.class, request.intent).setup().get().isFinishing());
    }

    @Test
    public void linkButtonWithABadUrlSaysSoOnTheProjectScreen() {
        LinkButton link = create(WidgetType.LINK_BUTTON, 1);
        AppCompatActivity editor = openSettings(link);
        ((EditText) editor.findViewById(R.id.edit_url)).setText("not a url");
        editor.onBackPressed();
        returnResult(editor, screen);
        // Idling runs posted work so the snackbar is on screen before its text is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The message shows on the project screen once the editor's result is handled there, not
        // on the editor.
        android.widget.TextView message = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(screen.getString(R.string.linkbutton_toast_url_malformed), message.getText().toString());
    }

    @Test
    public void customColourTypedIntoAnEmptySlotColoursTheButtonAndIsKept() {
        Button button = create(WidgetType.BUTTON, 1);
        AppCompatActivity editor = openSettings(button);
        editor.findViewById(R.id.button_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("color");
        View dialog = picker.getDialog().getWindow().getDecorView();
        ((ViewGroup) dialog.findViewById(R.id.custom_picker)).getChildAt(0).performClick();
        ((EditText) dialog.findViewById(R.id.edit_hex)).setText("12AB34");
        editor.onBackPressed();
        returnResult(editor, screen);

        assertEquals(Color.parseColor("#12AB34"), button.getColor());
        // The colour is kept in the app preferences under custom_colors, at the start of a list
        // whose entries are each followed by a comma.
        assertTrue(((App) editor.getApplication()).getPreferences().getString("custom_colors", "").startsWith("#12AB34,"));
    }

    @Test
    public void gpsTriggerOnEnterSurvivesSettingsOpenedAndClosedUntouched() {
        GPSTrigger trigger = create(WidgetType.GPS_TRIGGER, 1);
        trigger.setIsTriggerOnEnter(true);
        AppCompatActivity editor = openSettings(trigger);
        // Confirms the tap opened the GPS trigger's own editor before checking that leaving it
        // untouched keeps trigger-on-enter.
        assertEquals(GPSTriggerEditActivity.class, editor.getClass());
        editor.onBackPressed();
        returnResult(editor, screen);

        assertTrue(trigger.isTriggerOnEnter());
    }

    private static String read(String url) {
        // A plain GET; the whole body comes back as UTF-8 text, or null on any IOException, so a
        // comparison against it fails instead of throwing.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Test
    public void videoUrlIsStored() {
        Video video = (Video) WidgetType.VIDEO.createWidget();
        video.setId(1);
        Activity editor = openSettings(video);
        ((EditText) editor.findViewById(R.id.edit)).setText(" rtsp://cam.local/live ");
        finish(editor);
        assertEquals("rtsp://cam.local/live", video.getUrl());
        assertTrue(serverHas("rtsp://cam.local/live"));
    }

    @Test
    public void imageUrlAddedOnItsOwnScreenIsStored() {
        // The system starts Picasso's provider with the app; Robolectric starts it on demand.
        Robolectric.setupContentProvider(PicassoProvider.class, "cc.zenbefen.com.squareup.picasso");
        Image image = (Image) WidgetType.IMAGE.createWidget();
        image.setId(1);
        Activity editor = openSettings(image);
        // Add starts a separate screen for one image, so it is reached with startedFrom on the
        // editor rather than the project screen.
        editor.findViewById(R.id.action_add_image).performClick();
        Activity item = startedFrom(editor);
        EditText url = item.findViewById(R.id.edit_url);
        url.setText("assets://icons.ttf");
        // The GO editor action is run on the URL field before Add is pressed.
        url.onEditorAction(EditorInfo.IME_ACTION_GO);
        item.findViewById(R.id.button_add).performClick();
        // The image screen's result goes to the editor first, then finish sends the editor's
        // result on to the project screen.
        returnResult(item, editor);
        finish(editor);
        assertArrayEquals(new String[]{"assets://icons.ttf"}, image.getUrls());
        // Matches the whole JSON array, so an extra or empty entry would fail the check.
        assertTrue(serverHas("\"urls\":[\"assets://icons.ttf\"]"));
    }

    @Test
    public void superGraphStreamAddedAndEditedIsStored() {
        SuperGraph graph = (SuperGraph) WidgetType.ENHANCED_GRAPH.createWidget();
        graph.setId(1);
        Activity editor = openSettings(graph);
        // Adding a stream creates its row; laying out the list makes that row exist as child 0.
        editor.findViewById(R.id.text_add_stream).performClick();
        RecyclerView streams = laidOut(editor.findViewById(R.id.recycler_streams));
        streams.getChildAt(0).findViewById(R.id.action_settings).performClick();
        // The stream settings screen is a child of the graph editor, so its result is returned
        // there before the editor itself is finished.
        Activity streamEditor = startedFrom(editor);
        ((EditText) streamEditor.findViewById(R.id.edit_suffix)).setText("kWh");
        streamEditor.onBackPressed();
        returnResult(streamEditor, editor);
        finish(editor);
        assertEquals("kWh", graph.getDataStreams().get(0).getSuffix());
        assertTrue(serverHas("kWh"));
    }

    @Test
    public void eventorRuleSavedInPlaceAndSwitchedOffIsStored() {
        Eventor eventor = (Eventor) WidgetType.EVENTOR.createWidget();
        eventor.setId(1);
        Rule rule = new Rule();
        // The rule gets a trigger pin, a condition and one notify action before it is added to the
        // widget.
        rule.triggerPin = new SplitPin();
        rule.triggerPin.setPin(new Pin(1, PinType.VIRTUAL));
        rule.condition = new Changed();
        Notify notify = new Notify();
        notify.message = "Door opened";
        rule.actions.add(notify);
        eventor.getRules().add(rule);
        Activity editor = openSettings(eventor);
        RecyclerView rules = laidOut(editor.findViewById(R.id.items_layout));
        // The rule is opened and closed with action_close; the checks below then show it was saved
        // in place rather than added again.
        rules.getChildAt(0).performClick();
        Activity ruleScreen = startedFrom(editor);
        ruleScreen.onOptionsItemSelected(new RoboMenuItem(R.id.action_close));
        returnResult(ruleScreen, editor);
        // The list is laid out again because handling the result may rebuild its rows; the
        // rule_state control then switches the rule off.
        laidOut(rules).getChildAt(0).findViewById(R.id.rule_state).performClick();
        finish(editor);
        assertEquals(1, eventor.getRules().size());
        assertTrue(serverHas("\"isActive\":false"));
        // Splitting with limit -1 keeps trailing empty parts, so parts minus one counts
        // occurrences; for "a Door opened b" that is 2 - 1 = 1, showing the rule was not
        // duplicated.
        assertEquals(1, server.getProfileJson(LOGIN).split("Door opened", -1).length - 1);
    }

    /**
     * A rule that left the widget while its screen was open reloads the list, which then shows
     * only the rules that are left.
     */
    @Test
    public void eventorRulesReloadedShowOnlyTheRulesLeft() {
        Eventor eventor = (Eventor) WidgetType.EVENTOR.createWidget();
        eventor.setId(1);
        for (String message : new String[]{"Door opened", "Door closed"}) {
            Rule rule = new Rule();
            rule.triggerPin = new SplitPin();
            rule.triggerPin.setPin(new Pin(1, PinType.VIRTUAL));
            rule.condition = new Changed();
            Notify notify = new Notify();
            notify.message = message;
            rule.actions.add(notify);
            eventor.getRules().add(rule);
        }
        Activity editor = openSettings(eventor);
        RecyclerView rules = laidOut(editor.findViewById(R.id.items_layout));
        // Row 1 is the second rule, "Door closed".
        rules.getChildAt(1).performClick();
        Activity ruleScreen = startedFrom(editor);
        // Removing that rule from the model while its screen is open is the change the list must
        // pick up when the screen returns.
        eventor.getRules().remove(1);
        ruleScreen.onOptionsItemSelected(new RoboMenuItem(R.id.action_close));
        returnResult(ruleScreen, editor);
        // After returning and laying out again only one row is left.
        assertEquals(1, laidOut(rules).getChildCount());
    }

    @Test
    public void deviceTilesTemplateCreatedAndNamedIsStored() {
        WelteRa tiles = (WelteRa) WidgetType.DEVICE_TILES.createWidget();
        tiles.setId(1);
        Activity editor = openSettings(tiles);
        RecyclerView templates = laidOut(editor.findViewById(R.id.items_layout));
        // The last row of the templates list is the one that adds a template; it opens a screen of
        // template modes.
        templates.getChildAt(templates.getChildCount() - 1).performClick();
        Activity modes = startedFrom(editor);
        // Picking the first mode starts the template editor from the modes screen, one level
        // further down.
        laidOut(modes.findViewById(R.id.list)).getChildAt(0).performClick();
        Activity template = startedFrom(modes);
        // The title field is polled for rather than read at once.
        assertTrue(Screens.waitFor(() -> template.findViewById(R.id.edit_title) != null));
        ((EditText) template.findViewById(R.id.edit_title)).setText("Lamp");
        template.onBackPressed();
        returnResult(template, modes);
        // The modes screen reports the new template's id as tmplId; -1 would mean the extra was
        // not set.
        assertEquals(tiles.getTemplates().get(0).getId(), shadowOf(modes).getResultIntent().getIntExtra("tmplId", -1));
        // Results then go modes to editor and editor to project screen, innermost first.
        returnResult(modes, editor);
        finish(editor);
        assertTrue(serverHas("Lamp"));
    }

    /**
     * A template picked up by a swipe grows while it is held and is back to its size once let go.
     */
    @Test
    public void deviceTilesTemplateGrowsWhileHeldAndShrinksWhenLetGo() {
        WelteRa tiles = (WelteRa) WidgetType.DEVICE_TILES.createWidget();
        tiles.setId(1);
        tiles.getTemplates().add(new ButtonTileTemplate());
        Activity editor = openSettings(tiles);
        RecyclerView templates = laidOut(editor.findViewById(R.id.items_layout));
        View row = templates.getChildAt(0);
        // The row's vertical centre keeps every event of the swipe on that one row.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down at x 100 and moves to 160 and 200 at the same height make a 100 px horizontal
        // drag that picks the row up.
        templates.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        templates.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 160, y, 0));
        templates.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
        // Idling a second lets the scale change play out; while held the row is expected at 1.1.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1.1f, row.getScaleX(), 0.01f);
        // Letting go at the last point; another second of idling brings the row back to scale 1.
        templates.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 200, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1f, row.getScaleX(), 0.01f);
    }

    @Test
    public void reportStreamWithPinAndLabelIsStored() {
        ReportingWidget report = (ReportingWidget) WidgetType.REPORT.createWidget();
        report.setId(1);
        AppCompatActivity editor = openSettings(report);
        RecyclerView sources = laidOut(editor.findViewById(R.id.sources));
        // The last row of the sources list adds a source with its first stream.
        sources.getChildAt(sources.getChildCount() - 1).performClick();
        // The lookup runs after a fresh layout; the pin button's parent row also holds the
        // stream's title field.
        View stream = laidOut(sources).findViewById(R.id.pin);
        ((EditText) ((View) stream.getParent()).findViewById(R.id.title)).setText("Energy");
        stream.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment pins = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("pin_select_dialog");
        ((WheelRecyclerView) pins.getDialog().findViewById(R.id.wheel_indexes)).setSelection(1);
        pins.getDialog().findViewById(R.id.action_close).performClick();
        finish(editor);
        ReportDataStream stored = report.getSources().get(0).getDataStreams().get(0);
        assertEquals("Energy", stored.label);
        assertTrue(stored.pinIndex >= 0);
        assertTrue(serverHas("\"label\":\"Energy\""));
    }

    @Test
    public void bluetoothSerialDeviceFoundAndPickedIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter bluetooth = bluetoothReady();
        BluetoothSerial serial = (BluetoothSerial) WidgetType.BLUETOOTH_SERIAL.createWidget();
        serial.setId(1);
        AppCompatActivity editor = openSettings(serial);
        // Connect opens the scan dialog tagged bluetooth_scan; idling lets it show before a device
        // is reported.
        editor.findViewById(R.id.button_bluetooth_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothDevice device = bluetooth.getRemoteDevice("00:11:22:33:AA:BB");
        // An ACTION_FOUND broadcast with the device, its name and a signal strength reports it as
        // the system would during discovery.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_NAME, "HC-05").putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment scan = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("bluetooth_scan");
        // Selecting the found device sets the serial widget's name to the device address, as the
        // assertion checks.
        scan.getDialog().findViewById(R.id.action_select).performClick();
        finish(editor);
        assertEquals("00:11:22:33:AA:BB", serial.getName());
        assertTrue(serverHas("00:11:22:33:AA:BB"));
    }

    @Test
    public void bluetoothLeDeviceFoundAndConnectedIsStored() {
        BluetoothAdapter bluetooth = bluetoothReady();
        Bluetooth ble = (Bluetooth) WidgetType.BLUETOOTH.createWidget();
        ble.setId(1);
        AppCompatActivity editor = openSettings(ble);
        editor.findViewById(R.id.button_bluetooth_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothDevice device = bluetooth.getRemoteDevice("00:11:22:33:AA:CC");
        // Every LE scan callback registered on the shadow scanner is fed the device, with no scan
        // record and rssi -60.
        for (ScanCallback scanning : shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks()) {
            scanning.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -60, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment scan = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("bluetooth_scan");
        scan.getDialog().findViewById(R.id.action_select).performClick();
        // The shadow reports a successful GATT connection; the widget's name is then polled for
        // instead of read at once.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        assertTrue(Screens.waitFor(() -> "00:11:22:33:AA:CC".equals(ble.getName())));
        finish(editor);
        assertTrue(serverHas("00:11:22:33:AA:CC"));
    }

    @Test
    public void superGraphOfARunningProjectReceivesWrittenValuesAsPoints() {
        SuperGraph graph = (SuperGraph) WidgetType.ENHANCED_GRAPH.createWidget();
        graph.setId(1);
        // The second argument is the stream's colour, as the drawing test below relies on.
        GraphDataStream stream = new GraphDataStream(0, 0);
        stream.getSplitPin().setPin(new Pin(5, PinType.VIRTUAL));
        // With MAX aggregation, writes of 10 then 20 to virtual pin 5 of device 0 must leave 20 as
        // the last point.
        stream.setFunction(AggregationFunction.MAX);
        graph.getDataStreams().add(stream);
        store(graph);
        // Both values are written before the project runs, so the graph gets them from what the
        // server holds when it loads.
        server.pushHardware(LOGIN, project.getId(), 0, 'v', 5, "10");
        server.pushHardware(LOGIN, project.getId(), 0, 'v', 5, "20");
        run();
        assertTrue(Screens.waitFor(() -> stream.getValues().get(stream.getValues().size() - 1).y == 20f));
    }

    @Test
    public void superGraphLiveTakesTheDevicesValuesAsTheyCome() {
        SuperGraph graph = (SuperGraph) WidgetType.ENHANCED_GRAPH.createWidget();
        graph.setId(1);
        graph.setPeriod(GraphPeriod.LIVE);
        GraphDataStream stream = new GraphDataStream(0, 0);
        stream.getSplitPin().setPin(new Pin(50, PinType.VIRTUAL));
        graph.getDataStreams().add(stream);
        store(graph);
        server.pushHardware(LOGIN, project.getId(), 0, 'v', 50, "12");
        run();
        // The value written before the run comes with the load, later ones as they are pushed.
        assertTrue(Screens.waitFor(() -> stream.getLiveValues().size() == 1));
        // The write to pin 51 must not reach a stream on pin 50; only the later write of 30 to pin
        // 50 adds a second live value.
        server.pushHardware(LOGIN, project.getId(), 0, 'v', 51, "99");
        server.pushHardware(LOGIN, project.getId(), 0, 'v', 50, "30");
        assertTrue(Screens.waitFor(() -> stream.getLiveValues().size() == 2));
        assertEquals(30f, stream.getLiveValues().get(1).y, 0f);
        // Live minimum and maximum span the loaded 12 and the pushed 30.
        assertEquals(12f, stream.getMinYLive(), 0f);
        assertEquals(30f, stream.getMaxYLive(), 0f);
    }

    /**
     * NATIVE graphics mode makes drawing produce real pixels, which draws needs to find the stream
     * colour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void superGraphDrawsWrittenValuesAndOpensThemFullscreen() {
        SuperGraph graph = (SuperGraph) WidgetType.ENHANCED_GRAPH.createWidget();
        graph.setId(1);
        graph.setAllowFullScreen(true);
        GraphDataStream stream = new GraphDataStream(0, 0xFF12AB34);
        stream.getSplitPin().setPin(new Pin(5, PinType.VIRTUAL));
        graph.getDataStreams().add(stream);
        store(graph);
        server.pushHardware(LOGIN, project.getId(), 0, 'v', 5, "30");
        // run lays the dashboard out, so the graph view has a size to draw into.
        View view = run().findView(graph);
        assertTrue(Screens.waitFor(() -> draws(view, 0xFF12AB34)));
        // The fullscreen screen is started from the project screen for a result, so startedFrom
        // picks it up from screen.
        view.findViewById(R.id.super_graph_fullscreen).performClick();
        Activity fullscreen = startedFrom(screen);
        assertTrue(Screens.waitFor(() -> draws(fullscreen.getWindow().getDecorView(), 0xFF12AB34)));
    }

    /** Whether the view, drawn as it is laid out, shows the colour (smoothed edges nearly). */
    private static boolean draws(View view, int color) {
        // Math.max to 1 keeps createBitmap from throwing on a zero width or height before layout;
        // such a 1 by 1 bitmap then simply fails the check.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            // A pixel matches when its summed absolute red, green and blue differences are below
            // 16, alpha ignored: off by 5 in each channel sums to 15 and passes, off by 6 sums to
            // 18 and fails. The scan stops at the first match.
            if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                    + Math.abs(Color.blue(pixel) - Color.blue(color)) < 16) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void deviceTileTappedWritesItsPinAndOpensItsScreen() {
        WelteRa tiles = (WelteRa) WidgetType.DEVICE_TILES.createWidget();
        tiles.setId(1);
        ButtonTileTemplate template = new ButtonTileTemplate();
        template.getSplitPin().setPin(new Pin(3, PinType.VIRTUAL));
        // The pin's max is set to 1, the value the assertion below expects the tap to write.
        template.getSplitPin().setMax(1);
        Widget display = WidgetType.DIGIT4_DISPLAY.createWidget();
        display.setId(2);
        template.getWidgets().add(display);
        tiles.getTemplates().add(template);
        // One tile, for device 0, using this template.
        tiles.getTiles().add(new Tile(0, template.getId()));
        store(tiles);
        View tile = grid(run().findView(tiles)).getChildAt(0);
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // The key joins project id, device id and pin; a project with id 7 would give
        // "7-0-v3":"1".
        assertTrue(serverHas("\"" + project.getId() + "-0-v3\":\"1\""));
        // The same tap also starts the tile's own screen, whose dashboard must show the template's
        // display.
        Activity tileScreen = startedFrom(screen);
        DashboardLayout tileDashboard = tileScreen.findViewById(R.id.layout_dashboard);
        assertTrue(tileDashboard.findView(display) != null);
    }

    @Test
    public void deviceTilesSortButtonReordersTheTiles() {
        // Tiles are added for Garage (1) and then Home (0).
        WelteRa tiles = deviceTiles(new ButtonTileTemplate(), 1, 0);
        View drawing = run().findView(tiles);
        drawing.findViewById(R.id.weltera_sort).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sort = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("sort");
        View toolbar = sort.getDialog().findViewById(R.id.toolbar);
        ((WheelRecyclerView) ((ViewGroup) toolbar.getParent()).getChildAt(1)).setSelection(1);
        toolbar.findViewById(R.id.action_close).performClick();
        // Device name Z-A: Home before Garage.
        assertEquals(0, ((TilesAdapter) grid(drawing).getAdapter()).getTile(0).getDeviceId());
        assertTrue(serverHas("DEVICE_NAME_DESC"));
    }

    @Test
    public void deviceTileScreenShowsItsOwnDevicesValue() {
        ValueDisplay home = (ValueDisplay) WidgetType.DIGIT4_DISPLAY.createWidget();
        home.setId(3);
        // The main dashboard's display and the template's display both use virtual pin 41, so only
        // the device tells their values apart.
        home.setPin(41, PinType.VIRTUAL, false);
        project.addWidget(home);
        ButtonTileTemplate template = new ButtonTileTemplate();
        ValueDisplay display = (ValueDisplay) WidgetType.DIGIT4_DISPLAY.createWidget();
        display.setId(2);
        display.setPin(41, PinType.VIRTUAL, false);
        template.getWidgets().add(display);
        // Tiles for Home (0) then Garage (1); child 1 below is Garage's tile.
        WelteRa tiles = deviceTiles(template, 0, 1);
        RecyclerView grid = grid(run().findView(tiles));
        assertTrue(serverHas("\"isActive\":true"));
        server.pushHardware(LOGIN, project.getId(), 0, 'v', 41, "31");
        // A write for device 0 reaches the main dashboard's display.
        assertTrue(Screens.waitFor(() -> "31".equals(home.getValue())));
        Screens.tap(grid.getChildAt(1));
        DashboardLayout tileDashboard = startedFrom(screen).findViewById(R.id.layout_dashboard);
        // The tile screen's display starts empty: device 0's value does not show on device 1's
        // screen.
        assertEquals("", shown(tileDashboard, display));
        server.pushHardware(LOGIN, project.getId(), 1, 'v', 41, "23");
        // A write for device 1 to the same pin then appears there.
        assertTrue(Screens.waitFor(() -> "23".equals(shown(tileDashboard, display))));
    }

    /**
     * Adds the device Garage (1) next to Home (0) and stores a device tiles widget with a tile of
     * the template for each device id, in that order.
     */
    private WelteRa deviceTiles(ButtonTileTemplate template, int... deviceIds) {
        project.addDevice(new Device(1, "Garage", "ESP32"));
        WelteRa tiles = (WelteRa) WidgetType.DEVICE_TILES.createWidget();
        tiles.setId(1);
        tiles.getTemplates().add(template);
        // The order of deviceIds sets the order of the tiles.
        for (int deviceId : deviceIds) {
            tiles.getTiles().add(new Tile(deviceId, template.getId()));
        }
        store(tiles);
        return tiles;
    }

    /** The laid out grid of a device tiles drawing, under its sort button. */
    private static RecyclerView grid(View drawing) {
        // Child 1 of the drawing is taken as the grid and laid out so its tiles exist as children.
        return laidOut((RecyclerView) ((ViewGroup) drawing).getChildAt(1));
    }

    /** The value text of a value display on the dashboard. */
    private static String shown(DashboardLayout dashboard, Widget display) {
        // The display's view is a group whose child 1 holds the value text.
        return ((TextView) ((ViewGroup) dashboard.findView(display)).getChildAt(1)).getText().toString();
    }

    private void store(Widget widget) {
        // The whole project is sent again, so widgets added to it earlier without being stored go
        // along too.
        project.addWidget(widget);
        Screens.send(new CreateProjectAction(project));
        // Waits until the widget type's name appears in the profile; a type already stored would
        // pass at once.
        assertTrue(serverHas(widget.getType().name()));
    }

    /**
     * Opens the stored project on its screen and runs it; returns its laid out dashboard.
     */
    private DashboardLayout run() {
        screen = Robolectric.buildActivity(SharedProjectActivity.class,
                new Intent().putExtra("id", project.getId())).setup().get();
        // Play runs the project; the poll waits for it to report active before the dashboard is
        // laid out for touches and drawing.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_play));
        assertTrue(Screens.waitFor(project::isActive));
        DashboardLayout dashboard = screen.findViewById(R.id.layout_dashboard);
        dashboard.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        dashboard.layout(0, 0, 1080, 1920);
        return dashboard;
    }

    /**
     * Bluetooth on, scan and location permissions granted and location on, as a user sets them.
     */
    private static BluetoothAdapter bluetoothReady() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the Bluetooth scan and connect permissions together with both location
        // permissions.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Enabling the default adapter gives the settings screens an adapter that is switched on.
        shadowOf(bluetooth).setEnabled(true);
        return bluetooth;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // An UNSPECIFIED measure and a fixed 1080 by 1000 layout create rows for what fits in 1000
        // px; rows beyond that do not exist as children. Returns the same list so calls can chain.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        return list;
    }
}
