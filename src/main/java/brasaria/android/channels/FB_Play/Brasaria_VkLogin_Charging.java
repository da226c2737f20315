/*
 * Provides VK login and binding on the shared platform flow. signIn logs in through VKSdk and
 * passes the token's user id and access token on. Login results reach the callback set with
 * SetVKCallback. Only onResult is handled here, so this code never passes a VK failure to
 * SignIn.failed.
 */
package brasaria.android.channels.FB_Play;

import android.content.Intent;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * VK 登陆和绑定
 */
public class Brasaria_VkLogin_Charging extends Brasaria_Platform_Charging {
    private Login_VK_callback mCallback;

    public interface Login_VK_callback {
        void LoginSuccess(boolean ischange, String brasaria_token, String data);

        void LoginFail(boolean ischange, int code, String data);
    }

    public Brasaria_VkLogin_Charging() {
        // Platform id sent to the account server for every VK request.
        super("0488");
    }

    public void init() {
    }

    public void SetVKCallback(Login_VK_callback callback) {
        mCallback = callback;
    }

    /** The VK stand-in answers without an activity result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void vk_signOut() {
        vk_logout();
    }

    public void vk_logout() {
        // Logs out of the VK SDK only; the account-server login stays as it is.
        VKSdk.logout();
    }

    /** Switches to the VK account. */
    public void vk_changelogin() {
        // isChange true reaches the callback's LoginSuccess or LoginFail unchanged.
        login(true);
    }

    @Override
    void signIn(final SignIn signIn) {
        VKSdk.login(Brasaria_Entry_Model.mActivity, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken token) {
                signIn.signedIn(token.userId, token.accessToken);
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
}
