/*
 * Runs guest login, binding, a login answer without user info, gift codes and account deletion
 * through GATBasePlugin. Each test checks the calls sent to Unity, read through unity(), and the
 * state the test server holds. Tests that cover the login flow itself call Init and idle first,
 * and the others start from guestLogin. The sid helper takes the session id from a
 * LoginCallback(...) string so the server can tell which user it belongs to.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.velrara.test.GameTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.channels.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.USLoginUi.Brasaria_US_QuickLogin_BindAccount;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.server.Brasaria_Server;
import brasaria.server.Core_Api;

public class AccountLoginTest extends GameTest {

    /**
     * Strips "LoginCallback(" and the final character, parses the rest as JSON and returns "sid".
     * A string without that shape throws.
     */
    private static String sid(String loginCallback) throws Exception {
        return new JSONObject(loginCallback.substring("LoginCallback(".length(), loginCallback.length() - 1)).getString("sid");
    }

    @Test
    public void newGuestIsAskedToBindAndReturningGuestWithABindingIsNot() throws Exception {
        GATBasePlugin.Init(activity);
        idle(1500);
        assertNotNull(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login);
        GATBasePlugin.Login(activity);
        idle(1000);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // A new guest sees the quick-login bind prompt, and Unity hears nothing until the prompt
        // is closed.
        assertTrue(prompt instanceof Brasaria_US_QuickLogin_BindAccount);
        assertTrue(unity().isEmpty());
        prompt.findViewById(R.id.brasaria_us_bindaccount_close_btn).performClick();
        idle(100);
        List<String> sent = unity();
        // Closing the prompt sends three calls in order: the email state, the login with its
        // session, and the deeplink callback.
        assertEquals(3, sent.size());
        assertEquals("UserEmailStateCallback(0)", sent.get(0));
        String userId = server.userOf(sid(sent.get(1)));
        JSONObject payload = new JSONObject(sent.get(1).substring("LoginCallback(".length(), sent.get(1).length() - 1));
        // The four payload fields are joined with "|" so one comparison checks them all, and imei
        // is expected to be empty.
        assertEquals("brasaria|10592|Android|", payload.getString("strPlatName") + "|" + payload.getString("strAppId")
                + "|" + payload.getString("deviceOS") + "|" + payload.getString("imei"));
        assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserID(), userId);
        assertEquals("DeeplinkCallback()", sent.get(2));

        final boolean[] bound = {false};
        // Binds through the Google login object, and a successful bind sets the flag.
        Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(new Brasaria_FBPlay_Charging.OnBindCompleteListener() {
            public void onComplete_Success() {
                bound[0] = true;
            }

            public void onComplete_Fail(int type, String msg) {
            }
        });
        idle(1000);
        assertTrue(bound[0]);
        ShadowLog.clear();
        // After the bind, ReLogin shows no new bind prompt: each shown dialog is either the first
        // prompt or of another type. It also returns a session for the same user.
        GATBasePlugin.ReLogin(activity);
        idle(1000);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(shown == prompt || !(shown instanceof Brasaria_US_QuickLogin_BindAccount));
        }
        sent = unity();
        assertEquals(Arrays.asList("LoginOutCallback()", "UserEmailStateCallback(0)"), sent.subList(0, 2));
        assertEquals(userId, server.userOf(sid(sent.get(2))));
    }

    @Test
    public void loginAnswerWithoutUserInfoIsAFailure() throws Exception {
        GATBasePlugin.Init(activity);
        idle(1500);
        // The server's handler for request "0001" is replaced by a bare done() answer, which the
        // login must treat as a failure.
        server.register("0001", req -> Brasaria_Server.done());
        final Brasaria_CallBackListener game = Brasaria_Statics.mCallBackListener;
        final int[] failed = {0};
        // A proxy wraps the game's listener, records the code passed to Brasaria_LoginFail and
        // forwards every call to the original listener. The expected code is -1.
        Brasaria_Statics.mCallBackListener = (Brasaria_CallBackListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Brasaria_CallBackListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("Brasaria_LoginFail")) {
                        failed[0] = (Integer) args[0];
                    }
                    return method.invoke(game, args);
                });
        GATBasePlugin.Login(activity);
        idle(1000);
        assertEquals(-1, failed[0]);
    }

    @Test
    public void giftCodeGivesItsPackageOnce() throws Exception {
        guestLogin();
        Core_Api.current().addGiftCode("WELCOME7", "pkg-7", "inc-7");
        GATBasePlugin.SDKGiftCodeExchange(activity, "WELCOME7", "s1", "r1");
        idle(800);
        assertTrue(logged("Gift Code Success packageId=pkg-7"));
        // A second exchange of the same code and an unknown code must fail with 1402 and 1401.
        // Both are checked after one wait, so the test does not fix which failure comes first.
        GATBasePlugin.SDKGiftCodeExchange(activity, "WELCOME7", "s1", "r1");
        GATBasePlugin.SDKGiftCodeExchange(activity, "NOSUCHCODE", "s1", "r1");
        idle(800);
        assertTrue(logged("Gift Code Fail code=1402"));
        assertTrue(logged("Gift Code Fail code=1401"));
    }

    @Test
    public void deleteAccountClosesItOnTheServer() throws Exception {
        guestLogin();
        String userId = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
        String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
        ShadowLog.clear();
        // Deleting asks for confirmation. After confirming, the server marks the user closed and
        // no longer maps the token to a user, and Unity gets only the logout.
        AdjustEvent.DeleteAccount();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.brasaria_core_tip_confirm).performClick();
        idle(800);
        assertTrue(server.users.get(userId).getBoolean("closed"));
        assertEquals(null, server.userOf(token));
        assertEquals(Arrays.asList("LoginOutCallback()"), unity());
        // A later Login sends no LoginCallback.
        GATBasePlugin.Login(activity);
        idle(800);
        assertFalse(unity().toString().contains("LoginCallback"));
    }
}
