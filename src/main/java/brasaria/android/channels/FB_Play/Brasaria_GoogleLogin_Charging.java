/*
 * Google channel built on Brasaria_Platform_Charging. It signs in through GoogleSignInClient for
 * login and switching and uses Play Games achievements for the player. init() must run before any
 * sign-in, sign-out or spreads call, since it creates the client. A successful login passes the
 * last signed-in account's display name and photo to the callback along with the token and data.
 */
package brasaria.android.channels.FB_Play;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * Google 登陆, 绑定和 Play 游戏成就
 */
public class Brasaria_GoogleLogin_Charging extends Brasaria_Platform_Charging {
    /**
     * Request code given with the achievements screen when it is started for a result.
     */
    static final int RC_ACHIEVEMENTS = 9001002;
    private Google_Login_callback mCallback;
    /**
     * Created in init(); sign-in and sign-out use it without a null check.
     */
    private GoogleSignInClient mSignInClient;

    public interface Google_Login_callback {
        void LoginSuccess(boolean ischange, String token, String data, String nikename, String icon);

        void LoginFail(boolean ischange, int code, String data);
    }

    public Brasaria_GoogleLogin_Charging() {
        super("0330");
    }

    public void init() {
        mSignInClient = GoogleSignIn.getClient(Brasaria_Entry_Model.mActivity);
    }

    public void SetLoginCallback(Google_Login_callback callback) {
        mCallback = callback;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /** The Google stand-in answers without an activity result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void google_signOut() {
        google_signOut_nocallback();
        Logs.i("info", "Google signed out");
    }

    public void google_signOut_nocallback() {
        mSignInClient.signOut();
    }

    /** Switches to the Google account. */
    public void google_changelogin() {
        // true marks the login as a switch of account.
        login(true);
    }

    @Override
    void signIn(final SignIn signIn) {
        // Passes the account id and ID token on success.
        mSignInClient.signIn(new GoogleSignInClient.OnSignIn() {
            @Override
            public void onSignedIn(GoogleSignInAccount account) {
                signIn.signedIn(account.getId(), account.getIdToken());
            }
        });
    }

    @Override
    void loginSuccess(boolean isChange, String token, String data) {
        // Reads the profile from the last signed-in account. A missing photo URL is sent as the
        // text "null".
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity);
        mCallback.LoginSuccess(isChange, token, data, account.getDisplayName(), String.valueOf(account.getPhotoUrl()));
    }

    @Override
    void loginFail(boolean isChange, int code, String msg) {
        mCallback.LoginFail(isChange, code, msg);
    }

    /** GoogleAchievements_Unlock(id) and GoogleAchievements_showAchievements, for the signed-in player. */
    public String Channel_Spreads(final String... data) {
        final String id = data[0];
        // Every id signs in first. An id that matches neither branch signs in and reports nothing.
        signIn(new SignIn() {
            @Override
            public void signedIn(String userId, String token) {
                AchievementsClient client = Games.getAchievementsClient(Brasaria_Entry_Model.mActivity,
                        GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity));
                if (id.equals("GoogleAchievements_Unlock")) {
                    // Reports success with the achievement id right after asking for the unlock,
                    // without waiting for it to finish.
                    client.unlock(arg(data, 1));
                    report(id, "0", arg(data, 1));
                } else if (id.equals("GoogleAchievements_showAchievements")) {
                    // Reports "0" as soon as the achievements screen is started; its result
                    // returns with RC_ACHIEVEMENTS.
                    Brasaria_Entry_Model.mActivity.startActivityForResult(client.getAchievementsIntent(), RC_ACHIEVEMENTS);
                    report(id, "0");
                }
            }

            @Override
            public void failed(int code, String msg) {
                report(id, "1", msg);
            }
        });
        return "";
    }
}
