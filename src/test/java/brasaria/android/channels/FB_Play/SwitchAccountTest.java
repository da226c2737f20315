/*
 * Tests account switching that starts from a guest login and goes through the change-login list.
 * The tests check the messages sent to Unity, the user's platform id and the Twitter session, then
 * retry a switch with the server stopped and try logins on a deleted account. switchTo maps a
 * provider's position in Brasaria_US_static.CurrentSwitchInfo to the row to click through ROWS.
 * tipText reads the reminder box that a failure leaves showing. The tests clear ShadowLog before
 * each action and then expect unity() to begin with that action's messages.
 */
package brasaria.android.channels.FB_Play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.twitter.sdk.android.core.TwitterCore;
import com.velrara.sdkmgr.AdjustEvent;
import com.velrara.sdkmgr.GATBasePlugin;
import com.velrara.sdkmgr.R;
import com.velrara.test.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import brasaria.android.channels.USLoginUi.Brasaria_US_ChangeLogin;
import brasaria.android.channels.USLoginUi.Brasaria_US_ChangeLoginTip;
import brasaria.android.channels.USLoginUi.Brasaria_US_ReminderBox;
import brasaria.android.channels.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.server.Brasaria_Server;

public class SwitchAccountTest extends GameTest {
    /**
     * Only five rows exist, so a provider must be at index 0 to 4 of CurrentSwitchInfo; a provider
     * not in that list gives -1 and the array access throws.
     */
    private static final int[] ROWS = {R.id.brasaria_us_changelogin_item1_layout, R.id.brasaria_us_changelogin_item2_layout,
            R.id.brasaria_us_changelogin_item3_layout, R.id.brasaria_us_changelogin_item4_layout,
            R.id.brasaria_us_changelogin_item5_layout};

    /** Opens the switch list (through the change-login tip when nothing is bound) and picks provider. */
    private void switchTo(String provider) throws Exception {
        Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("us_SwitchAccount");
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When nothing is bound, the switch first shows the change-login tip, and confirming it
        // opens the list.
        if (dialog instanceof Brasaria_US_ChangeLoginTip) {
            dialog.findViewById(R.id.brasaria_core_tip_confirm).performClick();
            idle(100);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog instanceof Brasaria_US_ChangeLogin);
        dialog.findViewById(ROWS[Brasaria_US_static.CurrentSwitchInfo.indexOf(provider)]).performClick();
        // The long wait lets the provider sign-in and the server login finish before the
        // assertions.
        idle(1000);
    }

    private String tipText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Brasaria_US_ReminderBox && dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.brasaria_core_tip_msg)).getText().toString();
    }

    @Test
    public void switchesThenLogoutSignsTheProviderOutAndAFailedSwitchOffersRetry() throws Exception {
        guestLogin();
        String guest = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
        ShadowLog.clear();
        switchTo("google");
        // A switch first logs the old account out, then the new login reaches Unity at index 2
        // with the new user token as sid.
        assertEquals("LoginOutCallback()", unity().get(0));
        assertTrue(unity().get(2).startsWith("LoginCallback({\"sid\":\"" + Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
        // Each provider has its own platform id: google is 0330, vk is 0488 and twitter is 0325,
        // as the loop below checks.
        assertEquals("0330", Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId());
        assertTrue(!guest.equals(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
        String[][] others = {{"vk", "0488"}, {"twitter", "0325"}};
        for (String[] row : others) {
            ShadowLog.clear();
            switchTo(row[0]);
            assertEquals("LoginOutCallback()", unity().get(0));
            assertEquals(row[1], Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId());
        }
        // After the twitter switch a Twitter session is active; logout must send only
        // LoginOutCallback and end that session.
        assertNotNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
        ShadowLog.clear();
        GATBasePlugin.Logout(activity);
        idle(100);
        assertEquals(Arrays.asList("LoginOutCallback()"), unity());
        assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());

        // With the server stopped, the vk switch shows the change-login failure text and sends
        // nothing at all to Unity.
        Brasaria_Server.stop();
        ShadowLog.clear();
        switchTo("vk");
        assertEquals(activity.getString(R.string.brasaria_us_ui_string_changelogin_fail), tipText());
        assertTrue(unity().isEmpty());
    }

    @Test
    public void loginsOfAClosedAccountFailWithTheServersText() throws Exception {
        guestLogin();
        switchTo("google");
        // Binds the google account with a listener that does nothing, then deletes the account and
        // accepts the confirm tip, closing it on the server.
        Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(new Brasaria_FBPlay_Charging.OnBindCompleteListener() {
            public void onComplete_Success() {
            }

            public void onComplete_Fail(int type, String msg) {
            }
        });
        idle(800);
        AdjustEvent.DeleteAccount();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.brasaria_core_tip_confirm).performClick();
        idle(800);
        // The server's closed-account text must appear in the switch tip, and the Login command
        // must show it as a toast and then show the login-fail tip.
        String closed = activity.getString(R.string.brasaria_ucenter_1210);

        switchTo("google");
        assertEquals(closed, tipText());

        Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("Login");
        idle(1000);
        assertEquals(closed, ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.brasaria_us_ui_string_login_fail), tipText());
    }
}
