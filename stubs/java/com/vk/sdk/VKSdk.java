// Stand-in for the VK SDK (com.vk.sdk.VKSdk): no VK app or network here; signing in gives this
// device's VK user, whose id and token are made once and kept in SharedPreferences, and reports it
// on the main thread.
package com.vk.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;
import java.util.UUID;

public class VKSdk {

    public static void login(Activity activity, final VKCallback<VKAccessToken> callback) {
        SharedPreferences sp = activity.getSharedPreferences("com.vk.sdk.standin", Activity.MODE_PRIVATE);
        if (!sp.contains("userId")) {
            sp.edit().putString("userId", String.valueOf(1 + new Random().nextInt(Integer.MAX_VALUE)))
                    .putString("token", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        final VKAccessToken token = new VKAccessToken(sp.getString("userId", ""), sp.getString("token", ""));
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(token));
    }

    /** The stand-in keeps no session that anything reads, so there is nothing to end. */
    public static void logout() {
    }
}
