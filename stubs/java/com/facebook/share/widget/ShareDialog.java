// Stand-in for the Facebook SDK's share dialog (com.facebook.share.widget.ShareDialog): the user
// posts what is shown; a link, or a photo file that exists, reports done with a post id on the main
// thread, anything else an error.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.FacebookCallback;

import java.io.File;

public class ShareDialog {
    private static int posts;

    public ShareDialog(Activity activity) {
    }

    public void shareLink(String title, String text, String url, FacebookCallback<String> callback) {
        post(!TextUtils.isEmpty(url) && url.startsWith("http"), "no link to share", callback);
    }

    public void sharePhoto(String imagePath, FacebookCallback<String> callback) {
        post(imagePath != null && new File(imagePath).isFile(), "no photo at " + imagePath, callback);
    }

    private static void post(final boolean ok, final String error, final FacebookCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                callback.onSuccess("post_" + (++posts));
            } else {
                callback.onError(new IllegalArgumentException(error));
            }
        });
    }
}
