// Stand-in for the Twitter Kit for Android core (com.twitter.sdk.android:twitter-core), which no
// registry here serves: an OAuth 1.0a user token and its secret.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
