// Stand-in for the Twitter SDK's result callback (com.twitter.sdk.android.core.Callback).
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(T result);

    public abstract void failure(Exception exception);
}
