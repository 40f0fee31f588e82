package app.widget.factory;

import android.content.Context;

import com.zenbefen.android.model.enums.WidgetType;

/**
 * Lets the app flavour supply the drawing of some widget types (e.g. the video player); the
 * dashboard asks here before using its own.
 */
public final class WidgetFactory {

    private static Provider provider;

    private WidgetFactory() {
    }

    public static void setProvider(Provider widgetProvider) {
        provider = widgetProvider;
    }

    /** The flavour's drawing of the type, or null when it supplies none. */
    public static WidgetAnimations create(Context context, WidgetType widgetType) {
        Provider current = provider;
        if (current == null || !current.isSupported(widgetType)) {
            return null;
        }
        return current.create(context, widgetType);
    }

    public interface Provider {

        boolean isSupported(WidgetType widgetType);

        WidgetAnimations create(Context context, WidgetType widgetType);
    }
}
