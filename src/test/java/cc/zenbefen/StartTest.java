/*
 * Checks the signed-out launch path under Robolectric. The launcher's proxy screen hands off to
 * the start screen and closes itself. The start screen, built from the very intent the proxy
 * fired, then shows both the login and the sign-up button.
 */
package cc.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cc.zenbefen.activity.ProxyActivity;
import cc.zenbefen.activity.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Runs before every test, ahead of any screen being built.
        Screens.bindCommunicationService();
    }

    @Test
    public void launcherOpensTheStartScreenWhenSignedOut() {
        // setup() drives the activity through create, start and resume, so the proxy's redirect
        // has already been issued when it returns.
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class).setup().get();

        // The shadow records each started intent; getNextStartedActivity hands back the oldest one
        // not yet taken.
        Intent next = shadowOf(proxy).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(proxy.isFinishing());

        // Building from the recorded intent gives the start screen exactly the extras the proxy
        // sent.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        assertTrue(start.findViewById(R.id.login_button).isShown());
        assertTrue(start.findViewById(R.id.signup_button).isShown());
    }
}
