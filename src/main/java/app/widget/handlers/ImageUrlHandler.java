/*
 * Handles a server confirmation that an Image widget's URL or URLS property was set. It evicts
 * each changed URL from Picasso's cache, so the next load fetches the image again instead of
 * showing the cached copy. Other responses and properties are ignored.
 */
package app.widget.handlers;

import android.content.Context;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.SetWidgetPropertyResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.Image;
import com.squareup.picasso.Picasso;

import app.project.WidgetHandler;

public class ImageUrlHandler extends WidgetHandler {

        @Override
        public void onServerResponse(Context appContext, Project appProject, Widget widget, ServerResponse response) {
            if (response instanceof SetWidgetPropertyResponse) {
                SetWidgetPropertyResponse setWidgetPropertyResponse = (SetWidgetPropertyResponse) response;
                if (setWidgetPropertyResponse.getProperty() == WidgetProperty.URL ||
                        setWidgetPropertyResponse.getProperty() == WidgetProperty.URLS) {

                    // The widget must be an Image; any other type makes the cast throw.
                    Image image = (Image) widget;
                    String[] urls = image.getChangedUrls();
                    if (urls != null) {
                        Picasso picasso = Picasso.get();
                        for (String url : urls) {
                            picasso.invalidate(url);
                        }
                        // Clearing the changed URLs keeps a later confirmation from evicting them
                        // a second time.
                        image.clearChangedUrls();
                    }
                }
            }
        }
    }
