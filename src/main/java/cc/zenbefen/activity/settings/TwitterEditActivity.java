/*
 * Links a Twitter account to a notification widget through Twitter Kit's TwitterAuthClient, which
 * onCreate creates only when the app reports Twitter as enabled. connect starts authorisation and,
 * on success, writes the token, secret and user name straight onto the widget; disconnect clears
 * them, so applyChanges has nothing to copy. loadWidget picks the shown state from whether a
 * secret is stored. showUsername renders the connected prompt with the user name styled apart from
 * the rest.
 */
package cc.zenbefen.activity.settings;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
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
import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.notifications.Twitter;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.ConnectBlock;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.twitter.sdk.android.core.TwitterException;

import app.text.CustomTypefaceSpan;

public final class TwitterEditActivity extends AbstractEditActivity<Twitter> {

    private TwitterAuthClient authHelper;

    // layout
    private ConnectBlock connectBlock;
    private TextView connectedText;

    private void showUsername(String username) {
        AppTheme theme = getAppTheme2();
        TextStyle usernameStyle = theme.getTextStyle(theme.widgetSettings.twitter.getUserNameTextStyle());
        TextStyle connectedStyle = theme.getTextStyle(theme.widgetSettings.twitter.getConnectedTextStyle());
        ThemedTextView.applyTextStyle(connectedText, theme, connectedStyle);

        String usernameFull = '@' + username;
        if (usernameStyle.isUppercase()) {
            usernameFull = usernameFull.toUpperCase();
        }
        String fullString = this.getString(R.string.prompt_twitter_connected, usernameFull);

        SpannableStringBuilder ssbb = new SpannableStringBuilder(fullString);
        // The span range is the first place the formatted name, uppercased if the style asks for
        // it, appears in the final prompt string.
        int startIndex = fullString.indexOf(usernameFull);
        int endIndex = startIndex + usernameFull.length();

        //handling style for username
        ssbb.setSpan(new ForegroundColorSpan(theme.parseColor(usernameStyle)),
                startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (connectedStyle.getSize() != usernameStyle.getSize()) {
            // The relative size is the ratio of the two style sizes, e.g. a username size of 18
            // against a prompt size of 12 gives a scale of 1.5.
            float scale = (usernameStyle.getSize() * 1.0f) / connectedStyle.getSize();
            ssbb.setSpan(new RelativeSizeSpan(scale),
                    startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // A separate typeface is loaded only when the username style names a font that differs
        // from the prompt's.
        if (usernameStyle.getFontName() != null && !TextUtils.equals(connectedStyle.getFontName(), usernameStyle.getFontName())) {
            Typeface customTypeFace = ThemeManager.getInstance().loadTypeface(this, usernameStyle.getFont(theme));
            ssbb.setSpan(new CustomTypefaceSpan(customTypeFace),
                    startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        connectedText.setText(ssbb);
    }

    /**
     * Clearing the secret is what makes loadWidget show the block as not connected next time.
     */
    public void disconnect() {
        connectBlock.setState(0);
        widget.setSecret(null);
        widget.setToken(null);
        widget.setUsername(null);

        ((TextView) findViewById(R.id.twitter_connected_text)).setVisibility(View.GONE);
    }

    public void connect() {
        // The block is switched to state 1 before authorisation starts; success later moves it to
        // 2 and failure back to 0.
        connectBlock.changeState(1, false);

        // authHelper stays null when Twitter is disabled for the app, and then only an error alert
        // is shown.
        if (authHelper == null) {
            showAlertDialogById(R.string.error_twitter_initialization);
        } else {
            authHelper.authorize(this, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    TwitterAuthToken authToken = result.data.getAuthToken();
                    widget.setToken(authToken.token);
                    widget.setSecret(authToken.secret);
                    String username = result.data.getUserName();
                    widget.setUsername(username);

                    connectBlock.setState(2);

                    TextView tv = (TextView) TwitterEditActivity.this.findViewById(R.id.twitter_connected_text);
                    tv.setVisibility(View.VISIBLE);
                    showUsername(username);
                }

                @Override
                public void failure(TwitterException exception) {
                    connectBlock.setState(0);
                }
            });
        }
    }

    /**
     * Only the connect view and the disconnect button are registered, so any view other than
     * connect disconnects.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.connect) {
                connect();
            } else {
                disconnect();
            }
        }
    };

    /**
     * Nothing to copy here: connect and disconnect already write the credentials onto the widget
     * as they happen.
     */
    @Override
    protected void applyChanges() {

    }

    @Override
    protected void loadWidget(Twitter widget) {
        super.loadWidget(widget);

        // A stored secret counts as a linked account; the block and the username line are then
        // shown from the saved user name.
        if (widget.getSecret() != null) {
            connectBlock.setState(2);
            connectedText.setVisibility(View.VISIBLE);
            showUsername(widget.getUsername());
        } else {
            connectBlock.setState(0);
            connectedText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // TwitterAuthClient completes authorisation from the returned activity result, so the
        // success or failure callback in connect runs only if the result is forwarded here.
        if (authHelper != null) {
            authHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getApp().isTwitterEnabled()) {
            authHelper = new TwitterAuthClient();
        }
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TWITTER;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_twitter;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The connect view and the disconnect button inside the block share one listener, which
        // tells them apart by view ID.
        connectBlock = (ConnectBlock) findViewById(R.id.layout_connect);
        connectBlock.getConnect().setOnClickListener(clickListener);
        connectBlock.findViewById(R.id.button_twitter_disconnect).setOnClickListener(clickListener);
        connectedText = (TextView) findViewById(R.id.twitter_connected_text);
    }

}
