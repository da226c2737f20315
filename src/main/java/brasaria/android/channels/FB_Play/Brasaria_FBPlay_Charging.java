/*
 * Connects the game's channel calls to Facebook, Google, VK, Twitter and a quick login for
 * sign-in, and to Google Play for billing. Init creates one instance of each provider helper in
 * static fields and registers one anonymous callback on each. On success, each callback records
 * the provider in now_Login_type and in shared preferences, then reports to Brasaria_Statics. On
 * failure, it shows a toast or a dialog. Pay, purchase queries and unmatched activity results go
 * to the billing instance, while Channel_Spreads dispatches string commands by data[0] to a helper
 * or a dialog. Most other methods use the static instances directly, so Init must run first.
 */
package brasaria.android.channels.FB_Play;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.GooglePlay.Brasaria_GooglePlay_Charging;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.USLoginUi.Brasaria_US_BindEmailLogin;
import brasaria.android.channels.USLoginUi.Brasaria_US_ChangeLogin;
import brasaria.android.channels.USLoginUi.Brasaria_US_ChangeLoginTip;
import brasaria.android.channels.USLoginUi.Brasaria_US_ExitReminderBox;
import brasaria.android.channels.USLoginUi.Brasaria_US_Login_BindAccount;
import brasaria.android.channels.USLoginUi.Brasaria_US_Loginfail;
import brasaria.android.channels.USLoginUi.Brasaria_US_New_TipBox;
import brasaria.android.channels.USLoginUi.Brasaria_US_ReminderBox;
import brasaria.android.channels.USLoginUi.Brasaria_US_Ucenter_BindAccount;
import brasaria.android.channels.USLoginUi.Brasaria_US_UserCenter;
import brasaria.android.channels.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Facebook / Google / VK / Twitter 渠道接口入口类
 */
public class Brasaria_FBPlay_Charging extends Brasaria_Base_Charging {

    /**
     * Private preference file holding the last successful login type under UP_lOGIN_KEY.
     * SetUp_Login_type writes it, and Init and GetUp_Login_type read it back.
     */
    private static final String PREFS = "usfbplay";
    private static final String UP_lOGIN_KEY = "up_login";
    /**
     * Login type codes kept in now_Login_type and in preferences. logout() only acts on FB,
     * GOOGLE, VK and Twitter, so the BRASARIA value 0 triggers no provider sign-out.
     */
    public static final int UP_lOGIN_TYPE_BRASARIA = 0;
    public static final int UP_lOGIN_TYPE_GOOGLE = 1;
    public static final int UP_lOGIN_TYPE_FB = 2;
    public static final int UP_lOGIN_TYPE_VK = 3;
    public static final int UP_lOGIN_TYPE_Twitter = 4;
    /**
     * @param up_Login_type 记录 最后一次成功登陆 方式,直接登陆/账号登录
     */
    private static int up_Login_type = 0;
    /**
     * @param now_Login_type 记录当前 切换账号 登陆方式 ,默认值为ourpalm
     */
    public static int now_Login_type = 0;
    /**
     * @param mBrasaria_FB_Charging Facebook
     */
    public static Brasaria_FBLogin_Charging mBrasaria_FB_Charging = null;
    /**
     * @param mBrasaria_Google_Charging Google
     */
    public static Brasaria_GooglePlay_Charging mBrasaria_Google_Charging = null;
    /**
     * Set in Init from the manifest meta-data key "hideBindSwitch". It is false when the key is
     * absent, because getBoolean defaults to false, and the catch also forces false.
     */
    private static boolean mHideBindSwitchFlag = false;

    /**
     * Returns the billing instance Init created. It is null until Init runs.
     */
    public static Brasaria_GooglePlay_Charging getGoogle() {
        return mBrasaria_Google_Charging;
    }
    /**
     * Bind dialog opened from the Facebook bind tip. Each confirm on that tip replaces it with a
     * new instance built on the UI thread.
     */
    Brasaria_US_Login_BindAccount mQuickLogin_BindAccount;

    /**
     * @param mBrasaria_GoogleLib_Login Google登陆库
     */
    public static Brasaria_GoogleLogin_Charging mBrasaria_GoogleLib_Login = null;
    /**
     * @param mBrasaria_QuickLogin_Charging 快速登陆
     */
    public static Brasaria_QuickLogin_Charging mBrasaria_QuickLogin_Charging = null;
    /**
     * @param mBrasaria_VkLogin_Charging vk登陆
     */
    public static Brasaria_VkLogin_Charging mBrasaria_VkLogin_Charging = null;
    /**
     * @param mBrasaria_TwitterLogin_Charging Twitter登陆
     */
    public static Brasaria_TwitterLogin_Charging mBrasaria_TwitterLogin_Charging = null;
    /**
     * Email bound to the account. Any non-empty value counts as a binding in
     * CheckAccountBindCount, us_SwitchAccount and the "us_checkBindAccount" query, and the empty
     * default means no email is bound.
     */
    public static String BindEmail = "";
    /** The returnJson of the last binding the server answered (Brasaria_US_Binding). */
    public static JSONObject returnJson = null;
    /**
     * Set in Init from the manifest meta-data key "hidePayBindAccount", next to the hideBindSwitch
     * flag.
     */
    private static boolean mHidePayBindAccount = false;

    /**
     * 渠道初始化函数
     * <p>
     * 主要是将所有的第三方渠道初始化实例
     */
    @Override
    public void Init() {
        // 初始化 所有渠道的实例
        Brasaria_FBPlay_Charging.mBrasaria_FB_Charging = new Brasaria_FBLogin_Charging();
        // Every helper is constructed here, but the quick-login helper gets no init call below.
        // Only its callback is registered.
        Brasaria_FBPlay_Charging.mBrasaria_Google_Charging = new Brasaria_GooglePlay_Charging();
        Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login = new Brasaria_GoogleLogin_Charging();
        Brasaria_FBPlay_Charging.mBrasaria_QuickLogin_Charging = new Brasaria_QuickLogin_Charging();
        Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging = new Brasaria_VkLogin_Charging();
        Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging = new Brasaria_TwitterLogin_Charging();
        // 调用所有渠道的 内部初始化函数
        Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.Init();
        Brasaria_FBPlay_Charging.mBrasaria_Google_Charging.Init();
        // The Google login, VK and Twitter helpers use a lowercase init method, while the Facebook
        // and billing helpers use Init.
        Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.init();
        Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.init();
        Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.init();
        //初始化登陆渠道的回调
        mBrasaria_FB_Charging.SetLoginCallback(mFBLib_Login_callback);
        mBrasaria_GoogleLib_Login.SetLoginCallback(mGoogleLib_Login_callback);
        mBrasaria_QuickLogin_Charging.SetLoginCallback(mQuickLib_Login_callback);
        Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.SetVKCallback(mLogin_VK_callback);
        Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.SetTwitterCallback(mLogin_Twitter_callback);
        // 通知初始化成功
        Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();

        // The stored type defaults to UP_lOGIN_TYPE_BRASARIA when nothing has been saved yet. This
        // read happens after Brasaria_InitSuccess has already been sent.
        up_Login_type = Brasaria_Entry_Model.mActivity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE)
                .getInt(UP_lOGIN_KEY, UP_lOGIN_TYPE_BRASARIA);// 获取最后一次 登陆方式
        Logs.i("info", "up_Login_type  === " + up_Login_type);

        try {
            // Reads the app's own manifest meta-data. If the application has no meta-data entries,
            // metaData is null and getBoolean throws, which lands in the catch.
            ApplicationInfo ai = Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(
                    Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
            mHideBindSwitchFlag = ai.metaData.getBoolean("hideBindSwitch");
            mHidePayBindAccount = ai.metaData.getBoolean("hidePayBindAccount");
        } catch (Exception e) {
            mHideBindSwitchFlag = false;
        }
        Logs.i("info", "us mHideBindSwitchFlag = " + mHideBindSwitchFlag);

    }

    /**
     * Success and failure listener, where the failure carries a type code and a message. Nothing
     * in this class implements or calls it.
     */
    public interface OnBindCompleteListener {
        void onComplete_Success();

        void onComplete_Fail(int type, String msg);
    }

    /**
     * Sends a "SwitchLoginSucces" event through Brasaria_SendGameInfoLog with id "118" and group
     * "sdk-act". For type "vk" and token "t", eventParams is the string {"type":"vk","token":"t"}.
     * A JSONException only prints a stack trace, and the event still goes out with whatever fields
     * were added.
     */
    public void setLog(String type, String token) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("type", type);
            mJsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> logValue = new HashMap<String, Object>();
        logValue.put("eventKey", "SwitchLoginSucces");
        logValue.put("eventParams", mJsonObject.toString());
        Logs.i("info ", "logValue eventKey =" + logValue.get("eventKey") + ", type =" + type);
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
    }

    /**
     * 快速登陆回调
     */
    private Brasaria_QuickLogin_Charging.QuickLib_Login_callback mQuickLib_Login_callback = new Brasaria_QuickLogin_Charging.QuickLib_Login_callback() {
        // Quick login reports through LoginSuccess rather than SwitchingLoginSuccess, and it sends
        // no switch event through setLog, unlike the four provider callbacks.
        @Override
        public void LoginSuccess(boolean ischange, String brasaria_token, String data) {
            // Quick login records its type, so logout() signs out no provider of an earlier switch.
            now_Login_type = UP_lOGIN_TYPE_BRASARIA;
            SetUp_Login_type(UP_lOGIN_TYPE_BRASARIA);
            Logs.i("info", "data=" + data);
            Log.i("msg", "quick Login");
            Brasaria_Statics.LoginSuccess(brasaria_token, data);
        }

        // The failure goes straight to the game with its code and data. There is no locale refresh
        // and no dialog here.
        @Override
        public void LoginFail(boolean ischange, int code, String data) {
            Logs.i("info", "code = " + code);

            Brasaria_Statics.LoginFail(code, data);
        }
    };

    /**
     * One failure dialog shared by the Google, Facebook, VK and Twitter callbacks. It is created
     * on the first non-switch failure and reused after that, so it stays bound to the activity it
     * was first built with.
     */
    private Brasaria_US_Loginfail mLoginFailDialog = null;
    /**
     * google登陆回调
     */
    private Brasaria_GoogleLogin_Charging.Google_Login_callback mGoogleLib_Login_callback = new Brasaria_GoogleLogin_Charging.Google_Login_callback() {
        // The type is stored before reporting, so a logout() that follows signs out of Google.
        @Override
        public void LoginSuccess(boolean ischange, String token, String data, String nikename, String icon) {
            now_Login_type = UP_lOGIN_TYPE_GOOGLE;
            SetUp_Login_type(UP_lOGIN_TYPE_GOOGLE);
            Log.i("msg", "google SwitchingLogin");
            Brasaria_Statics.SwitchingLoginSuccess(token, data);
            setLog("google", token);
        }

        @Override
        public void LoginFail(boolean ischange, int code, String data) {
            // Reapplies the user's locale when needUpdateLocale says the current one differs. The
            // error texts loaded below then come from the matching language resources.
            Locale userLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
            boolean needUpdate = Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale);
            if (needUpdate) {
                Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
            }
            Logs.i("info", "Google LoginFail ischange :" + ischange);
            Logs.i("info", "Google LoginFail up_Login_type :" + up_Login_type);
            Logs.i("info", "Google LoginFail now_Login_type :" + now_Login_type);
            // When ischange is true, a retry/cancel reminder box is shown, and its confirm reopens
            // the change-login dialog through mOnTipClickListener_changefail. Otherwise a toast
            // and the shared login-fail dialog appear.
            if (ischange) {
                int ErrorCodeID = 0;
                // Codes above 9000 look up "brasaria_us_ui_string_errorcode_" plus the code, and
                // others look up "brasaria_ucenter_" plus the code. For example, 9005 gives
                // brasaria_us_ui_string_errorcode_9005 and 101 gives brasaria_ucenter_101.
                if (code > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_"
                            + code, "string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code,
                            "string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
                String errorMsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_changelogin_fail");
                // A positive id means the code-specific string resource exists. Otherwise the
                // generic change-login failure text stays in errorMsg.
                if (ErrorCodeID > 0) {
                    errorMsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }

                Brasaria_US_ReminderBox mBrasaria_US_ReminderBox = new Brasaria_US_ReminderBox(
                        Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_retry"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_cancelgame"), errorMsg, mOnTipClickListener_changefail);
                mBrasaria_US_ReminderBox.show();
            } else {
                // The non-switch branch takes its toast text from GetToast_Ucenter for the raw
                // code, not from the resource lookup used in the switch branch.
                if (mLoginFailDialog == null) {
                    mLoginFailDialog = new Brasaria_US_Loginfail(Brasaria_Entry_Model.mActivity);
                }
                Brasaria_Toast.makeText_ex(Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code),
                        Toast.LENGTH_SHORT);
                mLoginFailDialog.show(ischange);
            }

        }

    };

    /**
     * Shared by all four provider failure reminder boxes. Retry opens a fresh change-login dialog,
     * and cancel does nothing.
     */
    private Brasaria_US_ReminderBox.Brasaria_USReminderBox_OnTipClickListener mOnTipClickListener_changefail = new Brasaria_US_ReminderBox.Brasaria_USReminderBox_OnTipClickListener() {
        @Override
        public void onClickConfirm() {
            Brasaria_US_ChangeLogin mBrasaria_US_ChangeLogin = new Brasaria_US_ChangeLogin(Brasaria_Entry_Model.mActivity);
            mBrasaria_US_ChangeLogin.show();
        }

        @Override
        public void onClickCancel() {
        }
    };

    /**
     * FB登陆回调
     */
    private Brasaria_FBLogin_Charging.FBLib_Login_callback mFBLib_Login_callback = new Brasaria_FBLogin_Charging.FBLib_Login_callback() {

        @Override
        public void LoginSuccess(boolean ISChange, final String token, final String data) {
            // The Facebook type is written before the bind check, so it is stored even when the
            // flow below stops at the bind tip.
            now_Login_type = UP_lOGIN_TYPE_FB;
            SetUp_Login_type(UP_lOGIN_TYPE_FB);
            Log.i("msg", "fb SwitchingLogin");
            // Returns 1 when there is more than one binding or an email is bound, and then success
            // is reported at once. Any other result goes to the tip path: 0 when the binding list
            // is null, 2 for zero or one binding with no email.
            int type = Brasaria_FBPlay_Charging.CheckAccountBindCount();
            if (type == 1) {
                Brasaria_Statics.SwitchingLoginSuccess(token, data);
                setLog("facebook", token);
            } else {
                // When isShowFB is false, no tip is shown and the login completes immediately, as
                // in the type 1 case.
                if (Brasaria_US_static.isShowFB()) {
                    Brasaria_US_New_TipBox mBrasaria_US_New_TipBox = new Brasaria_US_New_TipBox(
                            Brasaria_Entry_Model.mActivity, "", "",
                            new Brasaria_US_New_TipBox.OnTipClickListener() {
                                @Override
                                public void onClickConfirm() {
                                    // The bind dialog is built on the UI thread. BindSuccess and
                                    // BindFail both end in the same switching-login success and
                                    // "facebook" event, so the login completes whatever the bind
                                    // outcome.
                                    Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mQuickLogin_BindAccount = new Brasaria_US_Login_BindAccount(
                                                    Brasaria_Entry_Model.mActivity);
                                            mQuickLogin_BindAccount
                                                    .SetQuickBindCallback(new Brasaria_US_Login_BindAccount.QuickLib_Bind_callback() {
                                                        @Override
                                                        public void BindSuccess() {
                                                            Brasaria_Statics.SwitchingLoginSuccess(token, data);
                                                            setLog("facebook", token);
                                                        }

                                                        @Override
                                                        public void BindFail() {
                                                            Brasaria_Statics.SwitchingLoginSuccess(token, data);
                                                            setLog("facebook", token);
                                                        }
                                                    });
                                            mQuickLogin_BindAccount.show();
                                        }
                                    });

                                }

                                @Override
                                public void onClickCancel() {
                                    // Cancelling the tip also completes the login, so each button
                                    // on the tip ends with SwitchingLoginSuccess.
                                    Brasaria_Statics.SwitchingLoginSuccess(token, data);
                                    setLog("facebook", token);
                                }
                            });
                    mBrasaria_US_New_TipBox.show();
                    // Stores the current time under "last_login_time" in the "user_login" file as
                    // soon as the tip is shown, before the user answers. apply writes
                    // asynchronously, unlike commit in SetUp_Login_type.
                    SharedPreferences sp = Brasaria_Entry_Model.mActivity.getSharedPreferences("user_login", Context.MODE_PRIVATE);
                    long time = System.currentTimeMillis();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putLong("last_login_time", time);
                    editor.apply();
                } else {
                    Brasaria_Statics.SwitchingLoginSuccess(token, data);
                    setLog("facebook", token);
                }

            }
        }

        @Override
        public void LoginFail(boolean ISChange, int code, String data) {
            Locale userLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
            boolean needUpdate = Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale);
            if (needUpdate) {
                Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
            }
            Logs.i("info", "fb LoginFail ischange :" + ISChange);
            Logs.i("info", "fb LoginFail up_Login_type :" + up_Login_type);
            Logs.i("info", "fb" + now_Login_type);
            // Same code-to-text lookup and retry reminder box as the Google switch failure.
            if (ISChange) {
                int ErrorCodeID = 0;
                if (code > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_"
                            + code, "string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code,
                            "string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
                String errorMsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_changelogin_fail");
                if (ErrorCodeID > 0) {
                    errorMsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }

                Brasaria_US_ReminderBox mBrasaria_US_ReminderBox = new Brasaria_US_ReminderBox(
                        Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_retry"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_cancelgame"), errorMsg, mOnTipClickListener_changefail);
                mBrasaria_US_ReminderBox.show();
            } else {
                // In the non-switch branch only the "brasaria_ucenter_" prefix is tried, whatever
                // the code. A code above 9000 therefore never reaches an errorcode_ resource here.
                int ErrorCodeID = 0;
                ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code,
                        "string");
                String errorMsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_changelogin_fail");
                if (ErrorCodeID > 0) {
                    errorMsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }
                // Unlike the Google branch, the toast shows the resolved errorMsg text before the
                // shared dialog opens.
                if (mLoginFailDialog == null) {
                    mLoginFailDialog = new Brasaria_US_Loginfail(Brasaria_Entry_Model.mActivity);
                }
                Brasaria_Toast.makeText_ex(errorMsg, Toast.LENGTH_SHORT);
                mLoginFailDialog.show(ISChange);
            }

        }

    };

    /**
     * the vk login back
     */
    private Brasaria_VkLogin_Charging.Login_VK_callback mLogin_VK_callback = new Brasaria_VkLogin_Charging.Login_VK_callback() {

        // VK success mirrors Google: it stores the type, reports the switch and logs a "vk" event,
        // with no bind-count check.
        @Override
        public void LoginSuccess(boolean ischange, String brasaria_token, String data) {
            now_Login_type = UP_lOGIN_TYPE_VK;
            SetUp_Login_type(UP_lOGIN_TYPE_VK);
            Log.i("msg", "vk SwitchingLogin");
            Brasaria_Statics.SwitchingLoginSuccess(brasaria_token, data);
            setLog("vk", brasaria_token);
        }

        // VK failure skips the locale refresh that Google and Facebook run before loading their
        // texts.
        @Override
        public void LoginFail(boolean ischange, int code, String data) {
            Logs.i("info", "vk LoginFail ischange :" + ischange);
            Logs.i("info", "vk LoginFail up_Login_type :" + up_Login_type);
            Logs.i("info", "vk LoginFail now_Login_type :" + now_Login_type);
            if (ischange) {
                int ErrorCodeID = 0;
                if (code > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_"
                            + code, "string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code,
                            "string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
                String errorMsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_changelogin_fail");
                if (ErrorCodeID > 0) {
                    errorMsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }

                Brasaria_US_ReminderBox mBrasaria_US_ReminderBox = new Brasaria_US_ReminderBox(
                        Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_retry"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_cancelgame"), errorMsg, mOnTipClickListener_changefail);
                mBrasaria_US_ReminderBox.show();
            } else {
                // As with Facebook, the non-switch branch only tries the "brasaria_ucenter_"
                // prefix.
                int ErrorCodeID = 0;
                ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code,
                        "string");
                String errorMsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_changelogin_fail");
                if (ErrorCodeID > 0) {
                    errorMsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }
                if (mLoginFailDialog == null) {
                    mLoginFailDialog = new Brasaria_US_Loginfail(Brasaria_Entry_Model.mActivity);
                }
                Brasaria_Toast.makeText_ex(errorMsg, Toast.LENGTH_SHORT);
                mLoginFailDialog.show(ischange);
            }
        }

    };

    /**
     * the Twitter login back
     */
    private Brasaria_TwitterLogin_Charging.Login_Twitter_callback mLogin_Twitter_callback = new Brasaria_TwitterLogin_Charging.Login_Twitter_callback() {

        @Override
        public void LoginSuccess(boolean ischange, String brasaria_token, String data) {
            now_Login_type = UP_lOGIN_TYPE_Twitter;
            SetUp_Login_type(UP_lOGIN_TYPE_Twitter);
            Log.i("msg", "twitter SwitchingLogin");
            Brasaria_Statics.SwitchingLoginSuccess(brasaria_token, data);
            setLog("twitter", brasaria_token);
        }

        // Twitter failure also skips the locale refresh.
        @Override
        public void LoginFail(boolean ischange, int code, String data) {
            Logs.i("info", "twitter LoginFail ischange :" + ischange);
            Logs.i("info", "twitter LoginFail up_Login_type :" + up_Login_type);
            Logs.i("info", "twitter LoginFail now_Login_type :" + now_Login_type);
            if (ischange) {
                int ErrorCodeID = 0;
                if (code > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_"
                            + code, "string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code,
                            "string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
                String errorMsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_changelogin_fail");
                if (ErrorCodeID > 0) {
                    errorMsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }

                Brasaria_US_ReminderBox mBrasaria_US_ReminderBox = new Brasaria_US_ReminderBox(
                        Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_retry"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_cancelgame"), errorMsg, mOnTipClickListener_changefail);
                mBrasaria_US_ReminderBox.show();
            } else {
                // Unlike VK and Facebook, the non-switch branch keeps the 9000 split. A code of
                // 9005 here therefore looks up brasaria_us_ui_string_errorcode_9005.
                int ErrorCodeID = 0;
                if (code > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_"
                            + code, "string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code,
                            "string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
                String errorMsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_changelogin_fail");
                if (ErrorCodeID > 0) {
                    errorMsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }
                if (mLoginFailDialog == null) {
                    mLoginFailDialog = new Brasaria_US_Loginfail(Brasaria_Entry_Model.mActivity);
                }
                Brasaria_Toast.makeText_ex(errorMsg, Toast.LENGTH_SHORT);
                mLoginFailDialog.show(ischange);
            }
        }

    };

    /**
     * @param mBindMap 帐号绑定 容器
     */
    public static Map<String, String> mBindMap = null;

    /**
     * 检验 当前帐号 绑定成需要的数据
     *
     * @return Map<?, ?>
     */
    public static Map<?, ?> CheckAccountBindMap() {
        // Once mBindMap is set, as us_SwitchAccount does, that same map is returned and the
        // current binding info is ignored. Nothing in this class resets mBindMap to null.
        Map<String, String> mHashMap = new HashMap<String, String>();
        if (mBindMap != null) {
            mHashMap = mBindMap;
        } else {
            JSONArray UserBinddingInfo = Brasaria_Entry_Model.getInstance().userInfo.getUserBinddingInfo();
            if (UserBinddingInfo != null) {
                Logs.i("info", "CheckAccountBindMap  UserBinddingInfo = " + UserBinddingInfo);
                // Builds a map from platform id to user id. A repeated platform id keeps its last
                // entry, and an item missing a field is skipped after printing its stack trace.
                // For example, [{"binddingPlatformId":"A","binddingUserId":"1"}] gives {A=1}.
                for (int i = 0; i < UserBinddingInfo.length(); i++) {
                    try {
                        JSONObject mJsonItem = UserBinddingInfo.getJSONObject(i);
                        mHashMap.put(mJsonItem.getString("binddingPlatformId"), mJsonItem.getString("binddingUserId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mHashMap;
    }

    /**
     * 检验 当前帐号 绑定状态
     *
     * @return int 0:无绑定信息 1:当前帐号有多个帐号绑定或已绑定email 2:需要进行帐号绑定处理
     */
    public static int CheckAccountBindCount() {
        // Traces: null binding info gives 0. Two entries give 1. One entry with BindEmail set
        // gives 1. One or zero entries with an empty BindEmail give 2, because length 0 also takes
        // the else branch.
        int type = 0;
        JSONArray UserBinddingInfo = Brasaria_Entry_Model.getInstance().userInfo.getUserBinddingInfo();
        if (UserBinddingInfo != null) {
            Logs.i("info", "CheckAccountBindCount  UserBinddingInfo = " + UserBinddingInfo);
            try {
                int bindLength = UserBinddingInfo.length();
                Log.i("info", "CheckAccountBindCount  bindLength = " + bindLength);
                if (bindLength > 1) {
                    type = 1;
                } else {
                    if (!TextUtils.isEmpty(BindEmail)) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                }
                Log.i("info", "CheckAccountBindCount  bindType = " + type);
            } catch (Exception e) {
                Logs.i("info", "CheckAccountBindCount e =" + e);
                type = 0;
            }
        }
        return type;
    }

    /**
     * 检查当前帐号 登陆帐号 为 facebook_token
     *
     * @return boolean 当前登陆帐号类型
     */
    public static boolean CheckLoginTypeIsFB() {
        // True only when userInfo exists, its platform id is non-empty by IsNull, and the id
        // equals "0231" exactly. The Google, VK and Twitter checks below differ only in the id
        // string compared.
        return (Brasaria_Entry_Model.getInstance().userInfo != null && !Brasaria_Statics.IsNull(Brasaria_Entry_Model
                .getInstance().userInfo.getUserPlatformId())) ? Brasaria_Entry_Model.getInstance().userInfo
                .getUserPlatformId().equals("0231") : false;
    }

    /**
     * 检查当前帐号 登陆帐号 为 GoogleLogin_token
     *
     * @return boolean 当前登陆帐号类型
     */
    public static boolean CheckLoginTypeIsGoogle() {
        return (Brasaria_Entry_Model.getInstance().userInfo != null && !Brasaria_Statics.IsNull(Brasaria_Entry_Model
                .getInstance().userInfo.getUserPlatformId())) ? Brasaria_Entry_Model.getInstance().userInfo
                .getUserPlatformId().equals("0330") : false;
    }

    /**
     * 检查当前帐号 登陆帐号 为 VK_token
     *
     * @return boolean 当前登陆帐号类型
     */
    public static boolean CheckLoginTypeIsVK() {
        return (Brasaria_Entry_Model.getInstance().userInfo != null && !Brasaria_Statics.IsNull(Brasaria_Entry_Model
                .getInstance().userInfo.getUserPlatformId())) ? Brasaria_Entry_Model.getInstance().userInfo
                .getUserPlatformId().equals("0488") : false;
    }

    /**
     * 检查当前帐号 登陆帐号 为 Twitter_token
     *
     * @return boolean 当前登陆帐号类型
     */
    public static boolean CheckLoginTypeIsTwwiter() {
        return (Brasaria_Entry_Model.getInstance().userInfo != null && !Brasaria_Statics.IsNull(Brasaria_Entry_Model
                .getInstance().userInfo.getUserPlatformId())) ? Brasaria_Entry_Model.getInstance().userInfo
                .getUserPlatformId().equals("0325") : false;
    }

    /**
     * 记录当前登陆成功的帐号类型
     *
     * @param value 登陆方式
     */
    public static void SetUp_Login_type(int value) {
        // commit writes synchronously, then the static copy is updated, so up_Login_type and the
        // stored value agree when this returns. now_Login_type is not touched here, and callers
        // set it themselves.
        SharedPreferences sp = Brasaria_Entry_Model.mActivity.getSharedPreferences(PREFS,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(UP_lOGIN_KEY, value);
        editor.commit();
        up_Login_type = value;
    }

    /**
     * 取出上次登陆成功的帐号类型
     *
     * @return int 登陆方式
     */
    public static int GetUp_Login_type() {
        SharedPreferences sp = Brasaria_Entry_Model.mActivity.getSharedPreferences(PREFS,
                Activity.MODE_PRIVATE);
        // This reads the preference file on every call and returns 0 (UP_lOGIN_TYPE_BRASARIA) if
        // nothing is stored. The log line prints the static field, not loginType.
        int loginType = sp.getInt(UP_lOGIN_KEY, UP_lOGIN_TYPE_BRASARIA);
        Logs.i("info", "up_Login_type  === " + up_Login_type);
        return loginType;
    }

    /**
     * 执行购买,交给 Google Play 计费处理
     *
     * @return boolean
     */
    @Override
    public boolean Pay() {
        // Returns false when Init has not created the billing instance. Otherwise it returns the
        // billing helper's own result.
        if (Brasaria_FBPlay_Charging.mBrasaria_Google_Charging == null) {
            return false;
        }
        return mBrasaria_Google_Charging.Pay();
    }

    /**
     * 执行渠道的登陆(快速登陆)
     *
     * @return boolean
     */
    @Override
    public boolean Login() {
        Logs.i("info", " up_Login_type : " + up_Login_type);
        // Always returns true. The quick-login outcome is reported through the callback registered
        // in Init, not through this return value, and IsExecute is cleared right after the call is
        // made.
        mBrasaria_QuickLogin_Charging.Login();
        Brasaria_Statics.IsExecute = false;
        return true;
    }

    /**
     * 渠道销毁
     */
    @Override
    public void Destroyed() {
        // Only the Facebook and billing helpers receive Destroyed here. The Google login, VK,
        // Twitter and quick login helpers get no destroy call.
        mBrasaria_FB_Charging.Destroyed();
        mBrasaria_Google_Charging.Destroyed();

    }

    /**
     * Empty. The account switch flow is us_SwitchAccount, reached through
     * Channel_Spreads("us_SwitchAccount").
     */
    @Override
    public void SwitchAccount() {

    }

    /**
     * UNITED STATES SwitchAccount
     */
    public void us_SwitchAccount() {
        // Caches the binding map in mBindMap. With no bindings and an empty BindEmail, it shows
        // the change-login tip instead of the change-login dialog. Any exception, for example from
        // missing user info, is only printed.
        try {
            Brasaria_FBPlay_Charging.mBindMap = (Map<String, String>) CheckAccountBindMap();
            Logs.i("info", "Brasaria_FBPlay_Charging.mBindMap :" + Brasaria_FBPlay_Charging.mBindMap.size());
            if (Brasaria_FBPlay_Charging.mBindMap.size() == 0 && TextUtils.isEmpty(BindEmail)) {
                Brasaria_US_ChangeLoginTip mBrasaria_US_ChangeLoginTip = new Brasaria_US_ChangeLoginTip(
                        Brasaria_Entry_Model.mActivity);
                mBrasaria_US_ChangeLoginTip.show();
            } else {
                Brasaria_US_ChangeLogin mBrasaria_US_ChangeLogin = new Brasaria_US_ChangeLogin(
                        Brasaria_Entry_Model.mActivity);
                mBrasaria_US_ChangeLogin.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the user-center bind dialog. Channel_Spreads runs this on the UI thread, and
     * exceptions are only printed.
     */
    public void us_BindAccount() {
        try {
            Brasaria_US_Ucenter_BindAccount mBrasaria_US_Ucenter_BindAccount = new Brasaria_US_Ucenter_BindAccount(
                    Brasaria_Entry_Model.mActivity);
            mBrasaria_US_Ucenter_BindAccount.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a successful login
     */
    @Override
    public void Goto_UserCenter() {
        Logs.i("info", " Goto_UserCenterGoto_UserCenter  ");
        // The user center opens only when IsNull finds a user id. Otherwise nothing is shown.
        if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
            // 开启 UI 接口
            Brasaria_US_UserCenter mBrasaria_US_UserCenter = new Brasaria_US_UserCenter(Brasaria_Entry_Model.mActivity);
            mBrasaria_US_UserCenter.show();
        }
    }

    /**
     * Empty user information
     */
    @Override
    public void logout() {
        // Nothing happens unless a user id is present. For UP_lOGIN_TYPE_BRASARIA no provider
        // sign-out is called.
        if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
            if (now_Login_type == UP_lOGIN_TYPE_FB) {// facebook
                // logout
                Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.logout();
            } else if (now_Login_type == UP_lOGIN_TYPE_GOOGLE) {
                // Google logout
                Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut();
            } else if (now_Login_type == UP_lOGIN_TYPE_VK) {
                // VK logout
                Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_signOut();
            } else if (now_Login_type == UP_lOGIN_TYPE_Twitter) {
                // Twitter logout
                Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut();
            }
        }
    }

    /**
     * 渠道解析充值信息
     * <p>
     * 主要是对需要扩展的字段信息进行 传递
     */
    @Override
    public boolean Analysis_ChargrInfo(JSONObject data) {
        // Charge info parsing is handed to the billing instance created in Init, and its boolean
        // result is returned unchanged.
        return Brasaria_FBPlay_Charging.mBrasaria_Google_Charging.Analysis_ChargrInfo(data);
    }

    /**
     * 获取支持充值的接口内容
     */
    @Override
    public String GetEnableInterface() {
        return Brasaria_Statics.GetEnableInterface(true, false, true);
    }

    /**
     * 显示浮点窗口
     */
    @Override
    public void ShowFloatFrame() {

    }

    /**
     * 关闭浮点窗口
     */
    @Override
    public void CloseFloatFrame() {

    }

    /**
     * Activity.onStart
     */
    @Override
    public void onStart() {
        // onStart forwards to billing, Facebook and Google login. onStop below forwards only to
        // billing and Google login.
        mBrasaria_Google_Charging.onStart();
        mBrasaria_FB_Charging.onStart();
        mBrasaria_GoogleLib_Login.onStart();
    }

    @Override
    public void onResume() {
        mBrasaria_Google_Charging.onResume();
    }

    @Override
    public void onPause() {
        Logs.i("info", " onPause =  ");
        if (mBrasaria_Google_Charging != null) {
            // Pause, stop, restart and configuration changes reach billing only when the instance
            // exists.
            mBrasaria_Google_Charging.onPause();
        }
    }

    /**
     * onStop
     */
    @Override
    public void onStop() {
        if (mBrasaria_Google_Charging != null) {
            mBrasaria_Google_Charging.onStop();
        }
        mBrasaria_GoogleLib_Login.onStop();
    }

    /**
     * 重新开启程序，
     */
    @Override
    public void onRestart() {
        if (mBrasaria_Google_Charging != null) {
            mBrasaria_Google_Charging.onRestart();
        }
    }

    /**
     * 方向改变时调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mBrasaria_Google_Charging != null) {
            mBrasaria_Google_Charging.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 增加多语言包切换
     *
     * @param newBase
     */
    @Override
    public void attachBaseContext(Context newBase) {
        // Brasaria_LocaleUtils wraps the incoming context before the superclass attaches it, so
        // resources resolve through the wrapped context.
        super.attachBaseContext(Brasaria_LocaleUtils.attachBaseContext(newBase));
    }

    /**
     * 退出游戏调用
     */
    @Override
    public boolean Exit() {
        // Shows the exit reminder with the localized exit message and returns true without waiting
        // for the user's answer.
        new Brasaria_US_ExitReminderBox(Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(
                Brasaria_Entry_Model.mActivity, "brasaria_us_ui_exit_msg")).show();
        return true;
    }

    /**
     * 渠道监听函数, 对传递数据类型 自己定义
     */
    @Override
    public String Channel_Spreads(String... data) {
        // Callers must pass at least one element. data[0] is the command name that selects the
        // branch, and the whole array is forwarded.
        Logs.i("info", "Base_Charging Channel_Spreads data =" + data[0]);
        // The reply stays "" for every command except the SkuDetails queries, which return the
        // billing answer, and "us_checkBindAccount", which returns "0" or "1". Null-guarded
        // branches return "" early.
        String msg = "";
        if (data[0].equals("ExitConfirm")) {

        } else if (data[0].equals("SkuDetails") || data[0].equals("SubsSkuDetails")) {// 查询道具ID 道具类型的详细信息
            if (mBrasaria_Google_Charging == null) {
                return msg;
            }
            // The SkuDetails branch is the only forward whose return value is passed back. The
            // other helpers' Channel_Spreads results are discarded.
            msg = Brasaria_FBPlay_Charging.mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].startsWith("GoogleAchievements")) {
            if (mBrasaria_GoogleLib_Login == null) {
                return msg;
            }
            Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.Channel_Spreads(data);
        } else if (data[0].equals("Login") || data[0].equals("share") || data[0].equals("PhotoShare")
                || data[0].equals("GetFriendInfo") || data[0].equals("Friend_Invitation")
                || data[0].equals("FB_GetFriendList") || data[0].equals("FB_GetFriendList_taggable")
                || data[0].equals("FB_GetFriendList_invitable") || data[0].equals("FB_GetFriendList_next")
                || data[0].equals("FB_GetFriendList_previous") || data[0].equals("FB_GetFriendList_after")
                || data[0].equals("FB_GetFriendList_invitable_after") || data[0].equals("FB_GetFriendList_before")
                || data[0].equals("FB_GetFriendList_invitable_before")) {// facebook 登陆和 分享
            // Facebook receives the whole array, including the command name at data[0], for login,
            // sharing and friend-list paging.
            Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.Channel_Spreads(data);
        } else if (data[0].equals("to_GooglePlay")) { // 打开play 渠道
            // 设置打开Google商店
            rateNow(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.mActivity.getPackageName());
        } else if (data[0].equals("CheckGooglePreRegistrationCode")) {// 预注册游戏礼包兑换 - Google Play
            // in app billing
            Brasaria_FBPlay_Charging.mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].equals("ConsumeGooglePreRegistrationCode")) {// 预注册游戏礼包兑换消耗后再次兑换 - Google Play in
            // app billing
            Brasaria_FBPlay_Charging.mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].equals("QueryInventoryPurchase")) {// 查询未消耗的订单 - Google Play in app billing
            Brasaria_FBPlay_Charging.mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].equals("CheckGooglePromotionCode")) {// 产品推广优惠代码 - Google Play in app billing
            Brasaria_FBPlay_Charging.mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].equals("twitter_share") || data[0].equals("twitter_PhotoShare")) {
            Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.Channel_Spreads(data);
        } else if (data[0].equals("us_SwitchAccount")) {
            // runOnUiThread runs the dialog at once when already on the UI thread and posts it
            // otherwise. Either way the reply to the caller is "".
            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    us_SwitchAccount();
                }
            });

        } else if (data[0].equals("us_BindAccount")) {// 绑定账号
            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    us_BindAccount();
                }
            });
        } else if (data[0].equals("us_checkBindAccount")) {// 查询是否已绑定账号
            // Returns "0" only when the binding map is empty and BindEmail is empty, otherwise
            // "1". The local shadows the static field, but the cached map is still reused through
            // CheckAccountBindMap.
            Map<?, ?> mBindMap = CheckAccountBindMap();
            return (mBindMap.size() == 0 && TextUtils.isEmpty(BindEmail)) ? "0" : "1";

        } else if (data[0].equals("ShowBindEmail")) {//email bind
            // The email bind result reaches the game later through bindEmailCallback, not through
            // this reply.
            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bindEmail();
                }
            });
        }

        return msg;
    }

    public void rateNow(Context context, String packageName) {
        try {
            // Tries the Play Store app first by pinning the market intent to its package. If
            // nothing resolves, it falls back to the store's web page, and if that fails to
            // resolve too, nothing opens.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            rateIntent.setData(Uri.parse("market://details?id=" + packageName));
            rateIntent.setPackage("com.android.vending");
            if (rateIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(rateIntent);
            } else {
                // we need the browser
                Intent rateIntent2 = new Intent(Intent.ACTION_VIEW);
                rateIntent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                if (rateIntent2.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(rateIntent2);
                }
            }
        } catch (ActivityNotFoundException e) {
            Logs.i(Brasaria_LocaleUtils.class.getSimpleName(), "GoogleMarket Intent not found");
        }
    }

    /**
     * 支付等渠道的 onActivityResult 数据分发
     */
    @Override
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        // Routes each activity result by request code to the helper that handles it, and any
        // unlisted code goes to billing. Every route does nothing when Init has not created that
        // helper.
        if (9001001 == requestCode) {
            if (mBrasaria_GoogleLib_Login != null) {
                mBrasaria_GoogleLib_Login.onActivityResult(requestCode, resultCode, data);
            }
        } else if (Brasaria_GoogleLogin_Charging.RC_ACHIEVEMENTS == requestCode) {
            if (mBrasaria_GoogleLib_Login != null) {
                mBrasaria_GoogleLib_Login.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 64206) {
            if (mBrasaria_FB_Charging != null) {
                mBrasaria_FB_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
            }
        } else if (requestCode == 1010150 || requestCode == 140) {
            if (mBrasaria_TwitterLogin_Charging != null) {
                mBrasaria_TwitterLogin_Charging.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 282) {
            if (mBrasaria_VkLogin_Charging != null) {
                mBrasaria_VkLogin_Charging.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (mBrasaria_Google_Charging != null) {
                mBrasaria_Google_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath,
                           String shareNetUrl) {
        // Sharing always goes to the Facebook helper, whatever thirdType is. The type is passed
        // along for that helper to act on.
        mBrasaria_FB_Charging.GoSnsShare(thirdType, shareTitle, shareContent, shareLocalImgPath, shareNetUrl);
    }

    /**
     * EmailBindUI
     */
    public void bindEmail() {
        // Shows the email bind dialog. Success reports status "1" with the email, and failure
        // reports status "0" with the numeric code turned into a string.
        Brasaria_US_BindEmailLogin bindEmailLogin = new Brasaria_US_BindEmailLogin(Brasaria_Entry_Model.mActivity, new Brasaria_US_BindEmailLogin.EmailLib_Bind_callback() {
            @Override
            public void BindSuccess(String emailName) {
                bindEmailCallback("1", "", "", emailName);
            }

            @Override
            public void BindFail(int code, String msg) {
                bindEmailCallback("0", "" + code, msg, "");
            }
        });
        bindEmailLogin.show();
    }

    /**
     * Sends {"status","emailName","desc","code"} to the game under "ShowBindEmail". For a failure
     * with code 12 and message "m", it sends status "0", code "12", desc "m" and an empty
     * emailName. Nothing is sent when no spreads callback is registered.
     */
    private void bindEmailCallback(String status, String code, String desc, String emailName) {
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("status", status);
            jsonParams.put("emailName", emailName);
            jsonParams.put("desc", desc);
            jsonParams.put("code",code);
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowBindEmail", jsonParams.toString());
            }
        } catch (JSONException e) {

        }
    }

}
