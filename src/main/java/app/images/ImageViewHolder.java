/*
 * Holds the views of one image row and fills them. applyTheme styles the index label, the URI
 * text, the image background and the drag-handle tint from the current app theme. The adapter
 * calls applyTheme once after creating the holder, and calls bind each time the holder shows a
 * row. bind loads the image with Picasso and writes a 1-based index. The image and dragHandle
 * fields are package-visible so the adapter can attach its touch and click listeners.
 */
package app.images;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.WidgetSettings;
import com.zenbefen.android.themes.styles.settings.ImageSettingsStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import app.touch.ItemTouchViewHolder;
import app.util.StringHelper;

final class ImageViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

    private ThemedTextView indexText;
    private ThemedTextView uriText;
    ImageView image;
    ImageView dragHandle;

    ImageViewHolder(View itemView) {
        super(itemView);

        indexText = itemView.findViewById(R.id.index);
        uriText = itemView.findViewById(R.id.uri);
        image = itemView.findViewById(R.id.image);
        dragHandle = itemView.findViewById(R.id.drag);
    }

    public void applyTheme() {
        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        WidgetSettings widgetSettings = appTheme.widgetSettings;

        InputField stringSettings = widgetSettings.inputField;
        ImageSettingsStyle imageSettings = widgetSettings.image;

        indexText.applyStyle(appTheme, imageSettings.getIndexTextStyle());
        indexText.setBackgroundColor(appTheme.parseColor(imageSettings.getIndexBgColor()));

        uriText.applyStyle(appTheme, stringSettings.getTextStyle());

        image.setBackgroundColor(appTheme.parseColor(imageSettings.getImageBgColor(), imageSettings.getImageBgAlpha()));

        // The handle's tint comes from the same input-field text style that styles the URI text.
        int iconColor = appTheme.parseColor(appTheme.getTextStyle(stringSettings.getTextStyle()));
        dragHandle.setColorFilter(iconColor);
    }

    public void bind(String uri, int position) {
        uriText.setText(uri);

        if (!StringHelper.isEmpty(uri)) {
            if (uri.startsWith("assets://")) {
                Picasso.get().load(uri.replace("assets://", "file:///android_asset/"))
                        .into(image);
            } else {
                Picasso.get().load(uri)
                        .into(image);
            }
        } else {
            // When StringHelper.isEmpty reports the URI empty, the pending load is cancelled and
            // the image cleared, so a reused holder does not keep the previous row's picture.
            Picasso.get().cancelRequest(image);
            image.setImageBitmap(null);
        }

        // Locale.ENGLISH keeps the digits ASCII whatever the device locale; position 0 shows [1].
        indexText.setText(String.format(Locale.ENGLISH, "[%d]", position + 1));
    }

    /**
     * Drag selection and release change nothing in this row's look.
     */
    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }
}
