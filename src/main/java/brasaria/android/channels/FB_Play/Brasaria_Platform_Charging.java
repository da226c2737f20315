/*
 * Shares the sign-in flow of the social-provider logins. A subclass supplies signIn through its
 * SDK and the two result hooks, while login, BindAccount and unBind drive the account-server
 * requests with the platform id given to the constructor. login chains a successful SDK sign-in
 * into a platform login request. On success, keep resets and stores the global user info and bind
 * map, then hands the game a JSON string. Failures at either stage go to loginFail with the same
 * isChange flag. report and arg serve the subclasses' Channel_Spreads commands.
 */
package brasaria.android.channels.FB_Play;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.USNet.Brasaria_US_Binding;
import brasaria.android.channels.USNet.Brasaria_US_LoginAuthority_Net;
import brasaria.android.channels.USNet.Brasaria_US_UnBinding;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;

/**
 * Facebook / Google / VK / Twitter 登陆共用部分: SDK 登陆后以 0002 登陆账号服务器, 绑定 (0049), 解绑 (0050)
 */
abstract class Brasaria_Platform_Charging {
    /**
     * Fixed per subclass by its constructor and sent with every platform login, bind and unbind
     * request.
     */
    private final String mPlatformId;

    /**
     * The subclass's SDK sign-in answers through this with the provider's user id and token, or
     * with a code and message.
     */
    interface SignIn {
        void signedIn(String userId, String token);

        void failed(int code, String msg);
    }

    Brasaria_Platform_Charging(String platformId) {
        mPlatformId = platformId;
    }

    /** Signs in through the provider's SDK. */
    abstract void signIn(SignIn signIn);

    /**
     * Gets the account-server token and the user-info JSON string built by keep; isChange is
     * passed through unchanged from login.
     */
    abstract void loginSuccess(boolean isChange, String token, String data);

    abstract void loginFail(boolean isChange, int code, String msg);

    /** Signs in, then logs in to the account server with the provider's account. */
    void login(final boolean isChange) {
        signIn(new SignIn() {
            @Override
            public void signedIn(String userId, String token) {
                // The loading view appears only once the SDK sign-in has succeeded, and each of
                // the two server callbacks stops it.
                Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
                new Brasaria_US_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, new Brasaria_US_LoginAuthority_Net.US_Login_Net_callback() {
                    @Override
                    public void LoginSuccess(int flag, String token, JSONObject userinfo) {
                        Brasaria_Loading.stop_Loading();
                        try {
                            // keep marks the user as type 2. A JSONException, for example when the
                            // answer has no "userInfo" object, becomes loginFail code 13 with the
                            // exception text.
                            loginSuccess(isChange, token, keep(userinfo, 2));
                        } catch (JSONException e) {
                            loginFail(isChange, 13, e.toString());
                        }
                    }

                    @Override
                    public void LoginFail(int flag, int code, String message) {
                        Brasaria_Loading.stop_Loading();
                        loginFail(isChange, code, message);
                    }
                }).PlatformLogin(mPlatformId, userId, token);
            }

            @Override
            public void failed(int code, String msg) {
                loginFail(isChange, code, msg);
            }
        });
    }

    /**
     * Keeps the account of a login answer as the guest login does; returns the user info handed
     * to the game (userInfo with the whole answer under "data").
     */
    @SuppressWarnings("unchecked")
    static String keep(JSONObject answer, int userType) throws JSONException {
        JSONObject info = answer.getJSONObject("userInfo");
        // The whole answer is nested as a string, so the game's JSON holds the userInfo fields
        // plus a "data" copy of everything.
        info.put("data", answer.toString());
        Brasaria_FBPlay_Charging.BindEmail = answer.optString("emailAccount", "");
        Brasaria_UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
        // The shared user object is cleaned before parsing, so no field from the previous account
        // survives into the new one.
        user.cleanUserInfo();
        user.praseToBaseInfo(answer);
        user.setUserType(userType);
        user.setUserLoginFlag(1);
        Brasaria_FBPlay_Charging.mBindMap = null;
        // The bind map is dropped and reloaded so it belongs to the account just logged in.
        Brasaria_FBPlay_Charging.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
        // Saved only after type and login flag are set, so the stored copy matches the in-memory
        // one.
        Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, user);
        return info.toString();
    }

    /** Signs in and binds the provider's account to the logged-in account. */
    public void BindAccount(final Brasaria_FBPlay_Charging.OnBindCompleteListener listener) {
        signIn(new SignIn() {
            @Override
            public void signedIn(String userId, String token) {
                // The provider's id and token go to the bind request under thirdUserId and
                // thirdToken.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("thirdUserId", userId);
                params.put("thirdToken", token);
                // Unlike login, no loading view is shown and the user info is left alone; the bind
                // result is forwarded to the listener as is.
                new Brasaria_US_Binding(Brasaria_Entry_Model.mActivity, mPlatformId, params,
                        new Brasaria_US_Binding.OnBindUsCompleteListener() {
                            @Override
                            public void onComplete_Success() {
                                listener.onComplete_Success();
                            }

                            @Override
                            public void onComplete_Fail(int code, String msg) {
                                listener.onComplete_Fail(code, msg);
                            }
                        }).start();
            }

            @Override
            public void failed(int code, String msg) {
                listener.onComplete_Fail(code, msg);
            }
        });
    }

    /** Unbinds the provider's account bindUserId; the caller stops the loading view. */
    public void unBind(String bindUserId, Brasaria_US_UnBinding.OnUnBindUsCompleteListener listener) {
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
        // The listener gets the server result directly, with no wrapping or state change here.
        new Brasaria_US_UnBinding(Brasaria_Entry_Model.mActivity, mPlatformId, bindUserId, listener).start();
    }

    /** Reports a Channel_Spreads result: the same id, the status ("0" done, "1" error, "2" cancelled), data. */
    static void report(String id, String... ext) {
        // With no spreads callback registered, the result is dropped.
        if (Brasaria_Statics.mSpreadsCallBack != null) {
            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(id, ext);
        }
    }

    /**
     * Gives "" when the index is past the end or the entry is null, e.g. arg({"twitter_share"}, 2)
     * returns "".
     */
    static String arg(String[] data, int i) {
        return data.length > i && data[i] != null ? data[i] : "";
    }
}
