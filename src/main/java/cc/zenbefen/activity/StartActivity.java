/*
 * Shows the signed-out start screen. One shared click listener opens the login or sign-up screen.
 * The top area takes its background from the default theme's start style, or from its login style
 * when there is no start style.
 */
package cc.zenbefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.LoginStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;

/**
 * Start screen of the signed-out user: sign in or sign up.
 */
public class StartActivity extends BaseActivity {

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons share this listener, so it tells them apart by view id; a click from
            // any other view does nothing.
            if (v.getId() == R.id.login_button) {
                startActivity(new Intent(StartActivity.this, LoginActivity.class));
            } else if (v.getId() == R.id.signup_button) {
                startActivity(new Intent(StartActivity.this, RegisterActivity.class));
            }
        }
    };

    @Override
    public AppTheme getAppTheme2() {
        // onCreate reads the start and login styles through this method, so the screen is always
        // drawn with the default theme.
        return ThemeManager.getInstance().getDefaultTheme();
    }

    @Override
    protected void applyToolbarTheme() {
        //no-op
    }

    @Override
    protected boolean shouldConnectService() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_start);

        findViewById(R.id.login_button).setOnClickListener(clickListener);
        findViewById(R.id.signup_button).setOnClickListener(clickListener);

        AppTheme theme = getAppTheme2();
        LoginStyle loginStyle = theme.login;
        // A theme with no start style reuses its login style as the background source.
        ScreenStyle startStyle = theme.start == null ? loginStyle : theme.start;
        findViewById(R.id.layout_top).setBackground(startStyle.getBackgroundDrawable(theme));
    }
}
