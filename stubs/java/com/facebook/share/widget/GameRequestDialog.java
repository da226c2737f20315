// Stand-in for the Facebook SDK's game request dialog (com.facebook.share.widget.GameRequestDialog):
// the user sends the request to every friend the Graph stand-in knows (none unless given); it
// reports done with their ids on the main thread.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;

import java.util.List;

public class GameRequestDialog {

    public GameRequestDialog(Activity activity) {
    }

    public void show(String title, String message, final FacebookCallback<List<String>> callback) {
        final List<String> recipients = GraphRequest.friendIds();
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(recipients));
    }
}
