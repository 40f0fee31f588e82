/*
 * Maps each widget type to the settings activity that edits it and to the drawable shown as its
 * illustration. The two lookups handle unknown types differently: getEditActivityClass throws a
 * RuntimeException for any type it does not list, while getIllustrationRes returns -1. Some edited
 * types have no illustration case and so get -1. Several types share one illustration, for example
 * both slider orientations, both level displays and every sensor type.
 */
package app.qrshare;

import cc.zenbefen.R;
import cc.zenbefen.activity.settings.AbstractEditActivity;
import cc.zenbefen.activity.settings.AccelerometerSensorEditActivity;
import cc.zenbefen.activity.settings.BarometerSensorEditActivity;
import cc.zenbefen.activity.settings.BluetoothEditActivity;
import cc.zenbefen.activity.settings.BluetoothSerialEditActivity;
import cc.zenbefen.activity.settings.BridgeEditActivity;
import cc.zenbefen.activity.settings.ButtonEditActivity;
import cc.zenbefen.activity.settings.DeviceSelectorEditActivity;
import cc.zenbefen.activity.settings.WelteRaEditActivity;
import cc.zenbefen.activity.settings.EventorEditActivity;
import cc.zenbefen.activity.settings.GPSStreamEditActivity;
import cc.zenbefen.activity.settings.GPSTriggerEditActivity;
import cc.zenbefen.activity.settings.GaugeEditActivity;
import cc.zenbefen.activity.settings.GravitySensorEditActivity;
import cc.zenbefen.activity.settings.HumiditySensorEditActivity;
import cc.zenbefen.activity.settings.ImageEditActivity;
import cc.zenbefen.activity.settings.LCDEditActivity;
import cc.zenbefen.activity.settings.LabeledValueDisplayEditActivity;
import cc.zenbefen.activity.settings.LedEditActivity;
import cc.zenbefen.activity.settings.LevelDisplayEditActivity;
import cc.zenbefen.activity.settings.LightSensorEditActivity;
import cc.zenbefen.activity.settings.LinkButtonEditActivity;
import cc.zenbefen.activity.settings.MailEditActivity;
import cc.zenbefen.activity.settings.MapEditActivity;
import cc.zenbefen.activity.settings.MenuEditActivity;
import cc.zenbefen.activity.settings.NotificationEditActivity;
import cc.zenbefen.activity.settings.NumberInputEditActivity;
import cc.zenbefen.activity.settings.OneAxisJoystickEditActivity;
import cc.zenbefen.activity.settings.PlayerEditActivity;
import cc.zenbefen.activity.settings.ProximitySensorEditActivity;
import cc.zenbefen.activity.settings.RGBEditActivity;
import cc.zenbefen.activity.settings.RTCEditActivity;
import cc.zenbefen.activity.settings.ReportingWidgetEditActivity;
import cc.zenbefen.activity.settings.SegmentedControlEditActivity;
import cc.zenbefen.activity.settings.SliderEditActivity;
import cc.zenbefen.activity.settings.StepEditActivity;
import cc.zenbefen.activity.settings.StyledButtonEditActivity;
import cc.zenbefen.activity.settings.SuperGraphEditActivity;
import cc.zenbefen.activity.settings.SwitchEditActivity;
import cc.zenbefen.activity.settings.TableEditActivity;
import cc.zenbefen.activity.settings.TabsEditActivity;
import cc.zenbefen.activity.settings.TemperatureSensorEditActivity;
import cc.zenbefen.activity.settings.TerminalEditActivity;
import cc.zenbefen.activity.settings.TextEditActivity;
import cc.zenbefen.activity.settings.TextInputEditActivity;
import cc.zenbefen.activity.settings.TimeInputEditActivity;
import cc.zenbefen.activity.settings.TimerEditActivity;
import cc.zenbefen.activity.settings.TwitterEditActivity;
import cc.zenbefen.activity.settings.TwoAxisJoystickEditActivity;
import cc.zenbefen.activity.settings.ValueDisplayEditActivity;
import cc.zenbefen.activity.settings.VerticalLevelDisplayEditActivity;
import cc.zenbefen.activity.settings.VerticalSliderEditActivity;
import cc.zenbefen.activity.settings.VerticalStepEditActivity;
import cc.zenbefen.activity.settings.VideoEditActivity;
import cc.zenbefen.activity.settings.WebHookEditActivity;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

public class WidgetEditorMapper {

    /**
     * Every case returns its own editor class, none shared between types. A null widgetType makes
     * the enum switch throw a NullPointerException before any case is checked.
     */
    public static Class<? extends AbstractEditActivity<? extends Widget>> getEditActivityClass(WidgetType widgetType) {
        switch (widgetType) {
            case BUTTON:
                return ButtonEditActivity.class;
            case RGB:
                return RGBEditActivity.class;
            case SLIDER:
                return SliderEditActivity.class;
            case VERTICAL_SLIDER:
                return VerticalSliderEditActivity.class;
            case LED:
                return LedEditActivity.class;
            case RTC:
                return RTCEditActivity.class;
            case DIGIT4_DISPLAY:
                return ValueDisplayEditActivity.class;
            case TIMER:
                return TimerEditActivity.class;
            case TIME_INPUT:
                return TimeInputEditActivity.class;
            case NOTIFICATION:
                return NotificationEditActivity.class;
            case TWITTER:
                return TwitterEditActivity.class;
            case EMAIL:
                return MailEditActivity.class;
            case TERMINAL:
                return TerminalEditActivity.class;
            case GAUGE:
                return GaugeEditActivity.class;
            case LCD:
                return LCDEditActivity.class;
            case BRIDGE:
                return BridgeEditActivity.class;
            case TWO_AXIS_JOYSTICK:
                return TwoAxisJoystickEditActivity.class;
            case ONE_AXIS_JOYSTICK:
                return OneAxisJoystickEditActivity.class;
            case LABELED_VALUE_DISPLAY:
                return LabeledValueDisplayEditActivity.class;
            case MENU:
                return MenuEditActivity.class;
            case TABS:
                return TabsEditActivity.class;
            case BLUETOOTH:
                return BluetoothEditActivity.class;
            case BLUETOOTH_SERIAL:
                return BluetoothSerialEditActivity.class;
            case VIDEO:
                return VideoEditActivity.class;
            case EVENTOR:
                return EventorEditActivity.class;
            case TABLE:
                return TableEditActivity.class;
            case PLAYER:
                return PlayerEditActivity.class;
            case WEBHOOK:
                return WebHookEditActivity.class;
            case MAP:
                return MapEditActivity.class;

            // Each sensor and GPS type has its own editor here, unlike getIllustrationRes, where
            // they all share one drawable.
            case LIGHT:
                return LightSensorEditActivity.class;
            case TEMPERATURE:
                return TemperatureSensorEditActivity.class;
            case PROXIMITY:
                return ProximitySensorEditActivity.class;
            case ACCELEROMETER:
                return AccelerometerSensorEditActivity.class;
            case GRAVITY:
                return GravitySensorEditActivity.class;
            case BAROMETER:
                return BarometerSensorEditActivity.class;
            case HUMIDITY:
                return HumiditySensorEditActivity.class;
            case GPS_TRIGGER:
                return GPSTriggerEditActivity.class;
            case GPS_STREAMING:
                return GPSStreamEditActivity.class;

            // Several editors are named differently from their type, such as ENHANCED_GRAPH to
            // SuperGraphEditActivity, REPORT to ReportingWidgetEditActivity and DEVICE_TILES to
            // WelteRaEditActivity, so trace an editor by its case, not by its name.
            case ENHANCED_GRAPH:
                return SuperGraphEditActivity.class;
            case STYLED_BUTTON:
                return StyledButtonEditActivity.class;
            case NUMBER_INPUT:
                return NumberInputEditActivity.class;
            case TEXT_INPUT:
                return TextInputEditActivity.class;
            case DEVICE_SELECTOR:
                return DeviceSelectorEditActivity.class;
            case LEVEL_DISPLAY:
                return LevelDisplayEditActivity.class;
            case VERTICAL_LEVEL_DISPLAY:
                return VerticalLevelDisplayEditActivity.class;
            case STEP:
                return StepEditActivity.class;
            case VERTICAL_STEP:
                return VerticalStepEditActivity.class;
            case SEGMENTED_CONTROL:
                return SegmentedControlEditActivity.class;
            case DEVICE_TILES:
                return WelteRaEditActivity.class;
            case REPORT:
                return ReportingWidgetEditActivity.class;
            case IMAGE:
                return ImageEditActivity.class;
            case LINK_BUTTON:
                return LinkButtonEditActivity.class;
            case TEXT:
                return TextEditActivity.class;
            case SWITCH:
                return SwitchEditActivity.class;
            default:
                // A WidgetType constant with no case here compiles but fails at runtime on this
                // call, with the type name in the message.
                throw new RuntimeException("Not supported widgetType=" + widgetType.toString() + ". please fix! ");
        }
    }

    /**
     * Returns a drawable resource id or -1. Types that have an editor but no case here, namely
     * ONE_AXIS_JOYSTICK, IMAGE, LINK_BUTTON, TEXT and SWITCH, fall through to -1.
     */
    public static int getIllustrationRes(WidgetType widgetType) {
        switch (widgetType) {
            case BUTTON:
                return R.drawable.img_button_illustration;
            case RGB:
                return R.drawable.img_zergba_illustration;
            case SLIDER:
            // Fall-through groups share one drawable: both slider orientations here, and below the
            // two value displays, the two time widgets, the two Bluetooth types, the two level
            // displays and the two step types.
            case VERTICAL_SLIDER:
                return R.drawable.img_slider_illustration;
            case LED:
                return R.drawable.img_led_illustration;
            case RTC:
                return R.drawable.img_rtc_illustration;
            case LABELED_VALUE_DISPLAY:
            case DIGIT4_DISPLAY:
                return R.drawable.img_value_display_illustration;
            case TIME_INPUT:
            case TIMER:
                return R.drawable.img_timer_illustration;
            case NOTIFICATION:
                return R.drawable.img_notification_illustration;
            case TWITTER:
                return R.drawable.img_twitter_illustration;
            case EMAIL:
                return R.drawable.img_mail_illustration;
            case TERMINAL:
                return R.drawable.img_terminal_illustration;
            case GAUGE:
                return R.drawable.img_gauge_illustration;
            case LCD:
                return R.drawable.img_lcd_illustration;
            case BRIDGE:
                return R.drawable.img_bridge_illustration;
            // Only the two-axis joystick has a case; ONE_AXIS_JOYSTICK has none and gets -1.
            case TWO_AXIS_JOYSTICK:
                return R.drawable.img_joystick_illustration;
            case TABS:
                return R.drawable.img_tabs_illustration;
            case MENU:
                return R.drawable.img_menu_illustration;
            case BLUETOOTH:
            case BLUETOOTH_SERIAL:
                return R.drawable.img_ble_illustration;
            case VIDEO:
                return R.drawable.img_video_illustration;
            case EVENTOR:
                return R.drawable.img_eventor_illustration;
            case TABLE:
                return R.drawable.img_table_illustration;
            case PLAYER:
                return R.drawable.img_player_illustration;
            case WEBHOOK:
                return R.drawable.img_webhook_illustration;
            case MAP:
                return R.drawable.img_map_illustration;


            // All nine sensor and GPS types share the one generic sensor drawable.
            case LIGHT:
            case TEMPERATURE:
            case PROXIMITY:
            case ACCELEROMETER:
            case GRAVITY:
            case BAROMETER:
            case HUMIDITY:
            case GPS_TRIGGER:
            case GPS_STREAMING:
                return R.drawable.img_sensor_illustration;

            case ENHANCED_GRAPH:
                return R.drawable.img_graph_illustration;
            case STYLED_BUTTON:
                return R.drawable.img_styled_button_illustration;
            case NUMBER_INPUT:
                return R.drawable.img_numeric_input_illustration;
            case TEXT_INPUT:
                return R.drawable.img_text_input_illustration;
            case DEVICE_SELECTOR:
                return R.drawable.img_deviceselector_illustration;
            case VERTICAL_LEVEL_DISPLAY:
            case LEVEL_DISPLAY:
                return R.drawable.img_level_illustration;
            case VERTICAL_STEP:
            case STEP:
                return R.drawable.img_step_illustration;
            case SEGMENTED_CONTROL:
                return R.drawable.img_segmented_illustration;
            case DEVICE_TILES:
                return R.drawable.img_tiles_illustration;
            case REPORT:
                return R.drawable.img_report_illustration;
            default:
                // -1 marks a missing illustration and is not a valid resource id, so callers
                // should check for it before resolving it as a drawable.
                return -1;
        }
    }

}
