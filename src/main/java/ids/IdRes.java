/*
 * Gives the widget editors' view ids names of their own, each equal to an id in the app's
 * generated R class. They are grouped by editor: the text editor with its time zone button,
 * Twitter connect, and Bluetooth connect.
 */
package ids;

import cc.zenbefen.R;

/**
 * View ids used by the exported app's widget editors.
 */
public final class IdRes {

    public static final int edit_header = R.id.title_edit;
    public static final int edit_value = R.id.edit;
    public static final int timezone = R.id.button_timezone;

    public static final int connect_block = R.id.layout_connect;
    public static final int twitter_connect = R.id.connect;
    public static final int twitter_disconnect = R.id.button_twitter_disconnect;
    public static final int twitter_user_name = R.id.twitter_connected_text;

    public static final int bluetooth_connect = R.id.button_bluetooth_connect;
    public static final int bluetooth_disconnect = R.id.button_bluetooth_disconnect;
    public static final int device_name = R.id.connected_text;
    public static final int bluetooth_status = R.id.text_error;
    public static final int bluetooth_used_for = R.id.block_title;

    /**
     * Private so the constants-only class is never instantiated.
     */
    private IdRes() {
    }
}
