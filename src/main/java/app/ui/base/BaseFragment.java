package app.ui.base;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * A screen part that talks to the server through its activity, with the short names
 * {@link #send(ServerAction)} and {@link #onResponse(ServerResponse)}.
 */
public abstract class BaseFragment extends app.base.BaseFragment {

    protected void send(ServerAction action) {
        sendAction(action);
    }

    /** A reply from the server. */
    public void onResponse(ServerResponse response) {
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        onResponse(serverResponse);
    }
}
