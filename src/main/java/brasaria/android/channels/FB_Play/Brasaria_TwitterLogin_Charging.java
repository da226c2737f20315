/*
 * Provides Twitter login, binding and sharing on the shared platform flow. signIn authorizes
 * through TwitterAuthClient and feeds the session's user id and token into the shared login or
 * bind chain. Login results reach the callback set with SetTwitterCallback. init must run before
 * any sign-in, because signIn uses the client it creates. Channel_Spreads posts a tweet through
 * TweetComposer and reports the outcome through report.
 */
package brasaria.android.channels.FB_Play;

import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Twitter 登陆, 绑定和分享
 */
public class Brasaria_TwitterLogin_Charging extends Brasaria_Platform_Charging {
    private Login_Twitter_callback mCallback;
    private TwitterAuthClient mAuthClient;

    public interface Login_Twitter_callback {
        void LoginSuccess(boolean ischange, String brasaria_token, String data);

        void LoginFail(boolean ischange, int code, String data);
    }

    public Brasaria_TwitterLogin_Charging() {
        // Platform id sent to the account server for every Twitter request.
        super("0325");
    }

    public void init() {
        mAuthClient = new TwitterAuthClient();
    }

    public void SetTwitterCallback(Login_Twitter_callback callback) {
        mCallback = callback;
    }

    /** The Twitter stand-in answers without an activity result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void tw_signOut() {
        tw_signOut_nocallback();
    }

    public void tw_signOut_nocallback() {
        // Clears only the local Twitter session; the account-server login is not touched.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    /** Switches to the Twitter account. */
    public void tw_changelogin() {
        // isChange true reaches the callback's LoginSuccess or LoginFail unchanged.
        login(true);
    }

    @Override
    void signIn(final SignIn signIn) {
        mAuthClient.authorize(Brasaria_Entry_Model.mActivity, new Callback<TwitterSession>() {
            @Override
            public void success(TwitterSession session) {
                signIn.signedIn(String.valueOf(session.getUserId()), session.getAuthToken());
            }

            @Override
            public void failure(Exception exception) {
                // Every Twitter authorization failure maps to code -3; String.valueOf turns a null
                // message into "null".
                signIn.failed(-3, String.valueOf(exception.getMessage()));
            }
        });
    }

    @Override
    void loginSuccess(boolean isChange, String token, String data) {
        // mCallback must be set before a login completes.
        mCallback.LoginSuccess(isChange, token, data);
    }

    @Override
    void loginFail(boolean isChange, int code, String msg) {
        mCallback.LoginFail(isChange, code, msg);
    }

    /** twitter_share(text, url) and twitter_PhotoShare(imagePath, text). */
    public String Channel_Spreads(String... data) {
        final String id = data[0];
        boolean photo = id.equals("twitter_PhotoShare");
        // For twitter_share the text is data[1] and the URL data[2], with no image. For
        // twitter_PhotoShare the image is data[1], the text data[2] and the URL is "". For
        // example, ("twitter_PhotoShare", "/sdcard/a.png", "hi") tweets "hi" with that image.
        TweetComposer.tweet(Brasaria_Entry_Model.mActivity, arg(data, photo ? 2 : 1), photo ? "" : arg(data, 2),
                photo ? arg(data, 1) : null, new Callback<Long>() {
                    @Override
                    public void success(Long tweetId) {
                        report(id, "0", String.valueOf(tweetId));
                    }

                    @Override
                    public void failure(Exception exception) {
                        report(id, "1", String.valueOf(exception.getMessage()));
                    }
                });
        // The outcome arrives later through report, so the return value is always empty.
        return "";
    }
}
