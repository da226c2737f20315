// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignIn): no Play
// services here; the device's Google account has an id and token made once and kept in
// SharedPreferences, and whether it is signed in is kept there too.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;
import java.util.UUID;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences sp = prefs(context);
        return sp.getBoolean("signedIn", false) ? new GoogleSignInAccount(sp.getString("id", ""), sp.getString("token", "")) : null;
    }

    static SharedPreferences prefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com.google.android.gms.signin.standin", Context.MODE_PRIVATE);
        if (!sp.contains("id")) {
            sp.edit().putString("id", String.valueOf(100000000000000000L + new Random().nextInt(Integer.MAX_VALUE)))
                    .putString("token", "ya29." + UUID.randomUUID().toString().replace("-", "")).commit();
        }
        return sp;
    }
}
