/*
 * Base for per-device action handlers. send posts an action as a message with what 100 to an
 * Android Handler bound to the constructing thread's looper, and handleServerAction processes it
 * on that thread. The class owns an ActionStore for tracked actions, a read frequency helper fed
 * by scheduleReadValue, and a WriteThrottler that calls handleAction back through the same
 * Handler. Subclasses supply the project, the polled pins, the connection types and whether
 * pinging is needed; ReadValuePoller reads these.
 */
package app.comms;

import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.protocol.action.widget.ReadValueAction;

import java.util.Collection;

public abstract class BaseActionHandler {

    private final ActionStore actionStore;
    private final int deviceId;

    final ReadValueAction.FrequencyReadValueHelper frequencyHelper;
    protected WriteThrottler writeThrottler;

    protected CommunicationService communicationService;
    protected ActionCallback callback;
    /**
     * Loop condition for every ReadValuePoller of this owner. It is volatile so that a change made
     * on another thread is seen by the poller threads.
     */
    public volatile boolean running;
    protected Handler handler;

    public BaseActionHandler(int deviceId, CommunicationService communicationService) {
        this.running = false;
        this.actionStore = new ActionStore();
        this.deviceId = deviceId;
        this.frequencyHelper = new ReadValueAction.FrequencyReadValueHelper();

        this.communicationService = communicationService;

        // Messages with what 100 are always consumed, even when obj is not a ServerAction, in
        // which case they are dropped. Other codes return false and are left to the Handler
        // itself.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 100) {
                    Object obj = msg.obj;
                    if (obj instanceof ServerAction) {
                        handleServerAction((ServerAction) obj);
                    }
                    return true;
                }
                return false;
            }
        });

        // The throttler is built last because it needs the handler that was created above.
        this.callback = communicationService.getActionCallback();
        this.writeThrottler = new WriteThrottler(this, handler);
    }

    protected final void clearStore() {
        actionStore.clear();
    }

    public final int getDeviceId() {
        return deviceId;
    }

    /**
     * The project whose actions this handler takes.
     */
    public abstract int getProjectId();

    /**
     * Hands an action to the handler; handleServerAction takes it on the handler's thread.
     */
    public final void send(ServerAction action) {
        sendActionMessage(action);
    }

    protected ReadValueAction.FrequencyReadValueHelper getFrequencyHelper() {
        return frequencyHelper;
    }

    protected abstract void handleAction(ServerAction action);

    public abstract void stop();

    public abstract boolean handleServerAction(ServerAction action);

    protected final boolean containsAction(ServerAction action) {
        return actionStore.contains(action);
    }

    protected abstract Collection<Integer> getPollingPins();

    /**
     * The what code 100 must match the one checked in the Handler callback, or the action is never
     * handled.
     */
    protected void sendActionMessage(ServerAction action) {

        Message message = Message.obtain();
        message.what = 100;
        message.obj = action;

        handler.sendMessage(message);
    }

    protected abstract ConnectionType[] getConnectionTypes();

    protected abstract boolean needsPing();

    protected abstract boolean isProjectReadable(Project project);

    /**
     * Projects that fail isProjectReadable are not offered to the frequency helper at all.
     */
    protected void scheduleReadValue(Project project) {
        if (isProjectReadable(project)) {
            frequencyHelper.offer(project, getConnectionTypes());
        }
    }

    protected void removeScheduled(Project project) {
        frequencyHelper.remove(project);
    }

    public final void storeAction(ServerAction action) {
        actionStore.add(action);
    }

    public final ServerAction removeActionById(int actionId) {
        return actionStore.removeById(actionId);
    }

    public final ServerAction removeActionByType(short actionType, int actionId) {
        return actionStore.removeByTypeAndId(actionType, actionId);
    }

}
