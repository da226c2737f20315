// Stand-in for the Twitter SDK's session (com.twitter.sdk.android.core.TwitterSession): the
// signed-in Twitter user's id and token.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long userId;
    private final String token;

    public TwitterSession(long userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public long getUserId() {
        return userId;
    }

    public String getAuthToken() {
        return token;
    }
}
