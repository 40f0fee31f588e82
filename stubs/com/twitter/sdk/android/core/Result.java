// Stand-in for the Twitter Kit for Android core (com.twitter.sdk.android:twitter-core), which no
// registry here serves: the data of a successful call.
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
