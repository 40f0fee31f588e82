package cc.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.activity.SelectTargetActivity;
import cc.zenbefen.activity.settings.GPSTriggerEditActivity;
import cc.zenbefen.activity.settings.TabsEditActivity;
import com.google.android.material.tabs.TabLayout;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.model.widget.other.LinkButton;
import org.robolectric.fakes.RoboMenuItem;
import com.zenbefen.android.model.widget.controllers.OneAxisJoystick;
import com.zenbefen.android.model.widget.displays.Gauge;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.model.widget.interfaces.Menu;
import com.zenbefen.android.model.widget.other.webhook.WebHook;
import com.zenbefen.android.model.widget.sensors.GPSTrigger;
import com.zenbefen.android.model.widget.sensors.TemperatureSensor;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Config;
import cc.zenbefen.activity.SharedProjectActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.zenbefen.android.widget.wheel.WheelRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.ZenbefenServer;

/**
 * Widget settings screens, opened from the project screen's edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsTest {

    private static final String LOGIN = "user@example.com";

    private ZenbefenServer server;
    private Project project;
    private SharedProjectActivity screen;
    private ShadowActivity.IntentForResult request;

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
     * Stores the widget with the project, opens the project screen and taps the widget in edit
     * mode, then starts the settings screen the project screen asked for.
     */
    private AppCompatActivity openSettings(Widget widget) {
        project.addWidget(widget);
        Screens.send(new CreateProjectAction(project));
        assertTrue(Screens.waitFor(() -> serverWidget(widget.getId()) != null));
        screen = Robolectric.buildActivity(SharedProjectActivity.class,
                new Intent().putExtra("id", project.getId())).setup().get();
        DashboardLayout dashboard = screen.findViewById(R.id.layout_dashboard);
        View view = dashboard.findView(widget);
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        dashboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        dashboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        request = shadowOf(screen).getNextStartedActivityForResult();
        try {
            Class<? extends AppCompatActivity> editor = Class.forName(request.intent.getComponent().getClassName())
                    .asSubclass(AppCompatActivity.class);
            return Robolectric.buildActivity(editor, request.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Hands the settings screen's result back to the project screen.
     */
    private void returnResult(Activity editor) {
        assertTrue(editor.isFinishing());
        shadowOf(screen).receiveResult(request.intent, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
    }

    private JsonObject serverWidget(int id) {
        JsonObject profile = JsonParser.parseString(server.getProfileJson(LOGIN)).getAsJsonObject();
        for (JsonElement dash : profile.getAsJsonArray("dashBoards")) {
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

    private static <W extends Widget> W create(WidgetType type, int id) {
        @SuppressWarnings("unchecked")
        W widget = (W) type.createWidget();
        widget.setId(id);
        return widget;
    }

    @Test
    public void labelAndPinPickedInTheCommonFrameAreStored() {
        Button button = create(WidgetType.BUTTON, 1);
        AppCompatActivity editor = openSettings(button);
        ((EditText) editor.findViewById(R.id.edit_title)).setText("Pump");
        editor.findViewById(R.id.button_pin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("pin_select_dialog");
        View dialog = picker.getDialog().getWindow().getDecorView();
        WheelRecyclerView types = dialog.findViewById(R.id.wheel_type);
        types.setSelection(2);
        ((WheelRecyclerView) dialog.findViewById(R.id.wheel_indexes)).setSelection(5);
        dialog.findViewById(R.id.action_close).performClick();
        editor.onBackPressed();
        returnResult(editor);

        assertEquals("Pump", button.getLabel());
        assertEquals(PinType.VIRTUAL, button.getPinType());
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
        DialogFragment confirm = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("confirm_remove_dialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        returnResult(editor);

        assertNull(project.getWidget(1));
        assertTrue(Screens.waitFor(() -> serverWidget(1) == null));
    }

    @Test
    public void changedTargetMovesTheRangeToTheNewBoard() {
        project.addDevice(new Device(1, "Uno", "Arduino UNO"));
        Gauge gauge = create(WidgetType.GAUGE, 1);
        gauge.setMin(0);
        gauge.setMax(4095);
        AppCompatActivity editor = openSettings(gauge);
        editor.findViewById(R.id.layout_target).performClick();
        ShadowActivity.IntentForResult select = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SelectTargetActivity.class.getName(), select.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putExtra("selId", 1));
        editor.onBackPressed();
        returnResult(editor);

        assertEquals(1, gauge.getTargetId());
        assertTrue(Screens.waitFor(() -> serverWidget(1).get("max").getAsFloat() == 1023f));
    }

    @Test
    public void buttonSwitchedToSwitchModeWithLabels() {
        Button button = create(WidgetType.BUTTON, 1);
        button.setPushMode(true);
        AppCompatActivity editor = openSettings(button);
        ((SwitchTextLayout) editor.findViewById(R.id.switch_text_layout)).toggle();
        ((EditText) editor.findViewById(R.id.edit_on)).setText("Open");
        ((EditText) editor.findViewById(R.id.edit_off)).setText("Closed");
        editor.onBackPressed();
        returnResult(editor);

        assertTrue(Screens.waitFor(() -> !serverWidget(1).get("pushMode").getAsBoolean()));
        assertEquals("Open", serverWidget(1).get("onLabel").getAsString());
        assertEquals("Closed", button.getOffLabel());
    }

    @Test
    public void joystickRangeAndOrientation() {
        OneAxisJoystick joystick = create(WidgetType.ONE_AXIS_JOYSTICK, 1);
        AppCompatActivity editor = openSettings(joystick);
        ((EditText) editor.findViewById(R.id.edit_max)).setText("100");
        Screens.tap(editor.findViewById(R.id.block_orientation).findViewById(R.id.switch_button));
        editor.onBackPressed();
        returnResult(editor);

        assertTrue(Screens.waitFor(() -> serverWidget(1).get("max").getAsFloat() == 100f));
        assertEquals(!new OneAxisJoystick().isHorizontal(), serverWidget(1).get("horizontal").getAsBoolean());
    }

    @Test
    public void labeledDisplayFormatIsStored() {
        LabeledValueDisplay display = create(WidgetType.LABELED_VALUE_DISPLAY, 1);
        AppCompatActivity editor = openSettings(display);
        ((EditText) editor.findViewById(R.id.edit_format)).setText("Temp /pin/ C");
        editor.onBackPressed();
        returnResult(editor);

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
        items.measure(0, 0);
        items.layout(0, 0, 1080, 2000);
        ((EditText) items.getChildAt(1).findViewById(R.id.edit)).setText("High");
        editor.onBackPressed();
        returnResult(editor);

        assertEquals("High", menu.getLabels()[1]);
        assertTrue(Screens.waitFor(() -> "High".equals(serverWidget(1).getAsJsonArray("labels").get(1).getAsString())));
    }

    @Test
    public void temperatureSensorSwitchedToFahrenheit() {
        TemperatureSensor sensor = create(WidgetType.TEMPERATURE, 1);
        AppCompatActivity editor = openSettings(sensor);
        Screens.tap(editor.findViewById(R.id.switch_button));
        editor.onBackPressed();
        returnResult(editor);

        assertTrue(Screens.waitFor(() -> !serverWidget(1).get("isCelsius").getAsBoolean()));
    }

    @Test
    @Config(shadows = AppBuilderTest.WorkingJobScheduler.class)
    public void webHookTestRequestReachesTheUrlWithPlaceholdersFilled() {
        WebHook webHook = create(WidgetType.WEBHOOK, 1);
        AppCompatActivity editor = openSettings(webHook);
        JsonObject device = JsonParser.parseString(server.getProfileJson(LOGIN)).getAsJsonObject()
                .getAsJsonArray("dashBoards").get(0).getAsJsonObject().getAsJsonArray("devices").get(0).getAsJsonObject();
        String base = "http://127.0.0.1:" + server.getHttpPort() + "/" + device.get("token").getAsString();
        ((EditText) editor.findViewById(R.id.edit_url)).setText(base + "/update/v3?value=/pin/");
        editor.findViewById(R.id.button_generate_test).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[\"0\"]", read(base + "/get/v3"));
        DialogFragment result = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("alert_dialog");
        assertEquals(editor.getString(R.string.prompt_test_run_success), result.getArguments().getString("message"));
        editor.onBackPressed();
        returnResult(editor);
        assertTrue(Screens.waitFor(() -> serverWidget(1).has("url")
                && serverWidget(1).get("url").getAsString().endsWith("value=/pin/")));
    }

    /**
     * A styled button's settings pick its pin; a button left without one writes nothing when
     * tapped in the running project.
     */
    @Test
    public void styledButtonGetsItsPinAndAButtonWithoutOneWritesNothing() {
        Button unbound = create(WidgetType.BUTTON, 2);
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
        returnResult(editor);
        assertTrue(styled.isPinNotEmpty());
        assertTrue(Screens.waitFor(() -> serverWidget(1).has("pin")
                && serverWidget(1).get("pin").getAsInt() == styled.getPinIndex()));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_play));
        assertTrue(Screens.waitFor(project::isActive));
        View view = ((DashboardLayout) screen.findViewById(R.id.layout_dashboard)).findView(unbound);
        String before = unbound.getValue();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(before, unbound.getValue());
    }

    @Test
    public void tabStripTappedInEditModeOpensTheTabsSettings() {
        Tabs tabs = create(WidgetType.TABS, 1);
        project.addWidget(tabs);
        Screens.send(new CreateProjectAction(project));
        assertTrue(Screens.waitFor(() -> serverWidget(1) != null));
        screen = Robolectric.buildActivity(SharedProjectActivity.class,
                new Intent().putExtra("id", project.getId())).setup().get();
        DashboardLayout dashboard = screen.findViewById(R.id.layout_dashboard);
        TabLayout strip = null;
        for (int i = 0; i < dashboard.getChildCount(); i++) {
            if (dashboard.getChildAt(i) instanceof TabLayout) {
                strip = (TabLayout) dashboard.getChildAt(i);
            }
        }
        strip.getTabAt(0).view.performClick();

        request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TabsEditActivity.class.getName(), request.intent.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(TabsEditActivity.class, request.intent).setup().get().isFinishing());
    }

    @Test
    public void linkButtonWithABadUrlSaysSoOnTheProjectScreen() {
        LinkButton link = create(WidgetType.LINK_BUTTON, 1);
        AppCompatActivity editor = openSettings(link);
        ((EditText) editor.findViewById(R.id.edit_url)).setText("not a url");
        editor.onBackPressed();
        returnResult(editor);
        shadowOf(Looper.getMainLooper()).idle();

        android.widget.TextView message = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(screen.getString(R.string.linkbutton_toast_url_malformed), message.getText().toString());
    }

    @Test
    public void gpsTriggerOnEnterSurvivesSettingsOpenedAndClosedUntouched() {
        GPSTrigger trigger = create(WidgetType.GPS_TRIGGER, 1);
        trigger.setIsTriggerOnEnter(true);
        AppCompatActivity editor = openSettings(trigger);
        assertEquals(GPSTriggerEditActivity.class, editor.getClass());
        editor.onBackPressed();
        returnResult(editor);

        assertTrue(trigger.isTriggerOnEnter());
    }

    private static String read(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
