/*
 * Edits a video widget's URL in a single text field. Saving trims the URL, stores it on the widget
 * and sends a URL property change for the project and device.
 */
package cc.zenbefen.export.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.widget.TextView;

import ids.IdRes;
import ids.LayoutRes;
import ids.StringRes;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.SetWidgetPropertyAction;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.widget.themed.ThemedEditText;

import editor.WidgetEditActivity;

public final class VideoEditActivity extends WidgetEditActivity<Video> {

    private ThemedEditText urlField;

    /**
     * The project id and widget id travel as the "projId" and "id" extras.
     */
    public static Intent createIntent(Context context, int projectId, Video widget) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("projId", projectId);
        intent.putExtra("id", widget.getId());
        return intent;
    }

    @Override
    protected void applyWidgetChanges(Video widget) {
        // The trimmed text is stored even when empty; no URL validation happens here.
        String url = urlField.getText().toString().trim();
        widget.setUrl(url);
        // Sent on each save, whether or not the URL changed, using the projectId and deviceId
        // fields of the base activity.
        SetWidgetPropertyAction urlAction = SetWidgetPropertyAction.newPropertyChangeAction(
                projectId,
                deviceId,
                WidgetProperty.URL,
                url);
        sendAction(urlAction);
    }

    @Override
    protected void loadFromWidget(Video widget) {
        super.loadFromWidget(widget);
        urlField.setText(widget.getUrl());
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_edit_video;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.VIDEO;
    }

    @Override
    protected boolean isDataRequired() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();

        TextView headerText = (TextView) findViewById(IdRes.edit_header);
        headerText.setText(StringRes.video_header);

        // Reuses the shared edit_header and edit_value views, set up here with video texts and a
        // URI keyboard.
        urlField = (ThemedEditText) findViewById(IdRes.edit_value);
        urlField.setHint(StringRes.video_hint);
        urlField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    }

}
