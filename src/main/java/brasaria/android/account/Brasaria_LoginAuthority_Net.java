package brasaria.android.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * 账号服务器登陆接口: 游客注册登陆 (0001); 结果在 UI 线程回调
 */
public class Brasaria_LoginAuthority_Net {
    protected Context mContext;
    private Login_Net_callback mCallback;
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
                sp.edit().putString("deviceId", UUID.randomUUID().toString()).commit();
            }
            deviceId = sp.getString("deviceId", "");
        }
        request(1, "deviceId", deviceId);
    }

    /** Posts interface flag (as "000" + flag) with the given key/value pairs; answers through the callback. */
    protected void request(final int flag, String... keyValues) {
        final JSONObject params = new JSONObject();
        try {
            Brasaria_Entry_Model.LocalInitData local = Brasaria_Entry_Model.getInstance().localInitData;
            params.put("interfaceId", String.format("%04d", flag));
            params.put("pCode", local.serviceId + local.channelId + local.deviceGroupId + local.localeId);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
        } catch (Exception e) {
            answer(flag, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String res = null;
                try {
                    String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do";
                    String tem = go_http.Get_HttpString(url, "jsonStr="
                            + DK_CreateSecret.EncryptByDESFromStringKey(params.toString(), Brasaria_Statics.SecretKey)
                            + "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
                    if (tem != null) {
                        res = DK_CreateSecret.DecryptByDESFromStringKey(tem, Brasaria_Statics.SecretKey);
                    }
                } catch (Exception e) {
                    go_http.errorMsg = String.valueOf(e);
                }
                answer(flag, res);
            }
        }).start();
    }

    private void answer(final int flag, final String res) {
        Logs.i("info", "LoginAuthority_Net " + flag + " answer = " + res);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    json = new JSONObject(res);
                } catch (Exception e) {
                    mCallback.LoginFail(flag, -1, TextUtils.isEmpty(go_http.errorMsg) ? "network error" : go_http.errorMsg);
                    return;
                }
                if ("0".equals(json.optString("status")) && "1000".equals(json.optString("reset"))) {
                    mCallback.LoginSuccess(flag, json.optString("tokenId"), json);
                } else {
                    int code;
                    try {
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
