/*
 * Handles token refresh by only delegating to the InstanceIDListenerService implementation.
 */
package com.zenbefen.android.notifications;

import com.google.android.gms.iid.InstanceIDListenerService;

public class ZenbefenInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
    }

}
