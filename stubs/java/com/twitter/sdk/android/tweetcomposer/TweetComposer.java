// Stand-in for the Twitter SDK's tweet composer (com.twitter.sdk.android.tweetcomposer.TweetComposer):
// the user posts what is given; a tweet of at most 280 characters, with an image file that exists
// when one is named, reports done with a tweet id on the main thread, anything else a failure.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;

import java.io.File;

public class TweetComposer {
    private static long tweets;

    public static void tweet(Activity activity, String text, String url, String imagePath, final Callback<Long> callback) {
        String all = (text == null ? "" : text) + (TextUtils.isEmpty(url) ? "" : " " + url);
        final String error = all.trim().isEmpty() && imagePath == null ? "empty tweet"
                : all.length() > 280 ? "tweet too long"
                : imagePath != null && !new File(imagePath).isFile() ? "no image at " + imagePath : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                callback.success(++tweets);
            } else {
                callback.failure(new IllegalArgumentException(error));
            }
        });
    }
}
