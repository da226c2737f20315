/*
 * Sends login requests to the account server and reports each result on the main thread through
 * Login_Net_callback. request() builds the form from interfaceId plus key/value pairs, posts it on
 * a new thread and hands the answer to answer(). A reply counts as success only when status is "0"
 * and reset is "1000". Otherwise reset is parsed as the error code. Setup errors and network
 * failures take the same main-thread failure path.
 */
package brasaria.android.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.http.Brasaria_Go_Http;

/**
 * 账号服务器登陆接口: 游客注册登陆 (0001); 结果在 UI 线程回调
 */
public class Brasaria_LoginAuthority_Net {
    protected Context mContext;
    private Login_Net_callback mCallback;
    /**
     * errorMsg on this object carries the failure text that answer() reports when no reply
     * arrives.
     */
    public Brasaria_Go_Http go_http;

    public interface Login_Net_callback {
        /** flag is the interface number; userinfo is the whole answer. */
        void LoginSuccess(int flag, String token, JSONObject userinfo);

        void LoginFail(int flag, int code, String message);
    }

    public Brasaria_LoginAuthority_Net(Context context, Login_Net_callback callback) {
        mContext = context;
        mCallback = callback;
        go_http = new Brasaria_Go_Http(context);
    }

    /** Guest login by this device's id (made once, kept in SharedPreferences), unless deviceId is given. */
    public void RegistQuick(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            SharedPreferences sp = mContext.getSharedPreferences("brasaria_device", Context.MODE_PRIVATE);
            if (!sp.contains("deviceId")) {
                // commit() writes at once, so the id is stored before it is read back. Every later
                // guest login on this install reuses it.
                sp.edit().putString("deviceId", UUID.randomUUID().toString()).commit();
            }
            deviceId = sp.getString("deviceId", "");
        }
        // flag 1 is sent as interfaceId "0001".
        request(1, "deviceId", deviceId);
    }

    /** Posts interface flag (as four digits, e.g. "0001") with the given key/value pairs; answers through the callback. */
    protected void request(final int flag, String... keyValues) {
        final JSONObject params = new JSONObject();
        final String url;
        try {
            // If netInitData has not been set, the exception is caught below and the caller gets
            // LoginFail instead of a crash.
            url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do";
            params.put("interfaceId", String.format("%04d", flag));
            // Reads the arguments as pairs. A trailing key without a value is dropped, and a null
            // value is sent as "". For example, ("a", "1", "b") sends only a=1.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
        } catch (Exception e) {
            go_http.errorMsg = String.valueOf(e);
            answer(flag, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                answer(flag, Brasaria_Entry.post(go_http, url, params));
            }
        }).start();
    }

    private void answer(final int flag, final JSONObject json) {
        // Posting to the main looper puts both callbacks on the UI thread, including failures
        // raised before any thread started.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (json == null) {
                    mCallback.LoginFail(flag, -1, TextUtils.isEmpty(go_http.errorMsg) ? "network error" : go_http.errorMsg);
                    return;
                }
                if ("0".equals(json.optString("status")) && "1000".equals(json.optString("reset"))) {
                    mCallback.LoginSuccess(flag, json.optString("tokenId"), json);
                } else {
                    int code;
                    try {
                        // For example, reset "1003" gives code 1003. A missing or non-numeric
                        // reset gives -1.
                        code = Integer.parseInt(json.optString("reset"));
                    } catch (NumberFormatException e) {
                        code = -1;
                    }
                    mCallback.LoginFail(flag, code, json.optString("desc"));
                }
            }
        });
    }
}
