// Stand-in for the Facebook SDK's login (com.facebook.login.LoginManager): no Facebook app or
// network here; signing in gives this device's Facebook user, whose id and token are made once and
// kept in SharedPreferences, and reports it on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import java.util.Random;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logIn(Activity activity, final FacebookCallback<AccessToken> callback) {
        SharedPreferences sp = activity.getSharedPreferences("com.facebook.login.standin", Activity.MODE_PRIVATE);
        if (!sp.contains("userId")) {
            sp.edit().putString("userId", String.valueOf(100000000000L + new Random().nextInt(Integer.MAX_VALUE)))
                    .putString("token", "EAA" + UUID.randomUUID().toString().replace("-", "")).commit();
        }
        final AccessToken token = new AccessToken(sp.getString("token", ""), sp.getString("userId", ""));
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(token);
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
