/*
 * Returns the given context's own Resources unchanged, so lookups follow that context's
 * configuration.
 */
package app.res;

import android.content.Context;
import android.content.res.Resources;

import app.providers.ResourcesProvider;

/**
 * The app's own packaged resources.
 */
public class AppResourcesProvider implements ResourcesProvider {

    @Override
    public Resources getResources(Context context) {
        return context.getResources();
    }
}
