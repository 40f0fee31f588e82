/*
 * Shows a themed help message: onCreate sets the layout and takes the title from the launching
 * intent's EXTRA_TITLE, and onThemeApplied paints the background and message text from the theme's
 * provisioning style.
 */
package cc.zenbefen.activity.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

public class ExportHelpActivity extends BaseActivity {

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme theme = getAppTheme2();
        ProvisioningStyle settings = theme.provisioning;

        View content = findViewById(R.id.layout_top);
        Drawable background = theme.provisioning.getBackgroundDrawable(theme);
        content.setBackground(background);

        TextView textView = (TextView) findViewById(R.id.message);
        ThemedTextView.applyStyle(textView, theme, theme.getTextStyle(settings.getTitleTextStyle()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_export_help);

        showBackButton();

        setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
    }

    /**
     * Returns false so this screen does not connect to the service; it sends no server actions.
     */
    @Override
    protected boolean shouldConnectService() {
        return false;
    }

}
