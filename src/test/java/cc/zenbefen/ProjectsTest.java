/*
 * Creates a project from the projects list and checks it reaches the screen, the server and the
 * client profile. The list's create request is captured, the create screen is driven by hand with
 * that intent, and its result is fed back to the list as the system would.
 */
package cc.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import cc.zenbefen.activity.ProjectCreateActivity;
import cc.zenbefen.activity.ProjectsListActivity;

import com.zenbefen.android.model.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.ZenbefenServer;

@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    private ZenbefenServer server;

    @Before
    public void setUp() throws Exception {
        // Signing in with a fresh server per test keeps earlier projects out of the list.
        server = Screens.signIn(new ZenbefenServer(0), "user@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void createdProjectIsStoredAndShownInTheList() {
        ProjectsListActivity list = Robolectric.buildActivity(ProjectsListActivity.class).setup().get();
        list.findViewById(R.id.button_create_project).performClick();
        // Taking the request records the intent the list asked to start for a result, which is
        // later passed back unchanged with the result.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ProjectCreateActivity.class.getName(), request.intent.getComponent().getClassName());

        Activity create = Robolectric.buildActivity(ProjectCreateActivity.class, request.intent).setup().get();
        ((EditText) create.findViewById(R.id.edit_name)).setText("Greenhouse");
        create.findViewById(R.id.btn_create).performClick();
        // Creating waits on the server, so the test waits for the screen to finish before reading
        // its result.
        assertTrue(Screens.waitFor(create::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        Intent result = shadowOf(create).getResultIntent();

        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, result);
        ViewPager pager = list.findViewById(R.id.pager);
        assertEquals("Greenhouse", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertTrue(server.getProfileJson("user@example.com").contains("Greenhouse"));
        // The result intent carries the new project's id as "projectId"; -1 is used if it is
        // missing.
        assertEquals("Greenhouse", UserProfile.INSTANCE.getProjectById(result.getIntExtra("projectId", -1)).getName());
    }
}
