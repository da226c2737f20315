// Stand-in for Google sign-in's client (com.google.android.gms.auth.api.signin.GoogleSignInClient):
// signing in marks the device's Google account signed in and reports it on the main thread.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GoogleSignInClient {
    public interface OnSignIn {
        void onSignedIn(GoogleSignInAccount account);
    }

    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public void signIn(final OnSignIn callback) {
        GoogleSignIn.prefs(activity).edit().putBoolean("signedIn", true).commit();
        final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSignedIn(account));
    }

    public void signOut() {
        GoogleSignIn.prefs(activity).edit().putBoolean("signedIn", false).commit();
    }
}
