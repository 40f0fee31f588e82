/*
 * Hosts the login screen and handles the login fragment's callbacks: the custom server dialog, the
 * dashboard list and the password reset screen. ServerService is stopped and restarted when this
 * activity is created and stopped when the user backs out, so the service runs while this screen
 * is in use.
 */
package com.zenbefen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cc.zenbefen.R;

import com.zenbefen.android.ServerService;
import com.zenbefen.android.fragment.CustomServerFragment;
import com.zenbefen.android.fragment.LoginListener;

public final class LoginActivity extends AppBaseActivity implements LoginListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_login);

        //restart the server service
        stopService(new Intent(this, ServerService.class));
        startService(new Intent(this, ServerService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        stopService(new Intent(this, ServerService.class));
        super.onBackPressed();
    }

    @Override
    public void showCustomServerDialog() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment authDialog = fm.findFragmentByTag("custom_server");

        FragmentTransaction ft = fm.beginTransaction();
        // Removing any existing dialog with the same tag in the same transaction keeps only one
        // custom server dialog on screen.
        if (authDialog != null) {
            ft.remove(authDialog);
        }

        new CustomServerFragment().show(ft, "custom_server");
    }

    @Override
    public void openDashboard() {
        Intent newIntent = new Intent(this, DashboardListActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the back stack, so back from the dashboard list
        // does not return to login. finish also ends this activity.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(newIntent);
        finish();
    }

    @Override
    public void openResetPassword(String login) {
        Intent intent = new Intent(this, ResetPassActivity.class);
        intent.putExtra("email", login);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 100 with RESULT_OK finishes this screen, and every other
        // result is ignored.
        if (100 == requestCode) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
}
