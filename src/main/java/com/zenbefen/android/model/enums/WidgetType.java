/*
 * Describes every widget kind in one constant table. Each constant's arguments fix its model
 * class, title, group, pin direction, energy price, default width and height, default maximum, and
 * a bitmask of features. All the accessors below read only this table, so nothing changes after
 * the enum loads. find turns a JSON name into a constant, and createWidget turns a constant into a
 * widget sized from the table. getNotSupportedWithList uses the SERVER_ONLY bit to keep Bluetooth
 * widgets and server-side widgets out of the same project.
 */
package com.zenbefen.android.model.enums;

import com.zenbefen.android.model.additional.Size;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.filter.PinFilter;
import com.zenbefen.android.model.filter.PinFilterFactory;
import com.zenbefen.android.model.widget.NotSupportedWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.model.widget.controllers.OneAxisJoystick;
import com.zenbefen.android.model.widget.controllers.RGB;
import com.zenbefen.android.model.widget.controllers.Slider;
import com.zenbefen.android.model.widget.controllers.Step;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.controllers.Switch;
import com.zenbefen.android.model.widget.controllers.Timer;
import com.zenbefen.android.model.widget.controllers.TwoAxisJoystick;
import com.zenbefen.android.model.widget.displays.Gauge;
import com.zenbefen.android.model.widget.displays.LCD;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.model.widget.displays.Led;
import com.zenbefen.android.model.widget.displays.LevelDisplay;
import com.zenbefen.android.model.widget.displays.Terminal;
import com.zenbefen.android.model.widget.displays.ValueDisplay;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.model.widget.interfaces.Menu;
import com.zenbefen.android.model.widget.interfaces.NumberInput;
import com.zenbefen.android.model.widget.interfaces.SegmentedControl;
import com.zenbefen.android.model.widget.interfaces.Table;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.model.widget.interfaces.Text;
import com.zenbefen.android.model.widget.interfaces.TextInput;
import com.zenbefen.android.model.widget.interfaces.TimeInput;
import com.zenbefen.android.model.widget.interfaces.map.Map;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.notifications.Mail;
import com.zenbefen.android.model.widget.notifications.Notification;
import com.zenbefen.android.model.widget.notifications.Twitter;
import com.zenbefen.android.model.widget.other.Bluetooth;
import com.zenbefen.android.model.widget.other.BluetoothSerial;
import com.zenbefen.android.model.widget.other.Bridge;
import com.zenbefen.android.model.widget.other.Image;
import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.model.widget.other.Player;
import com.zenbefen.android.model.widget.other.RTC;
import com.zenbefen.android.model.widget.other.eventor.Eventor;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;
import com.zenbefen.android.model.widget.other.webhook.WebHook;
import com.zenbefen.android.model.widget.sensors.AccelerometerSensor;
import com.zenbefen.android.model.widget.sensors.BarometerSensor;
import com.zenbefen.android.model.widget.sensors.GPSStream;
import com.zenbefen.android.model.widget.sensors.GPSTrigger;
import com.zenbefen.android.model.widget.sensors.GravitySensor;
import com.zenbefen.android.model.widget.sensors.HumiditySensor;
import com.zenbefen.android.model.widget.sensors.LightSensor;
import com.zenbefen.android.model.widget.sensors.ProximitySensor;
import com.zenbefen.android.model.widget.sensors.TemperatureSensor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cc.zenbefen.R;

import static com.zenbefen.android.model.enums.WidgetGroup.CONTROLLERS;
import static com.zenbefen.android.model.enums.WidgetGroup.DISPLAYS;
import static com.zenbefen.android.model.enums.WidgetGroup.INTERFACE;
import static com.zenbefen.android.model.enums.WidgetGroup.NOTIFICATIONS;
import static com.zenbefen.android.model.enums.WidgetGroup.OTHER;
import static com.zenbefen.android.model.enums.WidgetGroup.SENSORS;

/**
 * Every kind of project widget. The name is the "type" value in JSON. Each type knows its model
 * class, its title, its widget box group and price in energy, its default size on the grid, the
 * direction and range of its pins, and a set of feature flags.
 */
public enum WidgetType {

    // controllers
    BUTTON(Button.class, R.string.widget_button, CONTROLLERS, PinMode.IN, 200, 2, 2, 1, F.ANALOG_AS_DIGITAL | F.GRADIENT | F.TAG | F.SELECTOR),
    /**
     * Arguments run: class, title, group, pin mode, energy cost, width, height, default maximum,
     * flags. So STYLED_BUTTON costs 300 energy, opens at 2 by 2 cells, defaults to a maximum of 1
     * and, unlike BUTTON, has no gradient.
     */
    STYLED_BUTTON(StyledButton.class, R.string.widget_styled_button, CONTROLLERS, PinMode.IN, 300, 2, 2, 1, F.ANALOG_AS_DIGITAL | F.TAG | F.SELECTOR),
    /**
     * A default maximum of 1 with ANALOG_AS_DIGITAL makes the switch an on/off control on a 2 by 1
     * footprint.
     */
    SWITCH(Switch.class, R.string.widget_switch, CONTROLLERS, PinMode.IN, 300, 2, 1, 1, F.ANALOG_AS_DIGITAL | F.TAG | F.SELECTOR),
    /**
     * Sliders carry PWM rather than ANALOG_RANGE, so getDefaultMaxValue returns 255 here whatever
     * board is given.
     */
    SLIDER(Slider.class, R.string.widget_slider, CONTROLLERS, PinMode.IN, 200, 8, 1, 255, F.PWM | F.TAG | F.SELECTOR),
    /**
     * Same model class as SLIDER; only the constant, its title and the 2 by 4 footprint tell the
     * two apart.
     */
    VERTICAL_SLIDER(Slider.class, R.string.widget_vertical_slider, CONTROLLERS, PinMode.IN, 200, 2, 4, 255, F.PWM | F.TAG | F.SELECTOR),
    STEP(Step.class, R.string.widget_step, CONTROLLERS, PinMode.IN, 500, 4, 1, 255, F.PWM | F.TAG | F.SELECTOR),
    VERTICAL_STEP(Step.class, R.string.widget_vertical_step, CONTROLLERS, PinMode.IN, 500, 2, 2, 255, F.PWM | F.TAG | F.SELECTOR),
    /**
     * TIMER has neither TAG nor SELECTOR, and SERVER_ONLY places it on the Bluetooth exclusion
     * lists.
     */
    TIMER(Timer.class, R.string.widget_timer, CONTROLLERS, PinMode.IN, 200, 4, 1, 1, F.ANALOG_AS_DIGITAL | F.SERVER_ONLY),
    /**
     * RGB combines PWM range 0..255 with gradient support on a 4 by 4 footprint.
     */
    RGB(RGB.class, R.string.widget_rgb, CONTROLLERS, PinMode.IN, 400, 4, 4, 255, F.PWM | F.GRADIENT | F.TAG | F.SELECTOR),
    /**
     * Unlike TWO_AXIS_JOYSTICK it lacks TAG, so isTagSelectionSupported is false for it.
     */
    ONE_AXIS_JOYSTICK(OneAxisJoystick.class, R.string.widget_one_axis_joystick, CONTROLLERS, PinMode.IN, 400, 4, 4, 255, F.PWM | F.SELECTOR),
    TWO_AXIS_JOYSTICK(TwoAxisJoystick.class, R.string.widget_two_axis_joystick, CONTROLLERS, PinMode.IN, 400, 4, 4, 255, F.PWM | F.TAG | F.SELECTOR),

    // displays
    DIGIT4_DISPLAY(ValueDisplay.class, R.string.widget_value_display, DISPLAYS, PinMode.OUT, 100, 2, 1, 1023, F.ANALOG_RANGE | F.TITLE_OPTIONAL | F.SELECTOR),
    /**
     * ANALOG_RANGE means the board's analog read range is the default; 1023 applies only when no
     * board model is passed.
     */
    LABELED_VALUE_DISPLAY(LabeledValueDisplay.class, R.string.widget_labeled_value_display, DISPLAYS, PinMode.OUT, 400, 4, 1, 1023, F.ANALOG_RANGE | F.TITLE_OPTIONAL | F.SELECTOR),
    LED(Led.class, R.string.widget_led, DISPLAYS, PinMode.OUT, 100, 1, 1, 1023, F.ANALOG_RANGE | F.TITLE_OPTIONAL | F.SELECTOR),
    GAUGE(Gauge.class, R.string.widget_gauge, DISPLAYS, PinMode.OUT, 300, 4, 3, 1023, F.ANALOG_RANGE | F.GRADIENT | F.TITLE_OPTIONAL | F.SELECTOR),
    /**
     * LCD lacks TITLE_OPTIONAL, unlike the other value displays around it.
     */
    LCD(LCD.class, R.string.widget_lcd, DISPLAYS, PinMode.OUT, 400, 8, 3, 1023, F.ANALOG_RANGE | F.SELECTOR),
    LEVEL_DISPLAY(LevelDisplay.class, R.string.widget_level_display, DISPLAYS, PinMode.OUT, 200, 8, 1, 1023, F.ANALOG_RANGE | F.GRADIENT | F.TITLE_OPTIONAL | F.SELECTOR),
    VERTICAL_LEVEL_DISPLAY(LevelDisplay.class, R.string.widget_vertical_level_display, DISPLAYS, PinMode.OUT, 200, 2, 4, 1023, F.ANALOG_RANGE | F.GRADIENT | F.TITLE_OPTIONAL | F.SELECTOR),
    /**
     * GRAPH keeps its own name so JSON still maps to it, but it is built as NotSupportedWidget and
     * has neither selector nor optional title.
     */
    GRAPH(NotSupportedWidget.class, R.string.widget_graph, DISPLAYS, PinMode.OUT, 400, 8, 3, 1023, F.ANALOG_RANGE),
    /**
     * At 900 energy, the priciest display; SERVER_ONLY excludes it from projects with Bluetooth
     * widgets.
     */
    ENHANCED_GRAPH(SuperGraph.class, R.string.widget_enhanced_graph, DISPLAYS, PinMode.OUT, 900, 8, 4, 1023, F.ANALOG_RANGE | F.TITLE_OPTIONAL | F.SERVER_ONLY | F.SELECTOR),
    /**
     * VIRTUAL_ONLY makes getPinSupport and createFilter offer virtual pins alone.
     */
    TERMINAL(Terminal.class, R.string.widget_terminal, DISPLAYS, PinMode.OUT, 200, 8, 4, 1, F.VIRTUAL_ONLY | F.SELECTOR),
    /**
     * Neither VIRTUAL_ONLY nor SELECTOR is set, so all three pin kinds are offered and no selector
     * support is reported.
     */
    VIDEO(Video.class, R.string.widget_video, DISPLAYS, PinMode.OUT, 500, 8, 4, 1, F.TITLE_OPTIONAL),
    IMAGE(Image.class, R.string.widget_image, DISPLAYS, PinMode.OUT, 600, 8, 4, 1, F.TITLE_OPTIONAL | F.VIRTUAL_ONLY | F.SELECTOR),

    // notifications
    TWITTER(Twitter.class, R.string.widget_twitter, NOTIFICATIONS, PinMode.OUT, 1000, 2, 1, 1, F.SINGLE | F.SERVER_ONLY),
    /**
     * SINGLE allows one per project, and SERVER_ONLY keeps Bluetooth widgets out.
     */
    EMAIL(Mail.class, R.string.widget_email, NOTIFICATIONS, PinMode.OUT, 100, 2, 1, 1, F.SINGLE | F.SERVER_ONLY),
    NOTIFICATION(Notification.class, R.string.widget_notification, NOTIFICATIONS, PinMode.OUT, 400, 2, 1, 1, F.SINGLE | F.SERVER_ONLY),

    // interface
    TABS(Tabs.class, R.string.widget_tabs, INTERFACE, PinMode.OUT, 0, 8, 1, 1, F.SINGLE),
    /**
     * MENU sends to the hardware (IN) even though it sits in the interface group.
     */
    MENU(Menu.class, R.string.widget_menu, INTERFACE, PinMode.IN, 400, 4, 1, 1, F.VIRTUAL_ONLY | F.TAG | F.SELECTOR),
    TIME_INPUT(TimeInput.class, R.string.widget_time_input, INTERFACE, PinMode.IN, 200, 4, 1, 1, F.VIRTUAL_ONLY | F.TAG | F.SELECTOR),
    TEXT_INPUT(TextInput.class, R.string.widget_text_input, INTERFACE, PinMode.IN, 400, 8, 1, 1, F.VIRTUAL_ONLY | F.TAG | F.SELECTOR),
    NUMBER_INPUT(NumberInput.class, R.string.widget_number_input, INTERFACE, PinMode.IN, 400, 4, 1, 255, F.VIRTUAL_ONLY | F.TAG | F.SELECTOR),
    SEGMENTED_CONTROL(SegmentedControl.class, R.string.widget_segmented_control, INTERFACE, PinMode.IN, 400, 8, 1, 1, F.VIRTUAL_ONLY | F.TAG | F.SELECTOR),
    TABLE(Table.class, R.string.widget_table, INTERFACE, PinMode.OUT, 800, 8, 4, 1, F.VIRTUAL_ONLY | F.SELECTOR),
    /**
     * TEXT has no flags at all: every flag query is false and every pin kind is allowed.
     */
    TEXT(Text.class, R.string.widget_text, INTERFACE, PinMode.OUT, 100, 4, 1, 1, 0),
    MAP(Map.class, R.string.widget_map, INTERFACE, PinMode.OUT, 600, 8, 4, 1, F.VIRTUAL_ONLY | F.SELECTOR),
    DEVICE_SELECTOR(DeviceSelector.class, R.string.widget_device_selector, INTERFACE, PinMode.OUT, 1900, 4, 1, 1, F.SERVER_ONLY),
    /**
     * The costliest type at 5000, and the only one whose minimum size differs from its default: it
     * opens at 8 by 8 and getMinSize allows 8 by 4.
     */
    DEVICE_TILES(WelteRa.class, R.string.widget_device_tiles, INTERFACE, PinMode.OUT, 5000, 8, 8, 255, F.SINGLE | F.SERVER_ONLY),

    // sensors
    ACCELEROMETER(AccelerometerSensor.class, R.string.widget_accelerometer, SENSORS, PinMode.IN, 400, 2, 1, 1, F.VIRTUAL_ONLY | F.SINGLE),
    BAROMETER(BarometerSensor.class, R.string.widget_barometer, SENSORS, PinMode.IN, 300, 2, 1, 1, F.VIRTUAL_ONLY | F.SINGLE),
    GRAVITY(GravitySensor.class, R.string.widget_gravity, SENSORS, PinMode.IN, 400, 2, 1, 1, F.VIRTUAL_ONLY | F.SINGLE),
    HUMIDITY(HumiditySensor.class, R.string.widget_humidity, SENSORS, PinMode.IN, 300, 2, 1, 1, F.VIRTUAL_ONLY | F.SINGLE),
    LIGHT(LightSensor.class, R.string.widget_light, SENSORS, PinMode.IN, 300, 2, 1, 1, F.VIRTUAL_ONLY | F.SINGLE),
    PROXIMITY(ProximitySensor.class, R.string.widget_proximity, SENSORS, PinMode.IN, 300, 2, 1, 1, F.VIRTUAL_ONLY | F.SINGLE),
    TEMPERATURE(TemperatureSensor.class, R.string.widget_temperature, SENSORS, PinMode.IN, 300, 2, 1, 1, F.VIRTUAL_ONLY | F.SINGLE),
    GPS_STREAMING(GPSStream.class, R.string.widget_gps_streaming, SENSORS, PinMode.IN, 500, 2, 1, 1, F.VIRTUAL_ONLY | F.SINGLE),
    /**
     * Unlike the other sensors, GPS_TRIGGER is not VIRTUAL_ONLY, so all pin kinds are offered.
     */
    GPS_TRIGGER(GPSTrigger.class, R.string.widget_gps_trigger, SENSORS, PinMode.IN, 500, 2, 1, 1, F.SINGLE),

    // other
    BRIDGE(Bridge.class, R.string.widget_bridge, OTHER, PinMode.OUT, 100, 2, 1, 1, F.VIRTUAL_ONLY | F.SERVER_ONLY),
    RTC(RTC.class, R.string.widget_rtc, OTHER, PinMode.OUT, 100, 2, 1, 1, F.SINGLE | F.SERVER_ONLY),
    /**
     * Costs no energy; with BLUETOOTH_SERIAL it is one of the two types whose
     * getNotSupportedWithList returns every SERVER_ONLY type.
     */
    BLUETOOTH(Bluetooth.class, R.string.widget_bluetooth, OTHER, PinMode.OUT, 0, 2, 1, 1, F.SINGLE),
    BLUETOOTH_SERIAL(BluetoothSerial.class, R.string.widget_bluetooth_serial, OTHER, PinMode.OUT, 0, 2, 1, 1, F.SINGLE),
    EVENTOR(Eventor.class, R.string.widget_eventor, OTHER, PinMode.OUT, 500, 2, 1, 1, F.SINGLE | F.SERVER_ONLY),
    /**
     * WEBHOOK is IN, writing to its pin, despite sitting in the other group.
     */
    WEBHOOK(WebHook.class, R.string.widget_webhook, OTHER, PinMode.IN, 500, 2, 1, 1, F.VIRTUAL_ONLY | F.SERVER_ONLY),
    PLAYER(Player.class, R.string.widget_player, OTHER, PinMode.IN, 500, 4, 1, 1, F.VIRTUAL_ONLY | F.SELECTOR),
    LINK_BUTTON(LinkButton.class, R.string.widget_link_button, OTHER, PinMode.OUT, 200, 2, 1, 1, F.TITLE_OPTIONAL),
    REPORT(ReportingWidget.class, R.string.widget_report, OTHER, PinMode.OUT, 1500, 8, 1, 1, F.SINGLE | F.SERVER_ONLY),

    /**
     * The fallback that find returns for unknown names; with no flags and no doc file it has no
     * features.
     */
    NOT_SUPPORTED(NotSupportedWidget.class, R.string.widget_not_supported, OTHER, PinMode.OUT, 0, 2, 1, 1, 0);

    /**
     * Feature flags of a type.
     */
    private static final class F {
        /**
         * Each flag takes its own bit, so a type's flags combine with |; SLIDER's PWM | TAG |
         * SELECTOR is 8 + 64 + 128 = 200. A new flag needs the next free bit, 1 << 10.
         */
        static final int SINGLE = 1;
        static final int GRADIENT = 1 << 1;
        static final int ANALOG_AS_DIGITAL = 1 << 2;
        static final int PWM = 1 << 3;
        static final int ANALOG_RANGE = 1 << 4;
        static final int TITLE_OPTIONAL = 1 << 5;
        static final int TAG = 1 << 6;
        static final int SELECTOR = 1 << 7;
        static final int VIRTUAL_ONLY = 1 << 8;
        /** Works only through the server, so not with Bluetooth or BLE devices. */
        static final int SERVER_ONLY = 1 << 9;
    }

    /**
     * Kept in PinType's declaration order. getPinSupport hands these arrays out directly, so
     * callers must not write into them.
     */
    private static final PinType[] ALL_PINS = {PinType.DIGITAL, PinType.ANALOG, PinType.VIRTUAL};
    private static final PinType[] VIRTUAL_PINS = {PinType.VIRTUAL};

    private final Class<? extends Widget> widgetClass;
    private final int titleResId;
    private final WidgetGroup widgetGroup;
    private final PinMode pinMode;
    private final int energyCost;
    private final int width;
    private final int height;
    /**
     * Used as the maximum whenever ANALOG_RANGE is off or no board model is given.
     */
    private final int defaultMax;
    /**
     * The OR of F bits for this type, read only through has.
     */
    private final int flags;

    WidgetType(Class<? extends Widget> widgetClass, int titleResId, WidgetGroup widgetGroup, PinMode pinMode,
               int energyCost, int width, int height, int defaultMax, int flags) {
        this.widgetClass = widgetClass;
        this.titleResId = titleResId;
        this.widgetGroup = widgetGroup;
        this.pinMode = pinMode;
        this.energyCost = energyCost;
        this.width = width;
        this.height = height;
        this.defaultMax = defaultMax;
        this.flags = flags;
    }

    /**
     * By name; null or an unknown name gives NOT_SUPPORTED, so any JSON widget can be read.
     */
    public static WidgetType find(String name) {
        if (name != null) {
            for (WidgetType type : values()) {
                // Exact, case-sensitive match on the constant name: "SLIDER" finds SLIDER, while
                // "slider" falls through to NOT_SUPPORTED.
                if (type.name().equals(name)) {
                    return type;
                }
            }
        }
        return NOT_SUPPORTED;
    }

    public Class<? extends Widget> getWidgetClass() {
        return widgetClass;
    }

    /**
     * A new widget of this type with its defaults.
     */
    public Widget createWidget() {
        try {
            // newInstance needs an accessible no-argument constructor; when it fails, the checked
            // exceptions are rethrown unchecked with the type name.
            Widget widget = widgetClass.newInstance();
            // Vertical types share their class with the horizontal one, so the type and its size
            // are set here.
            widget.setType(this);
            widget.setWidth(width);
            widget.setHeight(height);
            return widget;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create widget " + name(), e);
        }
    }

    public PinFilter createFilter() {
        // The filter is built from getPinSupport, so VIRTUAL_ONLY types get a virtual-only filter.
        return PinFilterFactory.create(getPinSupport());
    }

    /**
     * The pin types the widget may use.
     */
    public PinType[] getPinSupport() {
        // TERMINAL gets only VIRTUAL; BUTTON gets DIGITAL, ANALOG and VIRTUAL.
        return has(F.VIRTUAL_ONLY) ? VIRTUAL_PINS : ALL_PINS;
    }

    public int getTitleResId() {
        return titleResId;
    }

    /**
     * Shown as the title hint when the title is left empty.
     */
    public int getEmptyTitleResId() {
        // Returns the same resource as getTitleResId.
        return titleResId;
    }

    public WidgetGroup getWidgetGroup() {
        return widgetGroup;
    }

    public PinMode getPinMode() {
        return pinMode;
    }

    public int getEnergyCost() {
        return energyCost;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Size getMinSize() {
        // Equal to the default size except for DEVICE_TILES, whose height may shrink from 8 to 4.
        return new Size(width, this == DEVICE_TILES ? 4 : height);
    }

    /**
     * Name of the widget's page in the online documentation.
     */
    public String getDocFileName() {
        // Locale.ROOT keeps the lower-casing independent of the phone's language, so
        // LABELED_VALUE_DISPLAY always gives "labeled_value_display.md".
        return this == NOT_SUPPORTED ? null : name().toLowerCase(Locale.ROOT) + ".md";
    }

    /**
     * Lowest value the widget's pins take by default.
     */
    public int getDefaultMinValue(HardwareModel model) {
        // GAUGE with a model gets that board's analog minimum; GAUGE without a model, and SLIDER
        // always, get 0.
        if (has(F.ANALOG_RANGE) && model != null) {
            return model.getArMin();
        }
        return 0;
    }

    /**
     * Highest value: the board's analog range for displays, 255 (PWM) for sliders and the like,
     * 1 for on/off widgets.
     */
    public int getDefaultMaxValue(HardwareModel model) {
        // GAUGE with a model gets the board's analog maximum and without one 1023; SLIDER gets 255
        // and SWITCH 1.
        if (has(F.ANALOG_RANGE) && model != null) {
            return model.getArMax();
        }
        return defaultMax;
    }

    /**
     * Widget types this one cannot share a project with. Bluetooth links reach the hardware
     * without the server, so they exclude the widgets that need it, and those exclude them.
     */
    public List<WidgetType> getNotSupportedWithList() {
        // A new list is built on each call, so the caller may change it.
        List<WidgetType> list = new ArrayList<>();
        // For BLUETOOTH this collects every SERVER_ONLY type, such as TIMER, EMAIL and REPORT.
        if (this == BLUETOOTH || this == BLUETOOTH_SERIAL) {
            for (WidgetType type : values()) {
                if (type.has(F.SERVER_ONLY)) {
                    list.add(type);
                }
            }
        } else if (has(F.SERVER_ONLY)) {
            // A SERVER_ONLY type such as EMAIL returns [BLUETOOTH, BLUETOOTH_SERIAL]; types with
            // neither role, such as SLIDER, return an empty list.
            Collections.addAll(list, BLUETOOTH, BLUETOOTH_SERIAL);
        }
        return list;
    }

    /**
     * Only one widget of this type per project.
     */
    public boolean isSingleSupported() {
        return has(F.SINGLE);
    }

    public boolean isGradientSupported() {
        return has(F.GRADIENT);
    }

    /**
     * Analog pins are driven as digital ones (on/off).
     */
    public boolean isAnalogAsDigitalSupported() {
        return has(F.ANALOG_AS_DIGITAL);
    }

    /**
     * A digital PWM pin is written as analog.
     */
    public boolean isPWMSupported() {
        return has(F.PWM);
    }

    public boolean isTitleOptional() {
        return has(F.TITLE_OPTIONAL);
    }

    public boolean isTagSelectionSupported() {
        return has(F.TAG);
    }

    public boolean isSelectorSelectionSupported() {
        return has(F.SELECTOR);
    }

    private boolean has(int flag) {
        // SLIDER's flags of 200 ANDed with PWM (8) give 8, so true; ANDed with SINGLE (1) give 0,
        // so false.
        return (flags & flag) != 0;
    }
}
