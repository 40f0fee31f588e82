/*
 * Names the texts of the widget editors, each equal to a string id in the app's generated R class.
 * They are grouped into mail and video prompts, Twitter status and Bluetooth messages.
 */
package ids;

import cc.zenbefen.R;

/**
 * Texts used by the exported app's widget editors.
 */
public final class StringRes {

    public static final int mail_header = R.string.title_mail_to;
    public static final int mail_hint = R.string.hint_mail_edit;
    public static final int error_email_invalid = R.string.error_email_validation_failed;
    public static final int video_header = R.string.title_video_custom_url;
    public static final int video_hint = R.string.hint_video_edit;

    /**
     * Twitter editor: the signed-in text and the text shown when Twitter cannot be set up.
     */
    public static final int connected_as = R.string.prompt_twitter_connected;
    public static final int twitter_unavailable = R.string.error_twitter_initialization;

    /**
     * Bluetooth editor: button labels, the block title, and messages for Bluetooth being off,
     * unsupported or not connected, a connection error, and the location services and permission
     * it needs.
     */
    public static final int action_scan = R.string.action_scan;
    public static final int action_grant = R.string.action_grant_permission;
    public static final int bluetooth_used_for = R.string.prompt_title_bluetooth_device;
    public static final int bluetooth_turn_on = R.string.alert_ble_bluetooth_confirm;
    public static final int bluetooth_not_supported = R.string.message_bluetooth_not_supported;
    public static final int bluetooth_not_connected = R.string.prompt_bluetooth_not_connected;
    public static final int bluetooth_connection_error = R.string.format_bluetooth_connection_error;
    public static final int location_services_required = R.string.alert_ble_enable_location_message;
    public static final int location_permission_rationale = R.string.prompt_ble_location_permission;

    /**
     * Private so the constants-only class is never instantiated.
     */
    private StringRes() {
    }
}
