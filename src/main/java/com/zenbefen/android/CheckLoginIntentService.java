package com.zenbefen.android;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.zenbefen.android.model.auth.User;

/**
 * An {@link android.app.IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class CheckLoginIntentService extends IntentService {

    public CheckLoginIntentService() {
        super("CheckStateIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        App app = (App) getApplication();
        User user = app.getUser();

        // Forwards only when a login and password are stored and the user is marked logged in.
        // Otherwise the request is dropped without starting ServerService.
        if (TextUtils.isEmpty(user.password) || TextUtils.isEmpty(user.login) || !user.logged) {
            return;
        }

        Intent cs = new Intent(getBaseContext(), ServerService.class);
        cs.putExtras(intent.getBundleExtra("bundle"));
        startService(cs);
    }
}
