package app.base;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * A fragment that talks to the server through its {@link BaseActivity}: it sends actions with
 * {@link #sendAction} and, while started, hears the service's replies. Replies pushed with message
 * id 0 and a client-side code (1000 and up: connection broken, failed, timed out) come as
 * {@link #onCommunicationError} instead of {@link #onServerResponse}.
 */
public abstract class BaseFragment extends SimpleFragment {

    private final CommunicationService.CommunicationListener listener =
            new CommunicationService.CommunicationListener() {
                @Override
                public void onConnectionChanged(boolean isConnected) {
                    BaseFragment.this.onConnectionChanged(isConnected);
                }

                @Override
                public void onWidgetUpdate(int projectId, int widgetId, int value) {
                }

                @Override
                public void onServerResponse(ServerResponse response) {
                    if (response.getClass() == ServerResponse.class
                            && response.getMessageId() == 0 && response.getCode() >= 1000) {
                        onCommunicationError(response.getActionId(), response.getMessageId(), response.getCode());
                    } else {
                        BaseFragment.this.onServerResponse(response);
                    }
                }
            };

    public void onServerResponse(ServerResponse serverResponse) {
    }

    public void onConnectionChanged(boolean connected) {
    }

    /**
     * @param operation the action id concerned, 0 when none
     * @param requestId the message id concerned, 0 when none
     * @param code      the client-side error code
     */
    public void onCommunicationError(int operation, int requestId, int code) {
    }

    /** Told by the host while it waits for data. */
    public void onLoadingChanged(boolean isLoading) {
        setLoading(isLoading);
    }

    /** Shows or hides this fragment's progress while it waits for the server. */
    public void setLoading(boolean loading) {
    }

    /** Told by the host when its input is switched on or off (e.g. while it saves). */
    public void onEnabledChanged(boolean enabled) {
    }

    /** Told by the host how the request it made for this fragment ended. */
    public void onResult(boolean success) {
    }

    protected void sendAction(ServerAction action) {
        BaseActivity.sendActionToActivity(action, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addCommunicationListener(listener);
        }
    }

    @Override
    public void onStop() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).removeCommunicationListener(listener);
        }
        super.onStop();
    }
}
