package cc.zenbefen.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.activity.WebViewActivity;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.block.ParentViewRunnable;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.switcher.SmallSwitchButton;

import java.util.Calendar;

import app.resources.AppLog;
import app.resources.ZenbefenApplication;
import app.util.ServerHosts;

import base.LinksActivity;

public final class AboutActivity extends LinksActivity {

    /**
     * Kept as fields so that applyTheme can restyle them and getLinkViews can return them after
     * onCreate has looked them up.
     */
    private TextView serverView;

    private TextView communityLink;
    private TextView helpLink;

    private TextView copyrightView;

    private TextView analyticsPrompt;
    private TextView crashlyticsPrompt;
    private TextView logsPrompt;

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Styles are read from whichever theme is current at the time of the call, so calling this
        // again after a theme switch picks up the new styles.
        AppTheme theme = ThemeManager.getInstance().getCurrentAppTheme();

        // set other fonts
        TextStyle textStyle = theme.getTextStyle(theme.devices.getDescriptionTextStyle());
        // These two views are only assigned in onCreate, so the guards skip them if the theme is
        // applied before they exist.
        if (serverView != null) {
            ThemedTextView.applyStyle(serverView, theme, textStyle);
        }
        if (copyrightView != null) {
            ThemedTextView.applyStyle(copyrightView, theme, textStyle);
        }

        textStyle = theme.getTextStyle(theme.export.getProjectMenuStyle().getDeviceAddTextStyle());
        ThemedTextView.applyStyle(analyticsPrompt, theme, textStyle);
        ThemedTextView.applyStyle(crashlyticsPrompt, theme, textStyle);
        ThemedTextView.applyStyle(logsPrompt, theme, textStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZenbefenApplication app = (ZenbefenApplication) getApplication();

        User user = app.getAccount();
        serverView = (TextView) findViewById(R.id.server);
        // The format string gets a readable description of the account's server rather than the
        // raw server value.
        serverView.setText(getString(R.string.format_server, ServerHosts.describeServerLocation(user.server)));

        analyticsPrompt = (TextView) findViewById(R.id.prompt_analytics);
        crashlyticsPrompt = (TextView) findViewById(R.id.prompt_crashlytics);
        logsPrompt = (TextView) findViewById(R.id.prompt_logs);

        final SmallSwitchButton analyticsSwitch = (SmallSwitchButton) findViewById(R.id.switch_analytics);
        // The stored preference is looked up with the app's analytics key. The switch state is set
        // before the listener is attached, so this first setChecked cannot write the preference
        // back or toggle analytics.
        analyticsSwitch.setChecked(app.preferences.isAnalyticsEnabled(app.getAnalyticsKey()));
        analyticsSwitch.setOnCheckedChangeListener(new SmallSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmallSwitchButton switchButton, boolean isChecked) {
                ZenbefenApplication app = getZenbefenApplication();
                // The choice is saved before analytics is turned on or off, so the stored value
                // and the running state agree even if the toggle call fails.
                app.preferences.setAnalyticsEnabled(isChecked);
                if (isChecked) {
                    app.enableAnalytics();
                } else {
                    app.disableAnalytics();
                }
            }
        });
        // The runnable is posted to the switch's parent, so it runs later on the UI thread, after
        // onCreate has returned.
        View parent = (View) analyticsSwitch.getParent();
        parent.post(new ParentViewRunnable(analyticsSwitch, parent));

        final SmallSwitchButton crashlyticsSwitch = (SmallSwitchButton) findViewById(R.id.switch_crashlytics);
        crashlyticsSwitch.setChecked(app.preferences.isCrashlyticsEnabled(app.getCrashlyticsKey()));
        crashlyticsSwitch.setOnCheckedChangeListener(new SmallSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmallSwitchButton switchButton, boolean isChecked) {
                ZenbefenApplication app = getZenbefenApplication();
                app.preferences.setCrashlyticsEnabled(isChecked);
                if (isChecked) {
                    app.enableCrashlytics();
                } else {
                    app.disableCrashlytics();
                }
            }
        });
        parent = (View) crashlyticsSwitch.getParent();
        parent.post(new ParentViewRunnable(crashlyticsSwitch, parent));

        final SmallSwitchButton logsSwitch = (SmallSwitchButton) findViewById(R.id.switch_logs);
        // Unlike the other two switches, the initial state comes from AppLog's live state rather
        // than from the stored preference.
        logsSwitch.setChecked(AppLog.isLogsEnabled());
        logsSwitch.setOnCheckedChangeListener(new SmallSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmallSwitchButton switchButton, boolean isChecked) {
                ZenbefenApplication app = getZenbefenApplication();
                app.preferences.setLogsEnabled(isChecked);
                if (isChecked) {
                    // Each time logging is enabled, a new file log listener is passed in.
                    AppLog.enableLogs(app, new AppLog.FileLogListener());
                } else {
                    AppLog.disableLogs(app);
                }
            }
        });
        parent = (View) logsSwitch.getParent();
        parent.post(new ParentViewRunnable(logsSwitch, parent));

        // Support
        communityLink = (TextView) findViewById(R.id.action_open_community);
        communityLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                WebViewActivity.open(context,
                        context.getString(R.string.url_community_forum), ThemeManager.getInstance().getCurrentAppTheme());
                // The community page slides in from the right. The help link below opens with the
                // default transition.
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        helpLink = (TextView) findViewById(R.id.action_help);
        helpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                WebViewActivity.open(context,
                        context.getString(R.string.url_help), ThemeManager.getInstance().getCurrentAppTheme());
            }
        });

        copyrightView = (TextView) findViewById(R.id.copyright);
        // The year comes from the device clock when the activity is created. A screen left open
        // over New Year keeps the old year until it is recreated.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        copyrightView.setText(getString(R.string.acks_zenbefen_copyright, year));
    }

    @Override
    protected TextView[] getLinkViews() {
        // A new array is built on each call. Both entries are null if this is called before
        // onCreate has run.
        return new TextView[] {
                communityLink, helpLink
        };
    }
}
