/*
 * Runs the app's launch path once against a local ZenbefenServer and reports the screen it lands
 * on. ProxyActivity is built first; the test then builds whatever activity it starts and prints
 * the visible, non-empty text of that screen's view tree. It draws the decor view into a PNG, but
 * where native graphics fail, the error is printed instead of failing the test.
 */
package cc.zenbefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.ZenbefenApplication;

import cc.zenbefen.activity.ProxyActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.ZenbefenServer;

/**
 * The README's start command: starts the server stand-in on 127.0.0.1, points the app's server
 * setting at it, opens the launcher, prints what the screen shows and saves it as
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        ZenbefenServer server = new ZenbefenServer(0);
        server.start();
        ZenbefenApplication app = (ZenbefenApplication) RuntimeEnvironment.getApplication();
        // Points the app's connection at the loopback address and the server's port before any
        // screen opens.
        app.communication.connect(false, "127.0.0.1", server.getPort());
        System.out.println("Server stand-in on 127.0.0.1:" + server.getPort());
        Screens.bindCommunicationService();

        Activity proxy = Robolectric.buildActivity(ProxyActivity.class).setup().get();
        Intent next = shadowOf(proxy).getNextStartedActivity();
        // The next screen is built from the class named in ProxyActivity's started intent, and
        // receives that same intent.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(root, "  ");

        try {
            // Bitmap.createBitmap rejects a zero width or height, so a root that was never sized
            // still gets a 1 by 1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("No picture on this machine: " + e);
        }
        server.stop();
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with all its children; every printed line
        // uses the same indent, so nesting is not shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
