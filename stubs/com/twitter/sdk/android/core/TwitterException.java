// Stand-in for the Twitter Kit for Android core (com.twitter.sdk.android:twitter-core), which no
// registry here serves: the error handed to Callback.failure.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String detailMessage) {
        super(detailMessage);
    }

    public TwitterException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
