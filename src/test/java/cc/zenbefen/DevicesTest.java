/*
 * Drives the project's device and tag screens under Robolectric against a local ZenbefenServer,
 * and checks each change both on screen and in the profile JSON the server stores. Each test
 * starts from a signed-in account holding one stored project. It opens screens from the intents
 * that clicks on the list start, acts on their views and dialogs, then polls the server through
 * serverDevice or serverTag until the change lands. The list controller is kept in a field because
 * some tests hand a result back to the list after the child screen finishes. The main looper is
 * idled after clicks so dialog fragments and posted work run before the dialogs are read.
 */
package cc.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.activity.DeviceCreateActivity;
import cc.zenbefen.activity.DeviceEditActivity;
import cc.zenbefen.activity.MyDevicesActivity;
import cc.zenbefen.activity.SelectTargetActivity;
import cc.zenbefen.activity.TagCreateActivity;
import cc.zenbefen.activity.TagEditActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ZenbefenServer;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    /**
     * Account name used both to sign in and to read the stored profile back.
     */
    private static final String LOGIN = "user@example.com";

    private ZenbefenServer server;
    private Project project;
    /**
     * Set by openList; stays null in tests that never open the list.
     */
    private ActivityController<MyDevicesActivity> list;

    @Before
    public void setUp() throws Exception {
        server = Screens.signIn(new ZenbefenServer(0), LOGIN);
        project = Screens.homeProject();
        Screens.send(new CreateProjectAction(project));
        // The project must be stored before any test opens a screen, so setUp blocks until the
        // server's profile names it; a timeout fails here rather than inside a test.
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("Home")));
    }

    /** The devices and tags list, opened as the project settings open it. */
    private ActivityController<MyDevicesActivity> openList() {
        // Also stores the controller in list, which tests later use to deliver child results and
        // to pause and resume the list.
        return list = Robolectric.buildActivity(MyDevicesActivity.class,
                MyDevicesActivity.createIntent(RuntimeEnvironment.getApplication(), project.getId())).setup();
    }

    @After
    public void tearDown() {
        // Each setUp builds a new server, so this one is stopped to free it before the next test.
        server.stop();
    }

    @Test
    public void deviceAddedFromTheListIsStoredAndItsTokenMailed() {
        openList();
        // The add row starts DeviceCreateActivity for a result; its intent is kept so the list's
        // request can be answered later with the same intent.
        Intent intent = clickRow(list.get(), list.get().getString(R.string.action_add_device));
        ActivityController<DeviceCreateActivity> create = Robolectric.buildActivity(DeviceCreateActivity.class, intent).setup();
        // The server makes the device and gives it a token as soon as the screen shows.
        assertTrue(Screens.waitFor(() -> ((TextView) create.get().findViewById(R.id.txt_token)).getText().toString().startsWith("*")));
        ((EditText) create.get().findViewById(R.id.edit_name)).setText("Lamp");
        create.get().findViewById(R.id.btn_create).performClick();

        // The home project's own device has id 0 (the tag test sees deviceIds [0]), so the new
        // device is looked up under id 1.
        assertEquals(Activity.RESULT_OK, shadowOf(create.get()).getResultCode());
        String token = serverDevice(1).get("token").getAsString();
        // The mail goes out asynchronously, so it is polled for; its text pairs the device name
        // with the token the server stored.
        assertTrue(Screens.waitFor(() -> !server.getMails().isEmpty()));
        assertTrue(server.getMails().get(0).text.contains("Lamp: " + token));
        assertEquals("Lamp", serverDevice(1).get("name").getAsString());

        // Answers the list's add request, then pauses, resumes and drains the main looper so the
        // list reloads and shows both the new row and the token_sent dialog.
        shadowOf(list.get()).receiveResult(intent, Activity.RESULT_OK, null);
        list.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(findText(list.get().findViewById(R.id.list), "Lamp"));
        assertNotNull(list.get().getSupportFragmentManager().findFragmentByTag("token_sent"));
    }

    @Test
    public void editedDeviceGetsANewTokenAndIsDeleted() {
        // Added locally and sent again in a full CreateProjectAction; the wait below proves the
        // server took device 1.
        project.addDevice(new Device(1, "Lamp", "ESP8266"));
        Screens.send(new CreateProjectAction(project));
        assertTrue(Screens.waitFor(() -> serverDevice(1) != null));
        // Kept so the refreshed token can be told apart from it.
        String oldToken = serverDevice(1).get("token").getAsString();

        Intent intent = clickRow(openList().get(), "Lamp");
        DeviceEditActivity edit = Robolectric.buildActivity(DeviceEditActivity.class, intent).setup().get();
        edit.findViewById(R.id.btn_refresh_token).performClick();
        confirm(edit);
        // Two waits: first the server replaces the token, then the local project picks up that
        // same value.
        assertTrue(Screens.waitFor(() -> !oldToken.equals(serverDevice(1).get("token").getAsString())));
        assertTrue(Screens.waitFor(() -> serverDevice(1).get("token").getAsString().equals(project.getDevice(1).getToken())));

        edit.findViewById(R.id.action_delete).performClick();
        confirm(edit);
        // Deleting finishes the screen with result code 2, not RESULT_OK, and removes the device
        // both on the server and in the local project.
        assertEquals(2, shadowOf(edit).getResultCode());
        assertTrue(Screens.waitFor(() -> serverDevice(1) == null));
        assertNull(project.getDevice(1));
    }

    @Test
    public void deviceThatWidgetsUseIsNotDeleted() {
        project.addDevice(new Device(1, "Lamp", "ESP8266"));
        com.zenbefen.android.model.widget.controllers.Button button =
                (com.zenbefen.android.model.widget.controllers.Button) WidgetType.BUTTON.createWidget();
        button.setId(1);
        // The button's target id is the device id, which puts device 1 in use by a widget.
        button.setTargetId(1);
        project.addWidget(button);
        Screens.send(new CreateProjectAction(project));
        assertTrue(Screens.waitFor(() -> serverDevice(1) != null));

        DeviceEditActivity edit = Robolectric.buildActivity(DeviceEditActivity.class, clickRow(openList().get(), "Lamp")).setup().get();
        edit.findViewById(R.id.action_delete).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A notice instead of the confirmation.
        assertNotNull(edit.getSupportFragmentManager().findFragmentById(R.id.layout_fr).getChildFragmentManager()
                .findFragmentByTag("message_dialog"));
        // Nothing is removed anywhere, and the edit screen stays open.
        assertTrue(!edit.isFinishing() && project.getDevice(1) != null && serverDevice(1) != null);
    }

    @Test
    public void tagIsCreatedRenamedAndDeleted() {
        openList();
        Intent intent = clickRow(list.get(), list.get().getString(R.string.action_add_tag));
        TagCreateActivity create = Robolectric.buildActivity(TagCreateActivity.class, intent).setup().get();
        ((EditText) create.findViewById(R.id.edit_name)).setText("Kitchen");
        create.findViewById(R.id.btn_create).performClick();
        // The create result is set asynchronously, so it is polled rather than read at once.
        assertTrue(Screens.waitFor(() -> shadowOf(create).getResultCode() == Activity.RESULT_OK));
        // Takes the first tag as the new one, which relies on the project holding no other tag.
        int tagId = project.getTags().get(0).getId();
        // Every device of the project is in a new tag unless the user unticks it.
        assertEquals("[0]", serverTag(tagId).get("deviceIds").toString());

        // Answering the add request lets the list show the Kitchen row that the next click needs.
        shadowOf(list.get()).receiveResult(intent, Activity.RESULT_OK, null);
        Intent editIntent = clickRow(list.get(), "Kitchen");
        ActivityController<TagEditActivity> edit = Robolectric.buildActivity(TagEditActivity.class, editIntent).setup();
        ((EditText) edit.get().findViewById(R.id.edit_name)).setText("Hall");
        // Leaving with Back is what saves the new name; no save button is pressed.
        edit.get().onBackPressed();
        assertTrue(Screens.waitFor(() -> "Hall".equals(serverTag(tagId).get("name").getAsString())));

        // Opens the tag again from the same intent for the delete step.
        TagEditActivity again = Robolectric.buildActivity(TagEditActivity.class, editIntent).setup().get();
        again.findViewById(R.id.action_delete).performClick();
        confirm(again);
        // Like a device delete, a tag delete ends with result code 2.
        assertEquals(2, shadowOf(again).getResultCode());
        assertTrue(Screens.waitFor(() -> serverTag(tagId) == null));
    }

    @Test
    public void targetPickerReturnsThePickedTag() {
        // The tag is added only to the local project and never sent to the server, yet the picker
        // lists it.
        com.zenbefen.android.model.Tag tag = new com.zenbefen.android.model.Tag(100000);
        tag.setName("Kitchen");
        project.getTags().add(tag);
        // As the widget settings start it for a button's target.
        SelectTargetActivity picker = Robolectric.buildActivity(SelectTargetActivity.class,
                SelectTargetActivity.createIntent(RuntimeEnvironment.getApplication(), WidgetType.BUTTON, project.getId(), 0)).setup().get();
        RecyclerView rows = picker.findViewById(R.id.list);
        layout(rows);
        rows.findContainingItemView(findText(rows, "Kitchen")).performClick();
        // Back returns the picked tag's id in the result intent, where getSelectedId reads it.
        picker.onBackPressed();
        assertEquals(100000, SelectTargetActivity.getSelectedId(shadowOf(picker).getResultIntent()));
    }

    @Test
    public void boardChangeIsConfirmedAndApplied() {
        project.addDevice(new Device(1, "Lamp", "ESP8266"));
        Screens.send(new CreateProjectAction(project));
        assertTrue(Screens.waitFor(() -> serverDevice(1) != null));
        DeviceEditActivity edit = Robolectric.buildActivity(DeviceEditActivity.class, clickRow(openList().get(), "Lamp")).setup().get();
        // Opens the board picker; idling lets its dialog fragment attach to the fragment held in
        // layout_fr.
        edit.findViewById(R.id.btn_model).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.fragment.app.FragmentManager dialogs = edit.getSupportFragmentManager().findFragmentById(R.id.layout_fr)
                .getChildFragmentManager();
        android.app.Dialog picker = ((androidx.fragment.app.DialogFragment) dialogs.findFragmentByTag("hardware_select_dialog")).requireDialog();
        // The picker's own layout is the first child of the dialog's content frame.
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The wheel under the title bar; its first board is another than the device's.
        ((com.zenbefen.android.widget.wheel.WheelRecyclerView) content.getChildAt(1)).setSelection(0);
        // Closing the picker only asks for confirmation; the board stays as it was until that is
        // accepted.
        picker.findViewById(R.id.action_close).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("ESP8266", project.getDevice(1).getBoardType());

        ((androidx.fragment.app.DialogFragment) dialogs.findFragmentByTag("confirm_dialog")).requireDialog()
                .findViewById(R.id.dialog_button_positive).performClick();
        // After the positive button the local device carries the new board, and the server is
        // polled until it holds the same one.
        String board = project.getDevice(1).getBoardType();
        assertNotEquals("ESP8266", board);
        assertTrue(Screens.waitFor(() -> board.equals(serverDevice(1).get("boardType").getAsString())));
    }

    /** A question that removes nothing is answered OK; removing the device keeps Delete. */
    @Test
    public void tokenRefreshIsAnsweredOkAndDeviceRemovalDelete() {
        project.addDevice(new Device(1, "Lamp", "ESP8266"));
        Screens.send(new CreateProjectAction(project));
        assertTrue(Screens.waitFor(() -> serverDevice(1) != null));
        DeviceEditActivity edit = Robolectric.buildActivity(DeviceEditActivity.class, clickRow(openList().get(), "Lamp")).setup().get();
        edit.findViewById(R.id.btn_refresh_token).performClick();
        // The token question is left unanswered; the delete click then shows a newer dialog, and
        // that is the one positiveAnswer reads.
        assertEquals(edit.getString(R.string.action_ok), positiveAnswer());
        edit.findViewById(R.id.action_delete).performClick();
        assertEquals(edit.getString(R.string.action_delete), positiveAnswer());
    }

    /**
     * Idles so the last click's dialog is shown, then reads the positive button label of the most
     * recently shown dialog, which must be an AlertDialog or the cast fails.
     */
    private static String positiveAnswer() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString();
    }

    /** Clicks the list row showing the text and returns the screen it starts. */
    private static Intent clickRow(Activity screen, String text) {
        // RecyclerView binds no rows until it is measured and laid out. findContainingItemView
        // climbs from the matched TextView to the row view whose click listener starts the next
        // screen. The intent comes from the shadow's queue of activities started for a result, so
        // a click that starts nothing that way makes this fail.
        RecyclerView rows = screen.findViewById(R.id.list);
        layout(rows);
        rows.findContainingItemView(findText(rows, text)).performClick();
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** Presses OK in the confirmation dialog the screen's fragment shows. */
    private static void confirm(Activity screen) {
        // The first idle shows the dialog the click requested; the second runs whatever the OK
        // click posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private JsonObject serverDevice(int id) {
        return find("devices", id);
    }

    private JsonObject serverTag(int id) {
        return find("tags", id);
    }

    /**
     * Parses the whole stored profile on every call, so polling lambdas see fresh state. Only the
     * first project in dashBoards is searched. Null comes back when the key is absent or no entry
     * has the id, which the waits for a deletion rely on.
     */
    private JsonObject find(String key, int id) {
        JsonObject stored = JsonParser.parseString(server.getProfileJson(LOGIN)).getAsJsonObject()
                .getAsJsonArray("dashBoards").get(0).getAsJsonObject();
        if (stored.has(key)) {
            for (com.google.gson.JsonElement item : stored.getAsJsonArray(key)) {
                if (item.getAsJsonObject().get("id").getAsInt() == id) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static void layout(View view) {
        // A measure spec of 0 is UNSPECIFIED with no size; the fixed bounds of 1080 by 20000
        // pixels then give a list room for many rows.
        view.measure(0, 0);
        view.layout(0, 0, 1080, 20000);
    }

    private static View findText(View view, String text) {
        // Depth-first search returning the first view whose text equals the string exactly;
        // contentEquals compares characters even when the text is a Spanned. Returns null when
        // nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
