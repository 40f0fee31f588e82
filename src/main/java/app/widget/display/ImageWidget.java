/*
 * Adds an ImageView under the label and value and hides the value text. Each refresh applies an
 * Image widget's scaling, opacity, scale and rotation, and loads with Picasso the URL that the
 * pin's value selects.
 */
package app.widget.display;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.Image;

import app.util.NumberParser;

/**
 * An Image on the dashboard, loaded by Picasso: the URL that the pin's value picks from the
 * widget's list (1 is the first, as its settings number them; the first while there is no value),
 * with the widget's scaling, opacity, scale and rotation.
 */
public class ImageWidget extends ValueWidget {

    private ImageView imageView;

    @Override
    protected View inflate(Context context) {
        return addControl(super.inflate(context), new ImageView(context));
    }

    @Override
    protected void bindViews(Context context, View widgetView, Project project, Widget widget) {
        super.bindViews(context, widgetView, project, widget);
        imageView = (ImageView) ((ViewGroup) widgetView).getChildAt(2);
        valueView.setVisibility(View.GONE);
    }

    @Override
    protected void unbindViews(View widgetView) {
        // Any pending load into this view is cancelled before the reference is dropped.
        Picasso.get().cancelRequest(imageView);
        imageView = null;
        super.unbindViews(widgetView);
    }

    @Override
    public void refresh(View widgetView, Project project, Widget widget) {
        super.refresh(widgetView, project, widget);
        if (imageView == null || !(widget instanceof Image)) {
            return;
        }
        Image image = (Image) widget;
        // FILL crops to fill, NONE centres the image unscaled, and any other scaling fits it
        // inside.
        imageView.setScaleType(image.getScaling() == Image.ImageScaling.FILL ? ImageView.ScaleType.CENTER_CROP
                : image.getScaling() == Image.ImageScaling.NONE ? ImageView.ScaleType.CENTER : ImageView.ScaleType.FIT_CENTER);
        // Opacity and scale are percentages: 50 gives alpha 0.5 and half size.
        imageView.setAlpha(image.getOpacity() / 100f);
        imageView.setScaleX(image.getScale() / 100f);
        imageView.setScaleY(image.getScale() / 100f);
        imageView.setRotation(image.getRotation());
        String[] urls = image.getUrls();
        if (urls.length == 0) {
            // Without URLs, any pending load is cancelled and the old image cleared.
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        // The value is read as a 1-based index and clamped to the list: with 3 URLs, "2" picks
        // index 1, "7" index 2, "0" or a negative number index 0, and no value defaults to 1,
        // index 0.
        int index = Math.max(0, Math.min(urls.length, NumberParser.parseInt(image.getValue(), 1)) - 1);
        Picasso.get().load(urls[index].replace(Image.ASSETS_PREFIX, Image.ASSETS_URI)).into(imageView);
    }
}
