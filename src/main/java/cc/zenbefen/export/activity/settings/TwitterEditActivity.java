/*
 * Connects a Twitter notification widget to an account. Connect puts the block in its in-progress
 * state and runs TwitterAuthClient.authorize; success stores the session token, secret and user
 * name on the widget and shows "@name" with themed spans, while failure resets the block.
 * Disconnect clears those three fields. The auth client exists only when the app has Twitter
 * enabled, and login results reach it through onActivityResult. A saved widget counts as connected
 * when its secret is non-null.
 */
package cc.zenbefen.export.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import ids.IdRes;
import ids.LayoutRes;
import ids.StringRes;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.notifications.Twitter;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.ConnectBlock;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.twitter.sdk.android.core.TwitterException;

import app.text.CustomTypefaceSpan;

import editor.WidgetEditActivity;

public final class TwitterEditActivity extends WidgetEditActivity<Twitter> {

    private TextView userNameView;
    private ConnectBlock connectBlock;

    /**
     * Null when Twitter is disabled in the app; each use checks it.
     */
    private TwitterAuthClient twitterSession;

    /**
     * Any view other than the connect button is treated as disconnect; only the connect and
     * disconnect buttons get this listener.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.twitter_connect) {
                onConnectClicked();
            } else {
                onDisconnectClicked();
            }
        }
    };

    /**
     * The project id and widget id travel as the "projId" and "id" extras.
     */
    public static Intent createIntent(Context context, int projectId, Twitter widget) {
        Intent intent = new Intent(context, TwitterEditActivity.class);
        intent.putExtra("projId", projectId);
        intent.putExtra("id", widget.getId());
        return intent;
    }

    private void showUserName(String userName) {
        AppTheme theme = getAppTheme2();

        TextStyle userNameStyle = theme.getTextStyle(theme.widgetSettings.twitter.getUserNameTextStyle());
        TextStyle connectedStyle = theme.getTextStyle(theme.widgetSettings.twitter.getConnectedTextStyle());
        ThemedTextView.applyTextStyle(userNameView, theme, connectedStyle);

        String atUserName = "@" + userName;
        atUserName = userNameStyle.isUppercase() ? atUserName.toUpperCase() : atUserName;

        String fullText = getString(StringRes.connected_as, atUserName);

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(fullText);
        int idxS = fullText.indexOf(atUserName);
        int idxE = idxS + atUserName.length();
        spanBuilder.setSpan(new ForegroundColorSpan(theme.parseColor(userNameStyle)), idxS, idxE, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        if (connectedStyle.getSize() != userNameStyle.getSize()) {
            // The size is relative to the base text: a user-name size of 18 over 12 gives 1.5.
            spanBuilder.setSpan(new RelativeSizeSpan(userNameStyle.getSize() * 1.0f / connectedStyle.getSize()), idxS, idxE, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (userNameStyle.getFontName() != null
            && !TextUtils.equals(connectedStyle.getFontName(), userNameStyle.getFontName())) {
            Typeface tf = ThemeManager.getInstance().loadTypeface(this, userNameStyle.getFont(theme));
            spanBuilder.setSpan(new CustomTypefaceSpan(tf), idxS, idxE, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        userNameView.setText(spanBuilder);
    }

    public void onConnectClicked() {
        // State 1 marks the login as in progress until success sets 2 or failure sets 0.
        connectBlock.changeState(1, false);
        if (twitterSession != null) {
            // The callback fires after onActivityResult hands the login result to the client.
            twitterSession.authorize(this, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    TwitterAuthToken authToken = result.data.getAuthToken();
                    connectBlock.setState(2);
                    // This is the same view as userNameView, made visible before its text is set.
                    findViewById(IdRes.twitter_user_name).setVisibility(View.VISIBLE);
                    String userName = result.data.getUserName();
                    showUserName(userName);
                    // The UI updates even without a widget; only storing the credentials needs
                    // one.
                    if (widget != null) {
                        widget.setToken(authToken.token);
                        widget.setSecret(authToken.secret);
                        widget.setUsername(userName);
                    }
                }

                @Override
                public void failure(TwitterException exception) {
                    connectBlock.setState(0);
                }
            });
        } else {
            showToast(StringRes.twitter_unavailable);
        }
    }

    /**
     * Clears token, secret and user name together, so loadFromWidget, which checks the secret,
     * shows the block as disconnected.
     */
    public void onDisconnectClicked() {
        connectBlock.setState(0);

        if (widget != null) {
            widget.setSecret(null);
            widget.setToken(null);
            widget.setUsername(null);
        }

        findViewById(IdRes.twitter_user_name).setVisibility(View.GONE);
    }

    @Override
    protected void loadFromWidget(Twitter widget) {
        super.loadFromWidget(widget);

        // The secret alone decides the connected look; the stored user name is shown as it is.
        if (widget.getSecret() != null) {
            connectBlock.setState(2);
            userNameView.setVisibility(View.VISIBLE);
            showUserName(widget.getUsername());
        } else {
            connectBlock.setState(0);
            userNameView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (twitterSession != null) {
            // TwitterAuthClient needs this call to finish authorize and fire its callback.
            twitterSession.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getApp().isTwitterEnabled()) {
            // Without Twitter enabled the session stays null, and connecting only shows a toast.
            twitterSession = new TwitterAuthClient();
        }
    }

    /**
     * Credentials are written to the widget in the auth callbacks, so there is nothing to copy on
     * save.
     */
    @Override
    protected void applyWidgetChanges(Twitter widget) {
        // do nothing
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_edit_twitter;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TWITTER;
    }

    @Override
    protected void initViews() {
        super.initViews();

        //TWITTER
        connectBlock = (ConnectBlock) findViewById(IdRes.connect_block);
        // The connect button comes from the block's getter, and the disconnect button is found by
        // id.
        connectBlock.getConnect().setOnClickListener(clickListener);
        connectBlock.findViewById(IdRes.twitter_disconnect).setOnClickListener(clickListener);

        userNameView = (TextView) findViewById(IdRes.twitter_user_name);
    }

}
