/*
 * Edits a video widget by adding a URL text field on top of the pin settings. loadWidget fills the
 * field from the widget, and applyChanges stores the trimmed text back into it.
 */
package cc.zenbefen.activity.settings;

import android.text.InputType;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.widget.themed.ThemedEditText;

public final class VideoEditActivity extends PinWidgetSettingsActivity<Video> {

    private ThemedEditText urlEdit;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_video;
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();

        // Leading and trailing spaces are trimmed, so a field holding only spaces stores an empty
        // URL.
        String url = urlEdit.getText().toString().trim();
        widget.setUrl(url);
    }

    @Override
    protected void loadWidget(Video widget) {
        super.loadWidget(widget);
        // A null URL is shown as an empty field instead of passing null to the text view.
        urlEdit.setText(widget.getUrl() == null ? "" : widget.getUrl());
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.VIDEO;
    }

    @Override
    protected void initViews() {
        super.initViews();

        TextView textView = findViewById(R.id.title_edit);
        textView.setText(R.string.title_video_custom_url);

        urlEdit = findViewById(R.id.edit);
        urlEdit.setHint(R.string.hint_video_edit);
        // URI input variation on a plain text field, so the keyboard suits entering a web address.
        urlEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    }
}
