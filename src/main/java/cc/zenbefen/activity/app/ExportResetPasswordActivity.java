/*
 * Password reset screen built on ResetBaseActivity, using the current app theme. After the reset
 * link is sent, the progress display is hidden one second later through a Handler. onPause cancels
 * that pending hide, and finishing the reset just goes back.
 */
package cc.zenbefen.activity.app;

import android.os.Bundle;
import android.os.Handler;

import cc.zenbefen.R;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import auth.ResetBaseActivity;

/**
 * This Activity provides password recovery option for an existing user.
 */
public final class ExportResetPasswordActivity extends ResetBaseActivity {

    private Handler handler;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideProgress();
        }
    };

    @Override
    public void onResetLinkSent(String email) {
        super.onResetLinkSent(email);
        // Delay of 1000 ms. The Handler comes from onCreate, and onPause removes this runnable.
        handler.postDelayed(hideRunnable, 1000);
    }

    @Override
    public void onResetFinished(String userLogin) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(hideRunnable);
    }

    @Override
    public AppTheme getAppTheme2() {
        return ThemeManager.getInstance().getCurrentAppTheme();
    }

    @Override
    protected String getHeaderTitle() {
        return getString(R.string.host_restore);
    }
}
