/*
 * Holds an array of modules and passes each lifecycle call to every one of them, in array order.
 * Call init first: until then the array is empty, so start, stop, dispatchCommand and
 * onApplicationCreate do nothing.
 */
package app.module;

import android.app.Application;
import android.content.Context;

public class ModuleManager {

    private Module[] modules = new Module[0];

    /**
     * Matches the exact runtime class, so a subclass instance does not match its parent class;
     * returns null when nothing matches.
     */
    protected Module findModule(Class<? extends Module> moduleClass) {
        for (Module module : modules) {
            if (module.getClass() == moduleClass) {
                return module;
            }
        }
        return null;
    }

    public void init(Context appContext, Module... modules) {
        // Replaces any earlier set; calling with no modules turns every later call into a no-op.
        this.modules = modules;
        for (Module module : modules) {
            module.attach(appContext);
        }
    }

    public void start() {
        for (Module module : modules) {
            module.start();
        }
    }

    public void stop() {
        for (Module module : modules) {
            module.stop();
        }
    }

    public void onApplicationCreate(boolean isMainProcess, Application application) {
        for (Module module : modules) {
            module.onApplicationCreate(isMainProcess, application);
        }
    }

    public void dispatchCommand(String command) {
        for (Module module : modules) {
            module.handleCommand(command);
        }
    }

}
