package cc.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.activity.SharedProjectActivity;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import server.ZenbefenServer;

/**
 * The bundled packages as the app calls them: ui.resources.ColorStateListLoader loads the energy
 * mark that the widget store puts before a widget's price.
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
        store.measure(0, 0);
        store.layout(0, 0, 1080, 20000);
        View row = store.findContainingItemView(findText(store, screen.getString(R.string.widget_button)));
        TextView price = row.findViewById(R.id.desc);

        assertEquals(String.valueOf(WidgetType.BUTTON.getEnergyCost()), price.getText().toString());
        Drawable mark = price.getCompoundDrawablesRelative()[0];
        assertNotNull(mark);
        Drawable expected = screen.getDrawable(R.drawable.icn_power_symbol_price);
        assertEquals(expected.getIntrinsicWidth(), mark.getIntrinsicWidth());
        AppTheme theme = ThemeManager.getInstance().getThemeForProject(project);
        assertEquals(new PorterDuffColorFilter(theme.parseColor(theme.widgetBox.getWidgetEnergyIconColor()),
                PorterDuff.Mode.SRC_ATOP), mark.getColorFilter());
    }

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
