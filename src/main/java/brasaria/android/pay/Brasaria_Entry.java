/*
 * The game's entry point for init, login, payment, logs and web pages. Brasaria_Init sends the
 * plain init request, stores the answer's URLs and keys, then creates the channel by reflection on
 * the UI thread. Later calls go to that channel or through post, which encrypts with the keys from
 * init. State lives in the Brasaria_Entry_Model singleton and in static fields of
 * Brasaria_Statics, so init must finish before payment, gift, log or close-account requests can
 * reach the server.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.android.configure.Brasaria_Configure;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.android.view.Brasaria_WebDialog;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The SDK's public calls. Requests run on a background thread; every result reaches the game on
 * the UI thread.
 */
public class Brasaria_Entry {
    /** No answer from the server. */
    private static final int FAIL_NET = -1;
    /** The channel class could not be created or initialised. */
    private static final int FAIL_CHANNEL = -2;
    /** The call needs a logged-in user. */
    private static final int FAIL_NO_USER = -3;

    /**
     * getInstance is synchronized, so concurrent first calls share one instance.
     */
    private static Brasaria_Entry mInstance;
    /**
     * Null until createChannel succeeds, and set back to null if it fails. Login, logout, switch,
     * pay and exit each check it before use.
     */
    private Brasaria_Base_Charging mChannel;

    /**
     * Every call with a non-null activity replaces the model's activity, so dialogs and requests
     * use the one passed most recently. A null argument keeps the previous activity. Local
     * settings are read here only if none exist yet.
     */
    public static synchronized Brasaria_Entry getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new Brasaria_Entry();
        }
        if (activity != null) {
            Brasaria_Entry_Model.mActivity = activity;
            if (Brasaria_Entry_Model.getInstance().localInitData == null) {
                Brasaria_Entry_Model.getInstance().localInitData = new Brasaria_Entry_Model.LocalInitData(activity);
            }
        }
        return mInstance;
    }

    private static Brasaria_Entry_Model model() {
        return Brasaria_Entry_Model.getInstance();
    }

    private static Brasaria_UserInfo user() {
        return model().userInfo;
    }

    /**
     * Login state comes from the stored user id alone; no separate flag is kept.
     */
    private static boolean loggedIn() {
        return !Brasaria_Statics.IsNull(user().getUserID());
    }

    private static void onUi(Runnable r) {
        Brasaria_Statics.onUi(r);
    }

    /** Reads the local settings and posts the init request; the channel reports the result. */
    public void Brasaria_Init(String resVersion, String gameVersion, String extend, Brasaria_CallBackListener listener) {
        // Stored before the thread starts, because initFail later reads it from Brasaria_Statics
        // on the UI thread.
        Brasaria_Statics.mCallBackListener = listener;
        // Captured once, so the worker thread keeps this activity even if getInstance replaces the
        // model's activity meanwhile.
        final Activity activity = Brasaria_Entry_Model.mActivity;
        model().resVersion = resVersion;
        model().gameVersion = gameVersion;
        // Local settings are read again on every init, replacing the copy getInstance made.
        model().localInitData = new Brasaria_Entry_Model.LocalInitData(activity);
        new Thread(new Runnable() {
            public void run() {
                Brasaria_Entry_Model.LocalInitData local = model().localInitData;
                Brasaria_Go_Http http = new Brasaria_Go_Http(activity);
                String res = null;
                try {
                    // Sent as URL-encoded plain JSON rather than through post, because the DES key
                    // post needs is set only from this answer.
                    JSONObject req = new JSONObject().put("serviceId", local.serviceId).put("channelId", local.channelId)
                            .put("deviceGroupId", local.deviceGroupId).put("localeId", local.localeId)
                            .put("gameVersion", model().gameVersion).put("resVersion", model().resVersion)
                            .put("deviceId", Settings.Secure.getString(activity.getContentResolver(),
                                    Settings.Secure.ANDROID_ID));
                    res = http.Get_HttpString(local.initUrl, "jsonStr=" + URLEncoder.encode(req.toString(), "UTF-8"),
                            false, true, Brasaria_Statics.getHeader(), 1);
                    // A null body means no answer. The http object's error code is passed on, or
                    // FAIL_NET when that code is 0.
                    if (res == null) {
                        initFail(http.mErrorCode == 0 ? FAIL_NET : http.mErrorCode);
                        return;
                    }
                    JSONObject answer = new JSONObject(res);
                    // Any status other than "0" fails init with the answer's reset code, or
                    // FAIL_NET when reset is absent.
                    if (!"0".equals(answer.optString("status"))) {
                        initFail(answer.optInt("reset", FAIL_NET));
                        return;
                    }
                    // These steps run in order, and getString throws when either key is missing.
                    // The catch then reports FAIL_NET after the init data and configuration have
                    // already been replaced.
                    model().netInitData = new Brasaria_Entry_Model.NetInitData(answer);
                    Brasaria_Configure.getInstance().parse(answer);
                    Brasaria_Statics.SecretKey = answer.getString("secretKey");
                    Brasaria_Statics.SecretDK = answer.getString("secretDK");
                } catch (Exception e) {
                    Logs.i("info", "Brasaria_Init answer=" + res + " e=" + e);
                    initFail(FAIL_NET);
                    return;
                }
                // The channel is created only after the whole answer was read, and on the UI
                // thread.
                onUi(new Runnable() {
                    public void run() {
                        createChannel();
                    }
                });
            }
        }).start();
    }

    private void createChannel() {
        Brasaria_Channels_Info info = new Brasaria_Channels_Info();
        try {
            // The class named by Brasaria_Channels_Info needs a public no-argument constructor and
            // must extend Brasaria_Base_Charging, or the cast throws.
            mChannel = (Brasaria_Base_Charging) Class.forName(info.getPackageName() + "." + info.getClassName())
                    .newInstance();
            mChannel.Init();
        } catch (Throwable e) {
            Logs.i("info", "channel " + info.getClassName() + " failed: " + e);
            mChannel = null;
            initFail(FAIL_CHANNEL);
        }
    }

    /**
     * Posts to the UI thread, so the worker thread and createChannel can both call it. It needs
     * the listener set by Brasaria_Init.
     */
    private static void initFail(final int code) {
        onUi(new Runnable() {
            public void run() {
                Brasaria_Statics.mCallBackListener.Brasaria_InitFail(code);
            }
        });
    }

    public void Brasaria_Login() {
        // Before the channel exists, login fails at once with FAIL_CHANNEL.
        if (mChannel == null) {
            Brasaria_Statics.LoginFail(FAIL_CHANNEL, "");
            return;
        }
        mChannel.Login();
    }

    public void Brasaria_Logout() {
        // With nobody logged in, only FAIL_NO_USER is reported, and neither the channel nor the
        // stored data is touched.
        if (!loggedIn()) {
            onUi(new Runnable() {
                public void run() {
                    Brasaria_Statics.mCallBackListener.Brasaria_LogoutFail(FAIL_NO_USER);
                }
            });
            return;
        }
        if (mChannel != null) {
            mChannel.logout();
        }
        // Clearing and then saving makes the stored copy match the cleared account.
        user().cleanUserInfo();
        Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, user());
        onUi(new Runnable() {
            public void run() {
                Brasaria_Statics.mCallBackListener.Brasaria_LogoutSuccess();
            }
        });
    }

    /** The channel's own switch, then a logout followed by a login. */
    public void Brasaria_SwitchAccount() {
        // The channel's switch runs first. The logout follows only when someone is logged in, so
        // no FAIL_NO_USER is sent, and a fresh login always comes last.
        if (mChannel != null) {
            mChannel.SwitchAccount();
        }
        if (loggedIn()) {
            Brasaria_Logout();
        }
        Brasaria_Login();
    }

    public void Brasaria_GoCenter() {
        if (mChannel != null) {
            mChannel.Goto_UserCenter();
        }
    }

    /** Creates the order (interface 0101), then hands it to the channel's billing. */
    public void Brasaria_Pay(String goodId, String chargeCash, String currencyType, String propName, String propCount,
                             String propDesc, String gameUrl, String extendParams, final Brasaria_PaymentCallBack callback,
                             String roleLevel, String roleVipLevel, String gameUserId, String serverId, String roleId) {
        // Kept even when the call fails at once below.
        Brasaria_Statics.mPaymentCallBack = callback;
        // A missing channel also reports FAIL_NO_USER.
        if (!loggedIn() || mChannel == null) {
            onUi(new Runnable() {
                public void run() {
                    callback.Brasaria_PaymentFail(FAIL_NO_USER, "", Brasaria_GetResId.GetString(
                            Brasaria_Entry_Model.mActivity, "brasaria_core_fail"));
                }
            });
            return;
        }
        // A JSONException is only printed, and the request goes out with whatever fields were put
        // before it.
        final JSONObject req = new JSONObject();
        try {
            req.put("interfaceId", "0101").put("tokenId", user().getUserToken()).put("goodId", goodId)
                    .put("chargeCash", chargeCash).put("currencyType", currencyType).put("propName", propName)
                    .put("propCount", propCount).put("propDesc", propDesc).put("gameUrl", gameUrl)
                    .put("extendParams", extendParams).put("roleLevel", roleLevel).put("roleVipLevel", roleVipLevel)
                    .put("gameUserId", gameUserId).put("serverId", serverId).put("roleId", roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            public void run() {
                final JSONObject answer = post(model().netInitData.getPay_url(), req);
                onUi(new Runnable() {
                    public void run() {
                        // Anything that done rejects reaches the game as the reset code (FAIL_NET
                        // for no answer) with the server's desc or the generic failure text.
                        if (!done(answer)) {
                            callback.Brasaria_PaymentFail(code(answer), "", desc(answer));
                            return;
                        }
                        // The game hears that the order exists (code 1000, order id from ssid)
                        // before the channel reads the order and starts billing.
                        callback.Brasaria_OrderSuccess(1000, answer.optString("ssid"), answer.optString("desc"));
                        mChannel.Analysis_ChargrInfo(answer);
                        mChannel.Pay();
                    }
                });
            }
        }).start();
    }

    /** Exchanges a gift code (interface 0103). */
    public void Brasaria_GiftExchange(String code, String serverId, String roleId, final Brasaria_GiftExchangeCallBack callback) {
        final JSONObject req = new JSONObject();
        try {
            req.put("interfaceId", "0103").put("tokenId", user().getUserToken()).put("giftCode", code)
                    .put("serverId", serverId).put("roleId", roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Before init the url is null, so send passes a null answer and the callback receives
        // FAIL_NET.
        send(model().netInitData == null ? null : model().netInitData.getPay_url(), req, new Answer() {
            public void on(JSONObject answer) {
                if (done(answer)) {
                    callback.Brasaria_Success(answer.optString("packageId"), answer.optString("incentiveCode"));
                } else {
                    callback.Brasaria_Fail(code(answer));
                }
            }
        });
    }

    /** Keeps the role and sends it (interface 0202). */
    public void Brasaria_SetGameInfo(int type, String serverName, String serverId, String roleName, String roleId,
                                     String lv, String vip) {
        JSONObject role = new JSONObject();
        try {
            role.put("serverName", serverName).put("serverId", serverId).put("roleName", roleName)
                    .put("roleId", roleId).put("roleLevel", lv).put("roleVipLevel", vip);
            // Copied through its JSON text before the request fields are added, so roleInfo keeps
            // only the six role fields, not the interface id, type or token.
            model().roleInfo = new JSONObject(role.toString());
            role.put("interfaceId", "0202").put("type", String.valueOf(type)).put("tokenId", user().getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No callback is given, so the result appears only in post's log.
        send(model().netInitData == null ? null : model().netInitData.getLog_url(), role, null);
    }

    /** A game event (interface 0201): code, tag and the map as params. */
    public void Brasaria_SendGameInfoLog(String code, String tag, HashMap<String, Object> map) {
        JSONObject req = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            if (map != null) {
                for (Map.Entry<String, Object> e : map.entrySet()) {
                    // Every value becomes a string, and a null value becomes "null".
                    params.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            // Server and role ids come from the role last kept by Brasaria_SetGameInfo.
            req.put("interfaceId", "0201").put("code", code).put("tag", tag).put("params", params)
                    .put("tokenId", user().getUserToken()).put("roleId", model().roleInfo.optString("roleId"))
                    .put("serverId", model().roleInfo.optString("serverId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(model().netInitData == null ? null : model().netInitData.getLog_url(), req, null);
    }

    /** One Adjust event named name with the map as callback parameters; purchase carries its revenue. */
    public void Brasaria_SendAnalyticsInfoLog(String name, HashMap<String, Object> map) {
        AdjustEvent event = new AdjustEvent(name);
        if (map != null) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                event.addCallbackParameter(e.getKey(), String.valueOf(e.getValue()));
            }
            // Revenue is set only for purchase with a price. The price must parse as a double
            // ("4.99" gives 4.99), or parseDouble throws to the caller. A missing currency is sent
            // as "null".
            if ("purchase".equals(name) && map.get("price") != null) {
                event.setRevenue(Double.parseDouble(String.valueOf(map.get("price"))), String.valueOf(map.get("currency")));
            }
        }
        Adjust.trackEvent(event);
    }

    /** The channel's exit prompt; when it shows none, the game exits at once. */
    public void Brasaria_ExitGame(boolean showDialog) {
        // Exits at once when no prompt is wanted, when there is no channel, or when the channel's
        // Exit returns false.
        if (!showDialog || mChannel == null || !mChannel.Exit()) {
            Brasaria_Statics.exitGame();
        }
    }

    /**
     * "" before the channel exists.
     */
    public String Brasaria_GetEnableInterface() {
        return mChannel == null ? "" : mChannel.GetEnableInterface();
    }

    public String getServiceId() {
        return model().localInitData.serviceId;
    }

    public String getChannelId() {
        return model().localInitData.channelId;
    }

    public void Brasaria_OpenActivityNoticeWebView() {
        if (model().netInitData == null) {
            Logs.i("info", "notice before init");
            return;
        }
        // serviceId and the role's serverId are appended as query parameters. Without a role set,
        // serverId is "".
        Brasaria_WebDialog.open(Brasaria_Entry_Model.mActivity, Uri.parse(model().netInitData.getNotice_url())
                .buildUpon().appendQueryParameter("serviceId", getServiceId())
                .appendQueryParameter("serverId", model().roleInfo.optString("serverId")).build().toString());
    }

    public void Brasaria_OpenSpecificWebView(String url) {
        Brasaria_WebDialog.open(Brasaria_Entry_Model.mActivity, url);
    }

    public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack callBack) {
        Brasaria_Statics.mSpreadsCallBack = callBack;
    }

    /** The core's own ids, or the channel's answer. */
    public String Brasaria_Channel_Spreads(String... data) {
        // data[0] selects the command, and an empty call throws. The AppsFlyer id and account
        // closing are handled here even when there is no channel.
        if ("getAppsFlyerID".equals(data[0])) {
            return AppsFlyerLib.getInstance().getAppsFlyerUID(Brasaria_Entry_Model.mActivity);
        }
        if ("CloseAccountWithUserInfo".equals(data[0])) {
            onUi(new Runnable() {
                public void run() {
                    closeAccount();
                }
            });
            return "";
        }
        if (mChannel == null) {
            return "";
        }
        // The public name showAppReview is mapped to the channel's to_GooglePlay command.
        if ("showAppReview".equals(data[0])) {
            return mChannel.Channel_Spreads("to_GooglePlay");
        }
        return mChannel.Channel_Spreads(data);
    }

    /** Asks first; on confirm closes the account (interface 0051), then logs out. */
    private void closeAccount() {
        final Activity activity = Brasaria_Entry_Model.mActivity;
        // Needs a logged-in user; otherwise a failure toast is shown and no prompt appears.
        if (!loggedIn()) {
            Brasaria_Toast.makeText(activity, Brasaria_GetResId.GetString(activity, "brasaria_core_fail"), Toast.LENGTH_SHORT);
            return;
        }
        new Brasaria_Tip(activity, false, Brasaria_GetResId.GetString(activity, "brasaria_core_confirm"),
                Brasaria_GetResId.GetString(activity, "brasaria_core_cancel"),
                Brasaria_GetResId.GetString(activity, "brasaria_core_close_account_msg"),
                new Brasaria_Tip.OnTipClickListener() {
                    public void onClickConfirm() {
                        JSONObject req = new JSONObject();
                        try {
                            req.put("interfaceId", "0051").put("tokenId", user().getUserToken());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The address is the init answer's user URL followed by a fixed path.
                        send(model().netInitData.getUser_url() + "/uMember/userLoginMgr.do", req, new Answer() {
                            public void on(JSONObject answer) {
                                if (done(answer)) {
                                    Brasaria_Toast.makeText(activity, Brasaria_GetResId.GetString(activity,
                                            "brasaria_core_close_account_done"), Toast.LENGTH_SHORT);
                                    // Brasaria_Logout then clears and saves the user and reports
                                    // LogoutSuccess to the game.
                                    Brasaria_Logout();
                                } else {
                                    Brasaria_Toast.makeText(activity, Brasaria_Statics.GetToast_Ucenter(activity,
                                            code(answer)), Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }

                    public void onClickCancel() {
                    }
                }).show();
    }

    private interface Answer {
        void on(JSONObject answer);
    }

    /** Posts req on a background thread; the answer (null when none) goes to then on the UI thread. */
    private static void send(final String url, final JSONObject req, final Answer then) {
        // A null url means init gave none. The request is dropped, and then, if given, still
        // receives null, so callers treat it like a network failure.
        if (url == null) {
            Logs.i("info", "not initialised: " + req.optString("interfaceId") + " not sent");
            if (then != null) {
                onUi(new Runnable() {
                    public void run() {
                        then.on(null);
                    }
                });
            }
            return;
        }
        // Each request gets its own thread with no queue, so answers can arrive in any order.
        new Thread(new Runnable() {
            public void run() {
                final JSONObject answer = post(url, req);
                if (then != null) {
                    onUi(new Runnable() {
                        public void run() {
                            then.on(answer);
                        }
                    });
                }
            }
        }).start();
    }

    /** One encrypted request: jsonStr=DES hex of req (with its pCode) and dk; the decrypted answer or null. */
    public static JSONObject post(String url, JSONObject req) {
        // Uses a fresh http object, so the failure details it records are lost.
        return post(new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity), url, req);
    }

    /** The same through http, which keeps the details of a failure. */
    public static JSONObject post(Brasaria_Go_Http http, String url, JSONObject req) {
        try {
            Brasaria_Entry_Model.LocalInitData local = model().localInitData;
            // pCode joins the four local ids in order with no separator, e.g. "a", "b", "c", "d"
            // give "abcd". It is added to the caller's own req object.
            req.put("pCode", local.serviceId + local.channelId + local.deviceGroupId + local.localeId);
            // The body is DES-encrypted with SecretKey, so post works only after init has set
            // SecretKey and SecretDK.
            String res = http.Get_HttpString(url,
                    "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(req.toString(), Brasaria_Statics.SecretKey)
                            + "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
            // The answer is decrypted with the same key. Plaintext that is not JSON throws and
            // leads to null.
            JSONObject answer = res == null ? null
                    : new JSONObject(DK_CreateSecret.DecryptByDESFromStringKey(res, Brasaria_Statics.SecretKey));
            Logs.i("info", req.optString("interfaceId") + " answer=" + answer);
            return answer;
        } catch (Exception e) {
            // The exception text stays in http.errorMsg for callers that passed their own http
            // object.
            http.errorMsg = String.valueOf(e);
            Logs.i("info", req.optString("interfaceId") + " failed: " + e);
            return null;
        }
    }

    /**
     * Both conditions must hold: status "0" with reset "1001", for example, counts as a failure.
     */
    private static boolean done(JSONObject answer) {
        return answer != null && "0".equals(answer.optString("status")) && "1000".equals(answer.optString("reset"));
    }

    /**
     * A null answer or a missing reset gives FAIL_NET (-1).
     */
    private static int code(JSONObject answer) {
        return answer == null ? FAIL_NET : answer.optInt("reset", FAIL_NET);
    }

    /**
     * A null answer gives the localized generic failure text; otherwise the server's desc is used,
     * which may be "".
     */
    private static String desc(JSONObject answer) {
        return answer == null ? Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_core_fail")
                : answer.optString("desc");
    }
}
