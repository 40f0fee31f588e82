/*
 * Contract for a component driven through attach, start, stop, string commands and an
 * application-create callback.
 */
package app.module;

import android.app.Application;
import android.content.Context;

public interface Module {

    void attach(Context appContext);

    void start();

    void stop();

    void handleCommand(String command);

    void onApplicationCreate(boolean isMainProcess, Application application);

}
