package brasaria.android.channels.USNet;

import android.content.Context;

import brasaria.android.account.Brasaria_LoginAuthority_Net;

/**
 * 美国账号服务器接口: 第三方登陆 (0002), 邮箱登陆 (0003), 发送邮箱验证码 (0004), 绑定邮箱 (0005), 解除绑定 (0050)
 */
public class Brasaria_US_LoginAuthority_Net extends Brasaria_LoginAuthority_Net {

    public interface US_Login_Net_callback extends Brasaria_LoginAuthority_Net.Login_Net_callback {
    }

    public Brasaria_US_LoginAuthority_Net(Context context, US_Login_Net_callback callback) {
        super(context, callback);
    }

    /** Logs in with a Facebook (0231), Google (0330), VK (0488) or Twitter (0325) account. */
    public void PlatformLogin(String userPlatformId, String thirdUserId, String thirdToken) {
        request(2, "userPlatformId", userPlatformId, "thirdUserId", thirdUserId, "thirdToken", thirdToken);
    }

    public void EmailLogin(String email, String pwd) {
        request(3, "email", email, "pwd", pwd);
    }

    /** Has the server mail a code to email; type says what the code is for ("bind"). */
    public void SendEmail(String token, String email, String type) {
        request(4, "tokenId", token, "email", email, "type", type);
    }

    /** Binds email and pwd to the account of token, with the code that was mailed. */
    public void BingEmail(String token, String code, String email, String pwd) {
        request(5, "tokenId", token, "code", code, "email", email, "pwd", pwd);
    }

    /** Removes the account bindUserId of platform userPlatformId from the account of token. */
    public void UnBind(String token, String userPlatformId, String bindUserId) {
        request(50, "tokenId", token, "userPlatformId", userPlatformId, "bindUserId", bindUserId);
    }
}
