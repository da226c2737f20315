/*
 * Wraps the unbind request. The constructor keeps the platform and bound-account ids and routes
 * the network callback to the caller's listener. start sends the request with the user token
 * current at the time of the call, and the outcome reaches the listener as success or as a code
 * and message.
 */
package brasaria.android.channels.USNet;

import android.content.Context;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * 美国登陆解除绑定接口 (0050)
 */
public class Brasaria_US_UnBinding {
    private final Brasaria_US_LoginAuthority_Net mNet;
    private final String userPlatformId;
    private final String bindUserId;

    public Brasaria_US_UnBinding(Context context, String platformId, String bindUserId, final OnUnBindUsCompleteListener listener) {
        this.userPlatformId = platformId;
        this.bindUserId = bindUserId;
        mNet = new Brasaria_US_LoginAuthority_Net(context, new Brasaria_US_LoginAuthority_Net.US_Login_Net_callback() {
            @Override
            public void LoginSuccess(int flag, String token, JSONObject answer) {
                // The flag, token and answer are dropped, so success carries no data to the
                // listener.
                listener.onComplete_Success();
            }

            @Override
            public void LoginFail(int flag, int code, String message) {
                listener.onComplete_Fail(code, message);
            }
        });
    }

    public void start() {
        mNet.UnBind(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), userPlatformId, bindUserId);
    }

    public interface OnUnBindUsCompleteListener {
        public void onComplete_Success();

        public void onComplete_Fail(int code, String msg);
    }
}
