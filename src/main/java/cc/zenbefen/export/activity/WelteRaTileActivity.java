/*
 * Tile screen variant that offers only Twitter, email, video and RTC widgets and sends each to its
 * own edit screen. Every editor starts with request code 3000. When an editor returns OK with a
 * non-negative "id" extra, the tile layout redraws that widget. If the tile template still holds
 * the widget, an UpdateWidgetAction carrying the edited widget is then sent.
 */
package cc.zenbefen.export.activity;

import android.content.Intent;

import cc.zenbefen.export.activity.settings.MailEditActivity;
import cc.zenbefen.export.activity.settings.RTCEditActivity;
import cc.zenbefen.export.activity.settings.TwitterEditActivity;
import cc.zenbefen.export.activity.settings.VideoEditActivity;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.model.widget.notifications.Mail;
import com.zenbefen.android.model.widget.notifications.Twitter;
import com.zenbefen.android.model.widget.other.RTC;

import java.util.Arrays;
import java.util.List;

public class WelteRaTileActivity extends com.zenbefen.android.activity.WelteRaTileActivity {

    @Override
    protected List<WidgetType> getAvailableWidgetTypes(){
        // Only types with a case in openWidgetEditor are offered, so every pick opens an
        // editor.
        return Arrays.asList(WidgetType.TWITTER, WidgetType.EMAIL, WidgetType.VIDEO, WidgetType.RTC);
    }

    @Override
    protected void openWidgetEditor(Widget widget) {
        // Each cast relies on the widget's type tag matching its class. Types without a case open
        // no editor.
        switch (widget.getType()) {
            case TWITTER:
                startActivityForResult(TwitterEditActivity.createIntent(getBaseContext(), projectId, (Twitter) widget), 3000);
                break;
            case EMAIL:
                startActivityForResult(MailEditActivity.createIntent(getBaseContext(), projectId, (Mail) widget), 3000);
                break;
            case VIDEO:
                startActivityForResult(VideoEditActivity.createIntent(getBaseContext(), projectId,(Video) widget), 3000);
                break;
            case RTC:
                startActivityForResult(RTCEditActivity.createIntent(getBaseContext(), projectId, (RTC) widget), 3000);
                break;
            default: break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3000) {
            if (resultCode == RESULT_OK && data != null){
                // The -1 default marks a missing id, which the check below rejects, so nothing is
                // refreshed or sent.
                int selectedId = data.getIntExtra("id", -1);
                if (selectedId >= 0) {
                    getTileLayout().refreshWidgetById(selectedId);
                    // The widget is read again from the template after the redraw; when it is
                    // null, no update action is sent.
                    Widget widget = tileTemplate.getWidget(selectedId);
                    if (widget != null) {
                        sendAction(new UpdateWidgetAction(projectId, widget));
                    }
                }
            }
        }

    }
}
