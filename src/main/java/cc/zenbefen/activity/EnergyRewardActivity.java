/*
 * Shows a reward screen for a reward code taken from the saved state or, on first start, from the
 * launch extras. A code that fails RewardCodes.isValid closes the screen at once. A valid code is
 * parsed, its amount is formatted and its name is logged to analytics. One of three layouts is
 * then filled in: campaign, the "Yotik" reward, or a generic reward whose title, description and
 * button text the code may override. The OK button returns RESULT_OK and slides the screen down,
 * and back uses the same exit animation. onThemeApplied styles the title and description views
 * that onCreate stores in fields.
 */
package cc.zenbefen.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zenbefen.AppAnalytics;
import cc.zenbefen.R;

import app.util.FormatUtils;
import app.util.NumberParser;
import util.RewardCodes;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.EnergyTutorial;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.drawable.PageBackgroundDrawable;

public class EnergyRewardActivity extends BaseActivity {

    /**
     * Raw reward code. It stays null when neither bundle has a "code" entry, and
     * onSaveInstanceState writes it back so a recreated screen shows the same reward.
     */
    private String code;
    private TextView titleView;
    private TextView descriptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_energy_reward);
        setTitle(R.string.title_campaign_reward);

        initToolbar();

        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.text);
        ImageView imageView = findViewById(R.id.image);

        ThemedButton actionOkButton = findViewById(R.id.action_ok);
        actionOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithResult();
            }
        });

        // the code comes from the saved state or, on first start, from the intent
        if (savedInstanceState == null) {
            // Reusing the parameter lets the single "code" lookup below cover both sources: saved
            // state first, launch extras otherwise.
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            code = savedInstanceState.getString("code");
        }

        // An invalid code skips every text and image setup and ends in finish() at the bottom of
        // this method.
        boolean codeIsValid = RewardCodes.isValid(code);
        if (codeIsValid) {
            RewardCodes.RewardCode rewardCode = RewardCodes.parse(code);

            // The amount is parsed from the code's text and formatted once. The same string feeds
            // the campaign texts and the generic title, and only the Yotik title takes it.
            String amount = FormatUtils.formatCount(NumberParser.parseAmount(rewardCode.amount));
            ((AppAnalytics) getApp().analytics).logReward(rewardCode.name);

            // Campaign rewards show the reward name in the title and the amount in both the
            // description and the button.
            if (rewardCode.isCampaign()) {
                setTitle(R.string.title_campaign_reward);

                titleView.setText(getString(R.string.prompt_campaign_reward_title, rewardCode.name));
                descriptionView.setText(getString(R.string.prompt_campaign_reward_text, amount));
                actionOkButton.setText(getString(R.string.action_campaign_claim_reward, amount));

                imageView.setImageResource(R.drawable.img_reward_kik);
            } else {
                // The match ignores case, so "yotik" also takes this branch. Its description and
                // button use fixed strings.
                if ("Yotik".equalsIgnoreCase(rewardCode.name)) {
                    setTitle(R.string.title_reward);

                    titleView.setText(getString(R.string.reward_yotik_title, amount));
                    descriptionView.setText(getString(R.string.reward_yotik_text));
                    actionOkButton.setText(getString(R.string.reward_yotik_action));

                    imageView.setImageResource(R.drawable.img_reward_mgbot);
                } else {
                    setTitle(R.string.title_reward);
                    // Title and description fall back only when the code's text is null. The
                    // button also falls back on an empty string, because TextUtils.isEmpty is
                    // checked there.
                    String rewardTitle = rewardCode.titleText == null ?
                            getString(R.string.prompt_reward_title, amount, rewardCode.name) : rewardCode.titleText;
                    titleView.setText(rewardTitle);

                    String rewardDescription = rewardCode.descriptionText == null ?
                            getString(R.string.prompt_reward_text) : rewardCode.descriptionText;
                    descriptionView.setText(rewardDescription);

                    String rewardAction = rewardCode.actionText;
                    actionOkButton.setText(TextUtils.isEmpty(rewardAction) ? getString(R.string.action_claim_reward) : rewardAction);

                    imageView.setImageResource(R.drawable.img_reward_mgbot);
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The value is stored even when it is null, so a restored screen with no code fails
        // validation again and finishes.
        outState.putString("code", this.code);
    }

    /**
     * The result is set before finish() so the caller receives RESULT_OK. The transition override
     * comes after finish() so the slide-down exit replaces the default one.
     */
    private void closeWithResult() {
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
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

        // Uses the same default theme that getAppTheme2 returns, not a per-app theme.
        AppTheme appTheme = ThemeManager.getInstance().getDefaultTheme();
        EnergyTutorial rewardStyle = appTheme.energyTutorial;

        View topLayout = findViewById(R.id.layout_top);
        // The top bar takes the body background colour from the widget settings. The page below
        // gets a drawable built from the image and text background colours of the shared
        // energyTutorial style.
        topLayout.setBackgroundColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));

        int imageBackgroundColor = appTheme.parseColor(rewardStyle.imageBackgroundColor);
        int textBackgroundColor = appTheme.parseColor(rewardStyle.textBackgroundColor);
        // The topLayout variable is reused here for the page layout. The top bar's colour was
        // already applied above.
        topLayout = findViewById(R.id.layout_page);
        topLayout.setBackground(new PageBackgroundDrawable(getBaseContext(), imageBackgroundColor, textBackgroundColor));

        ThemedTextView.applyTextStyle(titleView, appTheme, appTheme.getTextStyle(rewardStyle.titleTextStyle));
        ThemedTextView.applyTextStyle(descriptionView, appTheme, appTheme.getTextStyle(rewardStyle.descriptionTextStyle));
    }
}
