/*
 * Lets the user connect or disconnect a Twitter account for a Twitter control. A ViewFlipper shows
 * one action at a time: connect, a disabled connecting state, or disconnect. Connecting runs
 * TwitterAuthClient authorization; its result comes back through onActivityResult and reaches a
 * callback that stores the token, secret and username on the control. Disconnecting sets those
 * three to null, and on the next onCreate a non-null secret is what shows the account as
 * connected.
 */
package com.zenbefen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.InjectView;
import butterknife.OnClick;

import cc.zenbefen.R;

import com.zenbefen.android.model.control.TwitterControl;
import com.zenbefen.android.model.enums.WidgetType;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TwitterEditActivity extends AbstractEditActivity {
    static final Logger LOGGER = LoggerFactory.getLogger(TwitterEditActivity.class);

    @InjectView(R.id.twitter_buttons_flipper)
    ViewFlipper actionButtonsFlipper;

    TwitterControl twitterControl;
    /**
     * Created in onCreate only when a control exists; onActivityResult passes every result to it.
     */
    TwitterAuthClient authClient;

    /**
     * Chooses the flipper child by view id, e.g. button_twitter_connecting, by finding that view's
     * index among the flipper's children; enabled applies to the flipper itself.
     */
    private void displayActionButton(int id, boolean enabled) {
        final View viewById = actionButtonsFlipper.findViewById(id);
        final int indexOfChild = actionButtonsFlipper.indexOfChild(viewById);

        actionButtonsFlipper.setDisplayedChild(indexOfChild);
        actionButtonsFlipper.setEnabled(enabled);
    }

    /**
     * The auth callback and the disconnect handler write into the control directly, so nothing is
     * left to save here.
     */
    @Override
    protected void saveExtras(Bundle dataBundle) {
        //do nothing
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_twitter;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TWITTER;
    }

    @Override
    protected int getIllustrationRes() {
        return R.drawable.img_twitter_illustration;
    }

    @Override
    protected String getTitleHint() {
        return getString(R.string.title_empty_twitter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Twitter auth client completes authorization from this result, so it has to be
        // forwarded here for the callback to run.
        authClient.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.button_twitter_connect)
    public void onConnectTwitterClick() {
        // Shows the connecting child, with the flipper disabled, while authorization is pending.
        displayActionButton(R.id.button_twitter_connecting, false);
        authClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException e) {
                LOGGER.error("Twitter auth failed.", e);

                Toast.makeText(TwitterEditActivity.this, "Failed to authenticate with twitter.", Toast.LENGTH_SHORT).show();

                // The connect button comes back enabled so the user can try again.
                displayActionButton(R.id.button_twitter_connect, true);
            }

            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                LOGGER.debug("Twitter auth success for user {}.", twitterSessionResult.data.getUserName());
                Toast.makeText(TwitterEditActivity.this, twitterSessionResult.data.getUserName() + " was connected.", Toast.LENGTH_SHORT).show();

                displayActionButton(R.id.button_twitter_disconnect, true);

                // The secret stored here is what a later onCreate checks to decide that an account
                // is connected.
                twitterControl.setToken(twitterSessionResult.data.getAuthToken().token);
                twitterControl.setSecret(twitterSessionResult.data.getAuthToken().secret);
                twitterControl.setUsername(twitterSessionResult.data.getUserName());

                TextView textView = (TextView) findViewById(R.id.twitter_connected_text);
                textView.setVisibility(View.VISIBLE);
                textView.setText(twitterSessionResult.data.getUserName() + " connected");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_twitter_settings);

        if (control != null) {
            twitterControl = (TwitterControl) getControl();

            TextView textView = (TextView) findViewById(R.id.twitter_connected_text);

            final String secret = twitterControl.getSecret();
            // A stored secret means an earlier connection, so the disconnect button and the saved
            // username are shown.
            if (secret != null) {
                displayActionButton(R.id.button_twitter_disconnect, true);

                textView.setVisibility(View.VISIBLE);
                textView.setText(twitterControl.getUsername() + " connected");
            } else {
                displayActionButton(R.id.button_twitter_connect, true);

                textView.setVisibility(View.GONE);
            }

            // Created after the views are set up; onActivityResult and onConnectTwitterClick both
            // use this instance.
            authClient = new TwitterAuthClient();
        }
    }

    @OnClick(R.id.button_twitter_disconnect)
    public void onDisconnectTwitterClick() {
        displayActionButton(R.id.button_twitter_connect, true);

        // Clearing the secret is what makes a later onCreate show the connect button again.
        twitterControl.setSecret(null);
        twitterControl.setToken(null);
        twitterControl.setUsername(null);

        TextView textView = (TextView) findViewById(R.id.twitter_connected_text);
        textView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
