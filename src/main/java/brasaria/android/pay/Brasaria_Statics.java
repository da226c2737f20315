/*
 * Keeps static state shared across the SDK and routes results to the game. Login, switch and exit
 * results go through onUi to the game activity's UI thread, or run on the caller's thread when no
 * activity is set. Each result needs mCallBackListener set beforehand. The rest are stateless
 * helpers: text checks, a server-code-to-message lookup, a JSON flag builder and the request
 * header built from Brasaria_Entry_Model.
 */
package brasaria.android.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Info.Brasaria_Channels_Info;

/**
 * The SDK's shared state and the helpers every part uses: the game's listeners, the running
 * purchase's callback, the request key from the init answer, text checks.
 */
public class Brasaria_Statics {
    public static Brasaria_CallBackListener mCallBackListener;
    public static Brasaria_SpreadsCallBack mSpreadsCallBack;
    /** The callback of the running purchase. */
    public static Brasaria_PaymentCallBack mPaymentCallBack;
    public static boolean IsExecute = false;
    public static String SecretKey = "";
    public static String SecretDK = "";

    /** Runs r on the UI thread of the game activity (at once when already there). */
    static void onUi(Runnable r) {
        if (Brasaria_Entry_Model.mActivity != null) {
            Brasaria_Entry_Model.mActivity.runOnUiThread(r);
        } else {
            // With no activity, r runs at once on whatever thread called.
            r.run();
        }
    }

    public static void LoginSuccess(final String token, final String data) {
        onUi(new Runnable() {
            public void run() {
                mCallBackListener.Brasaria_LoginSuccess(token, data);
            }
        });
    }

    public static void LoginFail(final int code, String data) {
        onUi(new Runnable() {
            public void run() {
                // Only the code reaches the listener; data is not passed on.
                mCallBackListener.Brasaria_LoginFail(code);
            }
        });
    }

    public static void SwitchingLoginSuccess(final String token, final String data) {
        onUi(new Runnable() {
            public void run() {
                mCallBackListener.Brasaria_SwitchingAccount(true, token, data);
            }
        });
    }

    public static void exitGame() {
        onUi(new Runnable() {
            public void run() {
                mCallBackListener.Brasaria_ExitGame();
            }
        });
    }

    /** The user-facing text of a server code, or the general failure text. */
    public static String GetToast_Ucenter(Context context, int code) {
        // The resource name is built from the code, e.g. 1002 looks up string
        // "brasaria_ucenter_1002"; an id of 0 means none exists, and the general failure text is
        // used.
        int id = Brasaria_GetResId.GetId(context, "brasaria_ucenter_" + code, "string");
        return id > 0 ? context.getString(id) : Brasaria_GetResId.GetString(context, "brasaria_core_fail");
    }

    public static String GetEnableInterface(boolean userCenter, boolean logout, boolean switchAccount) {
        JSONObject json = new JSONObject();
        try {
            // Flags go out as the strings "1" and "0", e.g. (true, false, true) holds userCenter
            // "1", logout "0", switchAccount "1".
            json.put("userCenter", userCenter ? "1" : "0");
            json.put("logout", logout ? "1" : "0");
            json.put("switchAccount", switchAccount ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static boolean IsNull(String s) {
        // "  " and "null" count as empty; "NULL" does not, since equals is case-sensitive.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static boolean isNumeric(String s) {
        // The + needs at least one digit, so "" and "-1" both give false.
        return s != null && s.matches("[0-9]+");
    }

    /** Letters only. */
    public static boolean isEnglish(String s) {
        return s != null && s.matches("[a-zA-Z]+");
    }

    /** Holds white space. */
    public static boolean isSpaces(String s) {
        // (?s) lets . cross line breaks, so "a\nb" matches as well as "a b".
        return s != null && s.matches("(?s).*\\s.*");
    }

    /** Letters and digits of any script only. */
    public static boolean isPassWord(String s) {
        // "a_b" fails on the underscore; letters and digits from any script, e.g. Thai, pass.
        return s != null && s.matches("[\\p{L}\\p{Nd}]+");
    }

    public static HashMap<String, String> getHeader() {
        // A new map on each call, so callers may add entries without touching other requests.
        HashMap<String, String> header = new HashMap<String, String>();
        Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
        // serviceId and channelId are omitted entirely, not sent empty, while local settings are
        // unset.
        if (model.localInitData != null) {
            header.put("serviceId", model.localInitData.serviceId);
            header.put("channelId", model.localInitData.channelId);
        }
        header.put("sdkVersion", Brasaria_Channels_Info.Other_VER);
        header.put("gameVersion", model.gameVersion);
        return header;
    }
}
