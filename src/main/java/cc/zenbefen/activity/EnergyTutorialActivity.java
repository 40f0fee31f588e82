/*
 * Shows a static energy tutorial page that does not connect the service. The OK button calls
 * onBackPressed, so both ways out close with the same slide-down animation. Theming matches the
 * reward screen's page colours from the energyTutorial style and styles only the description text.
 */
package cc.zenbefen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.EnergyTutorial;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.drawable.PageBackgroundDrawable;

public class EnergyTutorialActivity extends BaseActivity {

    @Override
    protected boolean shouldConnectService() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_energy_tutorial);
        setTitle(R.string.title_energy_tutorial);

        initToolbar();

        View actionOkButton = findViewById(R.id.action_ok);
        actionOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed keeps a single exit path and a single exit
                // animation.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public AppTheme getAppTheme2() {
        return ThemeManager.getInstance().getDefaultTheme();
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme appTheme = ThemeManager.getInstance().getDefaultTheme();
        EnergyTutorial energyTutorial = appTheme.energyTutorial;

        View topLayout = findViewById(R.id.layout_top);
        topLayout.setBackgroundColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));

        int imageBackgroundColor = appTheme.parseColor(energyTutorial.imageBackgroundColor);
        int textBackgroundColor = appTheme.parseColor(energyTutorial.textBackgroundColor);
        topLayout = findViewById(R.id.layout_page);
        topLayout.setBackground(new PageBackgroundDrawable(getBaseContext(), imageBackgroundColor, textBackgroundColor));

        // Only the description gets a themed text style. This screen has no title view to style.
        TextView descriptionView = findViewById(R.id.text);
        ThemedTextView.applyTextStyle(descriptionView, appTheme, appTheme.getTextStyle(energyTutorial.descriptionTextStyle));
    }
}
