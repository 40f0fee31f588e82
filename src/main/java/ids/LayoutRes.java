/*
 * Gives each widget editor screen (mail, video, rtc, Twitter, Bluetooth serial) a name for its
 * layout in the app's generated R class.
 */
package ids;

import cc.zenbefen.R;

/**
 * Layouts of the exported app's widget editors.
 */
public final class LayoutRes {

    public static final int activity_edit_mail = R.layout.act_edit_mail;
    public static final int activity_edit_video = R.layout.act_edit_video;
    public static final int activity_edit_rtc = R.layout.act_edit_rtc;
    public static final int activity_edit_twitter = R.layout.act_edit_twitter;
    public static final int activity_edit_bluetooth_serial = R.layout.act_edit_bluetooth;

    private LayoutRes() {
    }
}
