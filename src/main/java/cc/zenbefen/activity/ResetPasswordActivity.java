/*
 * Password-reset screen built on ResetBaseActivity: it supplies the default theme and the header
 * title and decides where to go when the reset ends.
 */
package cc.zenbefen.activity;

import android.app.TaskStackBuilder;
import android.content.Intent;

import auth.ResetBaseActivity;

import cc.zenbefen.R;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

public class ResetPasswordActivity extends ResetBaseActivity {

    @Override
    public AppTheme getAppTheme2() {
        return ThemeManager.getInstance().getDefaultTheme();
    }

    /**
     * Without a login the user returns to StartActivity. With one, a stack of StartActivity then
     * LoginActivity (prefilled with the login) is started, so back from the login screen lands on
     * the start screen. Either way this screen finishes.
     */
    @Override
    public void onResetFinished(String userLogin) {
        if (userLogin == null) {
            Intent goBackIntent = new Intent(this, StartActivity.class);
            startActivity(goBackIntent);
        } else {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.putExtra("login", userLogin);

            Intent goBackIntent = new Intent(this, StartActivity.class);
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(goBackIntent)
                    .addNextIntent(loginIntent)
                    .startActivities();
        }

        finish();
    }

    @Override
    protected String getHeaderTitle() {
        return getString(R.string.host_restore);
    }

}
