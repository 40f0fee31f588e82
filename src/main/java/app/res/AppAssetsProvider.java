/*
 * Opens assets packaged with the app through the given context's AssetManager; the caller must
 * close the returned stream.
 */
package app.res;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import app.providers.AssetsProvider;

/**
 * The app's own packaged assets.
 */
public class AppAssetsProvider implements AssetsProvider {

    @Override
    public InputStream open(Context context, String path) throws IOException {
        return context.getAssets().open(path);
    }
}
