/*
 * First screen of an exported app: it shows the app's name and icon, offers login and sign-up, and
 * ends itself when either one succeeds. Login opens with request 100 and sign-up with 101. Only
 * result code 2 from login or 3 from sign-up makes this activity finish with the same code, so its
 * caller can tell which path succeeded; any other result keeps it open. The app is looked up in
 * UserProfile by the "appId" extra, and without a match the name and icon stay as the layout
 * defines them.
 */
package cc.zenbefen.activity.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.App;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.LoginStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

/**
 * Start screen of an exported app offering login or sign-up.
 */
public final class ExportStartActivity extends BaseActivity {

    private TextView projectNameView;

    /**
     * One listener shared by both buttons, told apart by view id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.login_button) {
                openLogin();
            } else if (id == R.id.signup_button) {
                openRegister();
            }
        }
    };

    private void openLogin() {
        startActivityForResult(new Intent(this, ExportLoginActivity.class), 100);
    }

    private void openRegister() {
        startActivityForResult(new Intent(this, ExportRegisterActivity.class), 101);
    }

    @Override
    protected void applyToolbarTheme() {
        //no-op
    }

    private void applyTheme2() {
        AppTheme theme = ThemeManager.getInstance().getCurrentAppTheme();
        LoginStyle loginStyle = theme.login;
        // Falls back to the login style's background when the theme has no start style.
        ScreenStyle startStyle = theme.start == null ? loginStyle : theme.start;

        findViewById(R.id.layout_top).setBackground(startStyle.getBackgroundDrawable(theme));

        ThemedTextView.applyTextStyle(projectNameView, theme, theme.getTextStyle(loginStyle.projectNameTextStyle));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled or any other result leaves the start screen open.
        if (requestCode == 100) {
            if (resultCode == 2) {
                setResult(2);
                finish();
            }
        } else if (requestCode == 101) {
            if (resultCode == 3) {
                setResult(3);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_export_start);

        ThemedButton signInButton = (ThemedButton) findViewById(R.id.login_button);
        signInButton.setOnClickListener(clickListener);

        ThemedButton signUpButton = (ThemedButton) findViewById(R.id.signup_button);
        signUpButton.setOnClickListener(clickListener);

        final String appId = getIntent().getStringExtra("appId");
        projectNameView = (TextView) findViewById(R.id.text_product);
        App app = UserProfile.INSTANCE.getAppById(appId);
        if (app != null) {
            projectNameView.setText(app.getName());

            ImageView iconView = (ImageView) findViewById(R.id.logo_product);
            // mutate() makes the colour filter tint only this view's background and not other
            // views that share the drawable.
            iconView.getBackground().mutate().setColorFilter(app.getColor(), PorterDuff.Mode.SRC_IN);
            iconView.setImageResource(ThemeIcons.getIconRes(app.getIcon()));
            // Black icon for the "Zenbefen" theme, white for any other.
            iconView.setColorFilter("Zenbefen".equals(app.getTheme()) ? Color.BLACK : Color.WHITE, PorterDuff.Mode.SRC_IN);
        }

        // Runs after projectNameView is assigned, because the project-name text style is applied
        // to it.
        applyTheme2();
    }
}
