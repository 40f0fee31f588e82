package app.providers;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where a flavour of the app reads its assets (themes, fonts, boards) from.
 */
public interface AssetsProvider {

    InputStream open(Context context, String path) throws IOException;
}
