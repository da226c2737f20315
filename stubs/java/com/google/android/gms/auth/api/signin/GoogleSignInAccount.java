// Stand-in for Google sign-in's account (com.google.android.gms.auth.api.signin.GoogleSignInAccount).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    /**
     * Never null here, unlike the real account, which can return null.
     */
    public String getDisplayName() {
        return "Google user " + id;
    }

    public Uri getPhotoUrl() {
        return Uri.parse("https://lh3.googleusercontent.example/" + id);
    }
}
