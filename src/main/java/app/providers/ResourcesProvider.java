package app.providers;

import android.content.Context;
import android.content.res.Resources;

/**
 * Where a flavour of the app takes its resources from.
 */
public interface ResourcesProvider {

    Resources getResources(Context context);
}
