// Stand-in for the Twitter Kit for Android core (com.twitter.sdk.android:twitter-core), which no
// registry here serves: receives the outcome of an asynchronous Twitter call.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
