// Stand-in for the Twitter SDK's sign-in (com.twitter.sdk.android.core.identity.TwitterAuthClient):
// no Twitter app or network here; authorizing gives this device's Twitter user, whose id and token
// are made once and kept in SharedPreferences, and reports it on the main thread.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Random;
import java.util.UUID;

public class TwitterAuthClient {

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        SharedPreferences sp = activity.getSharedPreferences("com.twitter.sdk.standin", Activity.MODE_PRIVATE);
        if (!sp.contains("userId")) {
            sp.edit().putLong("userId", 1000000000L + new Random().nextInt(Integer.MAX_VALUE))
                    .putString("token", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        final TwitterSession session = new TwitterSession(sp.getLong("userId", 0), sp.getString("token", ""));
        new Handler(Looper.getMainLooper()).post(() -> {
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(session);
        });
    }
}
