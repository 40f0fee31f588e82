/*
 * Drives the project settings screen under Robolectric against a local ZenbefenServer, checking
 * that renaming, deleting, cloning, sharing, buying a widget and copying tokens reach the server's
 * stored profile and show up on screen. setUp signs in and creates a "Home" project on the server
 * before every test, and tearDown stops that server. openSettings reaches the settings screen the
 * way a user does, from the project screen's menu, and keeps the project screen and the intent it
 * started in fields so a test can later hand the settings result back. storedProjects reads the
 * server's profile JSON, so assertions check what was persisted rather than only the client's
 * copy.
 */
package cc.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.qrshare.QrShareUtil;

import cc.zenbefen.activity.ProjectCloneActivity;
import cc.zenbefen.activity.LoginActivity;
import cc.zenbefen.activity.ProjectEditActivity;
import cc.zenbefen.activity.ProjectsListActivity;
import cc.zenbefen.activity.SharedProjectActivity;
import cc.zenbefen.fragment.project.ProjectEditFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SharedProfile;
import com.zenbefen.android.model.UserProfile;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowView;

import server.ZenbefenServer;

@RunWith(RobolectricTestRunner.class)
public class ProjectSettingsTest {

    /**
     * Used both to sign in and as the key for reading the user's profile back from the server.
     */
    private static final String LOGIN = "user@example.com";

    /**
     * A new server per test, stopped in tearDown, so no stored profile carries over from one test
     * to the next.
     */
    private ZenbefenServer server;
    private Project project;
    /**
     * Both set only by openSettings; the delete test uses them to feed the settings result back to
     * the project screen.
     */
    private SharedProjectActivity projectScreen;
    private Intent settingsIntent;

    @Before
    public void setUp() throws Exception {
        // Screens.signIn hands back the server it was given, which is kept so tearDown can stop
        // it.
        server = Screens.signIn(new ZenbefenServer(0), LOGIN);
        project = Screens.homeProject();
        Screens.send(new CreateProjectAction(project));
        // Creating the project is asynchronous, so the test waits until the server's profile
        // mentions "Home" before any test reads it.
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("Home")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The project screen's settings item opens the settings of its project. */
    private ActivityController<ProjectEditActivity> openSettings() {
        projectScreen = Robolectric.buildActivity(SharedProjectActivity.class,
                new Intent().putExtra("id", project.getId())).setup().get();
        projectScreen.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        // Robolectric records rather than starts the requested activity, so the captured intent is
        // used to build ProjectEditActivity by hand with whatever extras the project screen put
        // in.
        settingsIntent = shadowOf(projectScreen).getNextStartedActivity();
        assertEquals(ProjectEditActivity.class.getName(), settingsIntent.getComponent().getClassName());
        ActivityController<ProjectEditActivity> settings = Robolectric.buildActivity(ProjectEditActivity.class,
                settingsIntent).setup();
        // Runs work posted during setup, such as fragment transactions, so the settings views
        // exist before a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private JsonArray storedProjects() {
        // The profile's "dashBoards" array holds the projects; after setUp the "Home" project is
        // its only entry, which is why the tests read index 0.
        return JsonParser.parseString(server.getProfileJson(LOGIN)).getAsJsonObject().getAsJsonArray("dashBoards");
    }

    @Test
    public void editedNameIsStoredWhenSettingsAreLeft() {
        ProjectEditActivity settings = openSettings().get();
        EditText name = settings.findViewById(R.id.edit_name);
        assertEquals("Home", name.getText().toString());
        name.setText("Garden");
        // Leaving the screen is what triggers the save, so the result code and the server's stored
        // name are checked only after back is pressed.
        settings.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(Screens.waitFor(() -> "Garden".equals(storedProjects().get(0).getAsJsonObject().get("name").getAsString())));
    }

    @Test
    public void confirmedDeleteRemovesProjectAndClosesProjectScreen() {
        ActivityController<ProjectEditActivity> controller = openSettings();
        ProjectEditActivity settings = controller.get();
        settings.findViewById(R.id.action_delete).performClick();
        // The delete button shows a confirmation dialog fragment tagged "delete_project"; idling
        // lets it be added before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("delete_project");
        ((AlertDialog) confirm.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(settings.isFinishing());
        // The client profile has already dropped the project by the time the dialog is confirmed,
        // while the server's copy is waited for.
        assertNull(UserProfile.INSTANCE.getProjectById(project.getId()));
        assertTrue(Screens.waitFor(() -> storedProjects().size() == 0));
        // Delivers the settings result to the project screen as the system would on return; with
        // its project gone, the project screen is expected to finish too.
        shadowOf(projectScreen).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), null);
        assertTrue(projectScreen.isFinishing());
    }

    /**
     * Image files load as the system would (Robolectric's loader needs java.io opened to it).
     */
    @Implements(ImageView.class)
    public static class FileImageView extends ShadowView {
        @RealObject
        private ImageView view;

        @Implementation
        protected void setImageURI(Uri uri) throws java.io.IOException {
            // Reads the file at the URI's path straight from disk, so only file URIs work here,
            // and a missing file raises IOException.
            byte[] image = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(uri.getPath()));
            view.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        }
    }

    /** What a phone scanning the QR code on the screen reads. */
    private static SharedProfile scanQr(Activity screen) {
        // The progress view turns invisible once the QR image is ready; asserting this first makes
        // a slow render fail clearly instead of decoding an empty image.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.progress).getVisibility());
        ImageView qr = screen.findViewById(R.id.img_qrcode);
        // Expects a BitmapDrawable, which setImageBitmap in FileImageView provides; the bitmap is
        // decoded as a scanner would and parsed back into the shared profile.
        return QrShareUtil.parseShareUri(QrShareUtil.decodeQrBitmap(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }

    /**
     * Native graphics mode makes bitmaps hold real pixels, which QR decoding needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {AppBuilderTest.WorkingJobScheduler.class, FileImageView.class})
    public void cloneShowsQrCodeCarryingTheProject() {
        ProjectEditActivity settings = openSettings().get();
        settings.findViewById(R.id.action_clone_project).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(ProjectCloneActivity.class.getName(), started.getComponent().getClassName());
        ProjectCloneActivity clone = Robolectric.buildActivity(ProjectCloneActivity.class, started).setup().get();

        // Waits for the QR file to appear on disk, then idles so the image view loads it.
        assertTrue(Screens.waitFor(QrShareUtil.getProjectQrFile(clone, project)::exists));
        shadowOf(Looper.getMainLooper()).idle();
        SharedProfile scanned = scanQr(clone);
        assertEquals(SharedProfile.Type.PROJECT_CLONE, scanned.type);
        assertEquals("Home", scanned.project.getName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {AppBuilderTest.WorkingJobScheduler.class, FileImageView.class})
    public void sharedProjectShowsQrCodeWithItsShareToken() {
        ProjectEditActivity settings = openSettings().get();
        ((EditText) settings.findViewById(R.id.edit_name)).setText("Lights & Fans = 2");
        Screens.tap(settings.findViewById(R.id.switch_share).findViewById(R.id.switch_button));
        // The share confirmation dialog is tagged "share" and lives in the edit fragment's child
        // fragment manager, not the activity's.
        ProjectEditFragment edit = (ProjectEditFragment) settings.getSupportFragmentManager().findFragmentById(R.id.layout_fr);
        DialogFragment confirm = (DialogFragment) edit.getChildFragmentManager().findFragmentByTag("share");
        ((AlertDialog) confirm.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.waitFor(() -> storedProjects().get(0).getAsJsonObject().get("isShared").getAsBoolean()));

        settings.findViewById(R.id.action_share_project).performClick();
        App app = (App) RuntimeEnvironment.getApplication();
        // The share token arrives asynchronously, so the test waits for it before reading it once
        // for the assertions.
        assertTrue(Screens.waitFor(() -> app.shareTokenStore.getShareToken(project.getId(), true) != null));
        String token = app.shareTokenStore.getShareToken(project.getId(), true);
        assertTrue(Screens.waitFor(QrShareUtil.getShareQrFile(app, token)::exists));
        shadowOf(Looper.getMainLooper()).idle();
        SharedProfile scanned = scanQr(settings);
        assertEquals(SharedProfile.Type.PROJECT_SHARE_PUBLIC, scanned.type);
        assertEquals(token, scanned.token);
        assertEquals(project.getId(), scanned.projectId);
        assertEquals("Lights & Fans = 2", scanned.projectTitle);
    }

    /** The server charges a widget bought in the store, so the balance stays paid after signing in again. */
    @Test
    public void boughtWidgetStaysPaidAfterSigningInAgain() {
        SharedProjectActivity screen = Robolectric.buildActivity(SharedProjectActivity.class,
                new Intent().putExtra("id", project.getId())).setup().get();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_widget));
        RecyclerView store = screen.findViewById(R.id.widget_store);
        // A RecyclerView binds no rows until it is measured and laid out; the tall layout makes
        // sure the needed row is bound.
        store.measure(0, 0);
        store.layout(0, 0, 1080, 20000);
        // The first row under the controllers' title: the button.
        store.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The server's profile mentioning "BUTTON" shows the bought widget was stored.
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("BUTTON")));

        App app = (App) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ProjectsListActivity.class).setup().get()
                .onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        // Waiting for the disconnect keeps the energy read below from coming from the old session.
        assertTrue(Screens.waitFor(() -> !app.isConnected()));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login)).setText(LOGIN);
        ((EditText) login.findViewById(R.id.edit_psw)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        // Energy reads 0 until the new login's profile arrives; the value that then comes back
        // must equal the starting energy minus the button's cost, showing the charge was kept on
        // the server.
        assertTrue(Screens.waitFor(() -> app.getEnergy() != 0));
        assertEquals(ZenbefenServer.INITIAL_ENERGY - WidgetType.BUTTON.getEnergyCost(), app.getEnergy());
    }

    /** The settings stay bound to the project under the share screen and the share tutorial. */
    @Test
    public void copyAllWorksAfterComingBackFromTheShareScreens() {
        ProjectEditActivity settings = openSettings().get();
        ClipboardManager clipboard = settings.getSystemService(ClipboardManager.class);
        // Each pass opens one share screen, comes back and copies again; clearing the clipboard
        // first means the "Home = " prefix can only come from the new copy, proving the settings
        // still point at the Home project.
        for (int action : new int[] {R.id.action_share_project, R.id.action_share_tutorial}) {
            settings.findViewById(action).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            settings.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            clipboard.setPrimaryClip(android.content.ClipData.newPlainText("", ""));
            settings.findViewById(R.id.action_copy_tokens).performClick();
            assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Home = "));
        }
    }
}
