/*
 * Exercises the project dashboard in SharedProjectActivity against a local ZenbefenServer, acting
 * as both the user and the device. run adds widgets, stores the project, opens it and presses
 * play, then waits until the server marks it active. The device side is driven through the
 * server's HTTP pin API at deviceUrl, either writing values and properties or reading what
 * controls wrote. Results on screen are found by searching the view tree with findText and
 * findView, and every asynchronous effect is polled with Screens.waitFor. Ids and rows are set by
 * hand so widgets sharing a project get distinct ids and, where needed, their own rows.
 */
package cc.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.activity.SharedProjectActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.model.widget.controllers.RGB;
import com.zenbefen.android.model.widget.controllers.Slider;
import com.zenbefen.android.model.widget.controllers.Step;
import com.zenbefen.android.model.widget.displays.LCD;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.model.widget.displays.ValueDisplay;
import com.zenbefen.android.model.widget.other.Image;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.zenbefen.android.widget.dashboard.views.lcd.LCDView;
import com.zenbefen.android.widget.slider.SliderView;
import com.zenbefen.android.widget.themed.color.ColorPickerLayout;

import app.ui.palette.ColorPalette;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import server.ZenbefenServer;

@RunWith(RobolectricTestRunner.class)
public class ProjectScreenTest {

    private static final String LOGIN = "user@example.com";

    private ZenbefenServer server;
    /**
     * The project setUp stores; tests add widgets to this same object before sending it again.
     */
    private Project project;

    @Before
    public void setUp() throws Exception {
        server = Screens.signIn(new ZenbefenServer(0), LOGIN);
        project = Screens.homeProject();
        Screens.send(new CreateProjectAction(project));
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("Home")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SharedProjectActivity open() {
        // Opens the dashboard for the project id without running it.
        return Robolectric.buildActivity(SharedProjectActivity.class,
                new Intent().putExtra("id", project.getId())).setup().get();
    }

    /** Opens the project with the widgets and runs it. */
    private DashboardLayout run(Widget... widgets) {
        for (Widget widget : widgets) {
            project.addWidget(widget);
        }
        // The whole project, widgets included, is sent again before the screen opens.
        Screens.send(new CreateProjectAction(project));
        SharedProjectActivity screen = open();
        // Presses play through the options-menu handler, with no real menu.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_play));
        // The screen marks the project active before the server does, and the server pushes values
        // only to the sessions that have it active.
        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("\"isActive\":true")));
        return screen.findViewById(R.id.layout_dashboard);
    }

    /** The HTTP pin API address of the project's device on the server stand-in. */
    private String deviceUrl() {
        // Takes the token of the first device of the first stored project; the base URL has no
        // trailing slash, so callers append paths such as /update/v2?value=42.
        JsonObject device = JsonParser.parseString(server.getProfileJson(LOGIN)).getAsJsonObject()
                .getAsJsonArray("dashBoards").get(0).getAsJsonObject().getAsJsonArray("devices").get(0).getAsJsonObject();
        return "http://127.0.0.1:" + server.getHttpPort() + "/" + device.get("token").getAsString();
    }

    private SharedProjectActivity addFromStore(int titleResId) {
        SharedProjectActivity screen = open();
        // The widget store must show its list before a row can be picked.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_widget));
        RecyclerView store = screen.findViewById(R.id.widget_store);
        assertEquals(View.VISIBLE, store.getVisibility());
        // Measured and laid out by hand so the store binds its rows; a row is found by its title
        // text and clicked to place that widget.
        store.measure(0, 0);
        store.layout(0, 0, 1080, 20000);
        store.findContainingItemView(findText(store, screen.getString(titleResId))).performClick();
        return screen;
    }

    @Test
    public void widgetFromTheStoreIsPlacedAndStored() {
        addFromStore(R.string.widget_button);

        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("BUTTON")));
        assertEquals(1, project.getWidgetsByType(WidgetType.BUTTON).length);
        // Placing a widget takes its energy cost off the server's starting amount, as the app
        // reports it.
        assertEquals(ZenbefenServer.INITIAL_ENERGY - WidgetType.BUTTON.getEnergyCost(),
                ((App) RuntimeEnvironment.getApplication()).getEnergy());
    }

    @Test
    public void runningProjectShowsDeviceValuesAndWritesControls() throws Exception {
        ValueDisplay display = (ValueDisplay) WidgetType.DIGIT4_DISPLAY.createWidget();
        display.setId(1);
        display.setPin(2, PinType.VIRTUAL, false);
        Button button = (Button) WidgetType.BUTTON.createWidget();
        button.setId(2);
        button.setY(2);
        button.setPin(1, PinType.VIRTUAL, false);
        DashboardLayout dashboard = run(display, button);

        String base = deviceUrl();
        // Writes 42 to V2 as the device would; the four-digit display on V2 must show it.
        new URL(base + "/update/v2?value=42").openStream().close();
        assertTrue(Screens.waitFor(() -> findText(dashboard.findView(display), "42") != null));

        View buttonView = dashboard.findView(button);
        // A press at (1, 1) in the button's own coordinates; the button then writes 1 to V1, which
        // reads back as ["1"].
        buttonView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        buttonView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(Screens.waitFor(() -> "[\"1\"]".equals(read(base + "/get/v1"))));
    }

    @Test
    public void sliderDraggedWritesItsPin() {
        Slider slider = (Slider) WidgetType.SLIDER.createWidget();
        slider.setId(1);
        slider.setPin(3, PinType.VIRTUAL, false);
        DashboardLayout dashboard = run(slider);

        SliderView view = findView(dashboard.findView(slider), SliderView.class);
        View thumb = view.getChildAt(0);
        float y = view.getHeight() / 2f;
        // Presses the thumb at its centre, drags to the right edge and releases; the test expects
        // the end value 255 on V3.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, thumb.getLeft() + thumb.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, view.getWidth(), y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
        String base = deviceUrl();
        assertTrue(Screens.waitFor(() -> "[\"255\"]".equals(read(base + "/get/v3"))));
    }

    @Test
    public void stepTappedWritesItsPinAndLoops() {
        Step step = (Step) WidgetType.STEP.createWidget();
        step.setId(1);
        step.setPin(4, PinType.VIRTUAL, false);
        // With max 2 and looping on, three presses step through 1 and 2 and then wrap to 0,
        // assuming counting starts at 0 as the expected value implies.
        step.setMax(2);
        step.setLoopOn(true);
        View plus = findText(run(step).findView(step), "+");

        for (int i = 0; i < 3; i++) {
            plus.performClick();
        }
        String base = deviceUrl();
        assertTrue(Screens.waitFor(() -> "[\"0\"]".equals(read(base + "/get/v4"))));
    }

    @Test
    public void rgbWritesSplitPinsOrOneMergedPin() {
        RGB split = (RGB) WidgetType.RGB.createWidget();
        split.setId(1);
        RGB merged = (RGB) WidgetType.RGB.createWidget();
        merged.setId(2);
        merged.setY(4);
        merged.setSplit(false);
        // The split widget writes its channels to V5, V6 and V7; the merged one has all three pins
        // on V8 and sends a single three-value array there.
        for (int i = 0; i < 3; i++) {
            split.setPin(i, new Pin(5 + i, PinType.VIRTUAL));
            merged.setPin(i, new Pin(8, PinType.VIRTUAL));
        }
        DashboardLayout dashboard = run(split, merged);

        // Tapping the first child of each colour picker picks palette colour 0 of the project's
        // theme.
        findView(dashboard.findView(split), ColorPickerLayout.class).getChildAt(0).performClick();
        findView(dashboard.findView(merged), ColorPickerLayout.class).getChildAt(0).performClick();
        int color = new ColorPalette(ThemeManager.getInstance().getThemeForProject(project), false).getColor(0);
        String base = deviceUrl();
        assertTrue(Screens.waitFor(() -> ("[\"" + Color.red(color) + "\",\"" + Color.green(color) + "\",\"" + Color.blue(color) + "\"]")
                .equals(read(base + "/get/v8"))));
        // V7, the split widget's third pin, holds only the blue channel.
        assertEquals("[\"" + Color.blue(color) + "\"]", read(base + "/get/v7"));
    }

    @Test
    public void labeledDisplayShowsItsFormat() throws Exception {
        LabeledValueDisplay display = (LabeledValueDisplay) WidgetType.LABELED_VALUE_DISPLAY.createWidget();
        display.setId(1);
        display.setPin(2, PinType.VIRTUAL, false);
        // The /pin/ marker is replaced by the pin value, so 21 shows as Hum 21 %.
        display.setValueFormatting("Hum /pin/ %");
        DashboardLayout dashboard = run(display);

        new URL(deviceUrl() + "/update/v2?value=21").openStream().close();
        assertTrue(Screens.waitFor(() -> findText(dashboard.findView(display), "Hum 21 %") != null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void advancedLcdPrintsTheDeviceTextAtItsColumnAndRow() throws Exception {
        LCD lcd = (LCD) WidgetType.LCD.createWidget();
        lcd.setId(1);
        lcd.setAdvancedMode(true);
        lcd.setPin(0, new Pin(2, PinType.VIRTUAL));
        DashboardLayout dashboard = run(lcd);

        // The hardware message asks for Hi to be printed at column 3, row 1; it is URL-encoded so
        // it passes intact as a query value.
        new URL(deviceUrl() + "/update/v2?value=" + URLEncoder.encode(HardwareMessage.create("p", 3, 1, "Hi"), "UTF-8"))
                .openStream().close();
        // The LCD draws its 32 cells in order, row 0 then row 1, one character each.
        LCDView view = findView(dashboard.findView(lcd), LCDView.class);
        StringBuilder drawn = new StringBuilder();
        // A Canvas that records, in call order, the text of each drawText call instead of drawing
        // it.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        };
        assertTrue(Screens.waitFor(() -> {
            // Each poll clears the record and redraws, since the update may not have arrived yet.
            drawn.setLength(0);
            view.draw(canvas);
            // Expected: 16 spaces for row 0, then row 1 as 3 spaces, Hi and 11 spaces, 32
            // characters in all.
            return String.format("%16s%-16s", "", "   Hi").contentEquals(drawn);
        }));
    }

    @Test
    public void imageShowsTheUrlItsPinPicks() throws Exception {
        // Picasso takes its context from PicassoProvider, so the provider is set up under the
        // app-id-based authority before any image loads.
        Robolectric.setupContentProvider(PicassoProvider.class, "cc.zenbefen.com.squareup.picasso");
        Image image = (Image) WidgetType.IMAGE.createWidget();
        image.setId(1);
        image.setPin(4, PinType.VIRTUAL, false);
        // The images are told apart by width: 3 pixels for the first URL, 5 for the second.
        image.setUrls(new String[]{png(3), png(5)});
        DashboardLayout dashboard = run(image);

        ImageView view = findView(dashboard.findView(image), ImageView.class);
        // The first URL shows before any write; pin value 2 switches to the second, so values
        // count from 1.
        assertTrue(Screens.waitFor(() -> ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 3));
        new URL(deviceUrl() + "/update/v4?value=2").openStream().close();
        assertTrue(Screens.waitFor(() -> ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 5));
    }

    @Test
    public void propertiesTheDeviceSetsChangeItsWidget() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "cc.zenbefen.com.squareup.picasso");
        Image image = (Image) WidgetType.IMAGE.createWidget();
        image.setId(1);
        image.setPin(7, PinType.VIRTUAL, false);
        image.setUrls(new String[]{png(3)});
        DashboardLayout dashboard = run(image);

        String base = deviceUrl();
        // The label property sets the caption text on the widget.
        new URL(base + "/property/v7/label?value=Gate%20cam").openStream().close();
        assertTrue(Screens.waitFor(() -> findText(dashboard.findView(image), "Gate cam") != null));
        // A NUL-joined list of three URLs replaces the one-entry list, so value 2 then picks the
        // 7-pixel image.
        String urls = png(5) + "\0" + png(7) + "\0" + png(9);
        new URL(base + "/property/v7/urls?value=" + URLEncoder.encode(urls, "UTF-8")).openStream().close();
        new URL(base + "/update/v7?value=2").openStream().close();
        ImageView view = findView(dashboard.findView(image), ImageView.class);
        // The drawable's type is checked first because it may be something else while the new
        // image loads.
        assertTrue(Screens.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 7));
    }

    @Test
    public void deviceGoingOnlineAndOfflineIsShown() throws Exception {
        // There are no widgets; only the device's status messages are checked, searched across the
        // whole window.
        View screen = run().getRootView();
        String base = deviceUrl();
        // Fetching /project is what brings the device online here; /offline below takes it offline
        // again.
        new URL(base + "/project").openStream().close();
        assertTrue(Screens.waitFor(() -> findText(screen, "Home is online") != null));
        assertEquals(Status.ONLINE, project.getDevice(0).getStatus());
        new URL(base + "/offline").openStream().close();
        assertTrue(Screens.waitFor(() -> findText(screen, "Home went offline") != null));
    }

    /** A file:// URL of a PNG the given pixels wide. */
    private static String png(int width) throws java.io.IOException {
        // Each call writes a new temporary file that is removed when the JVM exits; the image is 2
        // pixels high and all black.
        File file = File.createTempFile("image", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(width, 2, BufferedImage.TYPE_INT_RGB), "png", file);
        return "file://" + file.getAbsolutePath();
    }

    @Test
    public void verticalSliderFromTheStoreHasItsDeclaredSize() {
        addFromStore(R.string.widget_vertical_slider);

        assertTrue(Screens.waitFor(() -> server.getProfileJson(LOGIN).contains("VERTICAL_SLIDER")));
        Widget slider = project.getWidgetsByType(WidgetType.VERTICAL_SLIDER)[0];
        // The store places a vertical slider 2 cells wide and 4 high.
        assertEquals(2, slider.getWidth());
        assertEquals(4, slider.getHeight());
    }

    @Test
    public void projectWithAWidgetBelowTheGridOpensAndShowsTheOthers() {
        Button below = (Button) WidgetType.BUTTON.createWidget();
        below.setId(1);
        // y 95 puts this button below the grid; the project is only opened, not run, and the other
        // two widgets must still be drawn.
        below.setY(95);
        ValueDisplay display = (ValueDisplay) WidgetType.DIGIT4_DISPLAY.createWidget();
        display.setId(2);
        Button button = (Button) WidgetType.BUTTON.createWidget();
        button.setId(3);
        button.setY(2);
        project.addWidget(below);
        project.addWidget(display);
        project.addWidget(button);
        Screens.send(new CreateProjectAction(project));

        DashboardLayout dashboard = open().findViewById(R.id.layout_dashboard);
        assertTrue(dashboard.findView(display) != null);
        assertTrue(dashboard.findView(button) != null);
    }

    private static <T extends View> T findView(View view, Class<T> type) {
        // Depth-first search that returns the first view of the given type, the starting view
        // included; the loop condition stops at leaves.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findView(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String read(String url) {
        // Returns the body as UTF-8, or null on any IOException, including HTTP error statuses; a
        // null never equals the expected text, so the waits keep polling.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    private static View findText(View view, String text) {
        // Depth-first match on the exact text, returning the first hit in child order, or null.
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
