/*
 * Checks three app features that rely on bundled code, each against a freshly signed-in in-process
 * server. The widget store row for a button must show its energy cost with a tinted power mark.
 * The timer editor's time wheels must set a timer's start time. The mail and Twitter widgets must
 * draw their icons once a project plays. Each test uploads its project, waits for the server's
 * profile to mention it, then opens the project screen; the server is assigned inside each test
 * and stopped in tearDown.
 */
package cc.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.activity.SharedProjectActivity;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;
import com.zenbefen.android.model.widget.controllers.Timer;
import com.zenbefen.android.model.widget.notifications.Mail;
import com.zenbefen.android.model.widget.notifications.Twitter;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.zenbefen.android.widget.wheel.WheelRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import server.ZenbefenServer;

/**
 * The bundled packages as the app calls them: ui.resources.ColorStateListLoader loads the energy
 * mark that the widget store puts before a widget's price; device.picker.TimePicker gives the
 * time wheels; widget.presets draw the notification widgets.
 */
@RunWith(RobolectricTestRunner.class)
public class BundledTest {

    private static final String LOGIN = "user@example.com";

    private ZenbefenServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void widgetStorePriceShowsTheEnergyMarkInTheThemeColor() throws Exception {
        server = Screens.signIn(new ZenbefenServer(0), LOGIN);
        // Built by hand with a single device instead of the shared home project, and added to the
        // local profile as well as sent to the server.
        Project project = new Project();
        project.setId(UserProfile.INSTANCE.generateProjectId());
        project.setName("Home");
        project.addDevice(new Device(0, "Home", "ESP32"));
        UserProfile.INSTANCE.add(project);
        Screens.send(new CreateProjectAction(project));
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("Home")));

        SharedProjectActivity screen = Robolectric.buildActivity(SharedProjectActivity.class,
                new Intent().putExtra("id", project.getId())).setup().get();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_widget));
        RecyclerView store = screen.findViewById(R.id.widget_store);
        // Zero measure specs are UNSPECIFIED with size zero; the layout call that follows sets the
        // real bounds.
        store.measure(0, 0);
        // A 1080 by 20000 pixel area is tall enough for the store to lay out rows far down the
        // list, so the button row can be found by its label.
        store.layout(0, 0, 1080, 20000);
        View row = store.findContainingItemView(findText(store, screen.getString(R.string.widget_button)));
        TextView price = row.findViewById(R.id.desc);
        // Each row is followed by a small-spacing gap, read back through the layout manager's
        // bottom decoration height.
        assertEquals(screen.getResources().getDimensionPixelSize(R.dimen.app_spacing_small),
                store.getLayoutManager().getBottomDecorationHeight(row));

        // The price text is only the button's energy cost number.
        assertEquals(String.valueOf(WidgetType.BUTTON.getEnergyCost()), price.getText().toString());
        Drawable mark = price.getCompoundDrawablesRelative()[0];
        assertNotNull(mark);
        Drawable expected = screen.getDrawable(R.drawable.icn_power_symbol_price);
        // The drawables are compared by intrinsic width, since the mark on the row need not be the
        // same object that getDrawable returns.
        assertEquals(expected.getIntrinsicWidth(), mark.getIntrinsicWidth());
        AppTheme theme = ThemeManager.getInstance().getThemeForProject(project);
        // The mark's tint must equal a SRC_ATOP filter built from the project theme's widget
        // energy icon color; PorterDuffColorFilter equality compares both color and mode.
        assertEquals(new PorterDuffColorFilter(theme.parseColor(theme.widgetBox.getWidgetEnergyIconColor()),
                PorterDuff.Mode.SRC_ATOP), mark.getColorFilter());
    }

    @Test
    public void timeWheelsSetTheTimersStartTime() throws Exception {
        server = Screens.signIn(new ZenbefenServer(0), LOGIN);
        Project project = Screens.homeProject();
        Timer timer = (Timer) WidgetType.TIMER.createWidget();
        timer.setId(1);
        project.addWidget(timer);
        Screens.send(new CreateProjectAction(project));
        // Waiting for TIMER in the profile ensures the server holds the widget before the screen
        // opens.
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("TIMER")));
        SharedProjectActivity screen = Robolectric.buildActivity(SharedProjectActivity.class,
                new Intent().putExtra("id", project.getId())).setup().get();
        DashboardLayout dashboard = screen.findViewById(R.id.layout_dashboard);
        View view = dashboard.findView(timer);
        // The tap lands on the centre of the timer's view, computed in the dashboard's coordinates
        // from getLeft and getTop.
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        dashboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down event and an up event 50 ms later at the same point make a tap on the widget.
        dashboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The tap is expected to start an editor for result. Robolectric does not launch it, so
        // the test builds that activity from the intent's component class and the same intent.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        AppCompatActivity editor = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(AppCompatActivity.class), intent).setup().get();

        editor.findViewById(R.id.button_start).performClick();
        // Idling lets the dialog fragment shown by the start button be committed, so it can be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("time_select_dialog"))
                .getDialog().getWindow().getDecorView();
        List<WheelRecyclerView> wheels = new ArrayList<>();
        // collect fills the list in view order; the expected time of 7:30:00 shows that the first
        // wheel sets hours and the second sets minutes.
        collect(dialog, wheels);
        wheels.get(0).setSelection(7);
        wheels.get(1).setSelection(30);
        dialog.findViewById(R.id.action_close).performClick();
        // Pressing back leaves the editor, after which the timer object itself holds the new start
        // time.
        editor.onBackPressed();

        // Seven hours, thirty minutes and zero seconds, expressed in seconds in UTC as Time
        // converts it.
        assertEquals(new Time(7, 30, 0).toSecondsInUTC(), timer.getStartTime());
    }

    @Test
    public void notificationWidgetsDrawTheirIconsOnTheRunningProject() throws Exception {
        server = Screens.signIn(new ZenbefenServer(0), LOGIN);
        Project project = Screens.homeProject();
        Mail mail = (Mail) WidgetType.EMAIL.createWidget();
        mail.setId(1);
        Twitter twitter = (Twitter) WidgetType.TWITTER.createWidget();
        twitter.setId(2);
        // Twitter gets x 2, leaving mail where createWidget placed it.
        twitter.setX(2);
        // With a secret set, the test expects the connected Twitter icon below.
        twitter.setSecret("secret");
        project.addWidget(mail);
        project.addWidget(twitter);
        Screens.send(new CreateProjectAction(project));
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("TWITTER")));
        SharedProjectActivity screen = Robolectric.buildActivity(SharedProjectActivity.class,
                new Intent().putExtra("id", project.getId())).setup().get();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_play));
        // Here the wait is on the local project turning active, not on the server profile.
        assertTrue(Screens.waitFor(project::isActive));

        DashboardLayout dashboard = screen.findViewById(R.id.layout_dashboard);
        AppTheme theme = ThemeManager.getInstance().getThemeForProject(project);
        ImageView mailIcon = (ImageView) dashboard.findView(mail);
        // The drawable's source resource id, tracked by the Robolectric shadow, shows which image
        // the widget chose.
        assertEquals(R.drawable.img_mail_illustration, shadowOf(mailIcon.getDrawable()).getCreatedFromResId());
        // Mail's icon must be tinted SRC_ATOP with the theme's mail widget color.
        assertEquals(new PorterDuffColorFilter(theme.parseColor(theme.widget.mail.getColor()), PorterDuff.Mode.SRC_ATOP),
                mailIcon.getColorFilter());
        ImageView twitterIcon = (ImageView) dashboard.findView(twitter);
        assertEquals(R.drawable.ic_twitter_connected, shadowOf(twitterIcon.getDrawable()).getCreatedFromResId());
    }

    /**
     * Walks depth-first in child order. A wheel is added without searching inside it, and views
     * that are neither wheels nor groups are skipped.
     */
    private static void collect(View view, List<WheelRecyclerView> wheels) {
        if (view instanceof WheelRecyclerView) {
            wheels.add((WheelRecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /**
     * Returns the first TextView, depth-first, whose text equals the given string, or null when
     * none does. contentEquals compares against the CharSequence, so styled text still matches.
     */
    private static View findText(View view, String text) {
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
