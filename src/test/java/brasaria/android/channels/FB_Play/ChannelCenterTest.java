/*
 * Robolectric tests drive the FB_Play channel through GATBasePlugin and check the dialogs it opens
 * through ShadowDialog and the messages sent to Unity. Each test starts with the plugin
 * initialized and the user info and bound email cleared. idle waits let posted UI work run before
 * each assertion.
 */
package brasaria.android.channels.FB_Play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.velrara.sdkmgr.GATBasePlugin;
import com.velrara.test.GameTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import brasaria.android.channels.USLoginUi.Brasaria_US_ChangeLoginTip;
import brasaria.android.channels.USLoginUi.Brasaria_US_ExitReminderBox;
import brasaria.android.channels.USLoginUi.Brasaria_US_Ucenter_BindAccount;
import brasaria.android.channels.USLoginUi.Brasaria_US_UserCenter;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

/** The user center, the exit reminder and the enable-interface flags. */
public class ChannelCenterTest extends GameTest {

    @Before
    public void init() throws Exception {
        GATBasePlugin.Init(activity);
        idle(1500);
        // Clearing the user and the bound email makes each test start logged out and unbound,
        // which the check before login relies on.
        Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
        Brasaria_FBPlay_Charging.BindEmail = "";
    }

    /**
     * Clicks the view named by id in the newest dialog, lets 200 ms of UI work run, then returns
     * whichever dialog is newest afterwards: a newly opened one or the same one.
     */
    private Dialog click(String id) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(Brasaria_GetResId.GetId(activity, id, "id")).performClick();
        idle(200);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void userCenterOnlyAfterLoginWithItsButtons() throws Exception {
        // Before login, asking for the user center must open no dialog at all.
        GATBasePlugin.ShowUserCenter(activity, "");
        idle(200);
        assertNull(ShadowDialog.getLatestDialog());

        GATBasePlugin.Login(activity);
        idle(1500);
        // Closes the dialog that login leaves showing, so the next newest dialog is the user
        // center.
        click("brasaria_us_bindaccount_close_btn");
        String userId = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
        GATBasePlugin.GoCenter(activity);
        idle(200);
        Dialog center = ShadowDialog.getLatestDialog();
        assertTrue(center instanceof Brasaria_US_UserCenter);
        TextView id = center.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_us_usercenter_userid", "id"));
        assertEquals("User ID: " + userId, id.getText().toString());

        // The switch button opens the change-login tip and hides the center, so the center is
        // reopened before each later button is tested.
        assertTrue(click("brasaria_us_usercenter_switch_btn") instanceof Brasaria_US_ChangeLoginTip);
        assertFalse(center.isShowing());
        GATBasePlugin.ShowUserCenter(activity, "");
        idle(200);
        assertTrue(click("brasaria_us_usercenter_bind_btn") instanceof Brasaria_US_Ucenter_BindAccount);
        // Going back from the bind screen returns to a user center dialog.
        assertTrue(click("brasaria_us_bindaccount_back_btn") instanceof Brasaria_US_UserCenter);
        GATBasePlugin.ShowUserCenter(activity, "");
        idle(200);
        assertFalse(click("brasaria_us_usercenter_close_btn").isShowing());
    }

    @Test
    public void quitAsksFirstAndConfirmFinishes() throws Exception {
        GATBasePlugin.OnAppQuit(activity);
        idle(200);
        assertTrue(ShadowDialog.getLatestDialog() instanceof Brasaria_US_ExitReminderBox);
        // Cancel leaves the activity running; only the second quit, confirmed, finishes it.
        click("brasaria_core_tip_cancel");
        assertFalse(activity.isFinishing());
        GATBasePlugin.OnAppQuit(activity);
        idle(200);
        click("brasaria_core_tip_confirm");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enableInterfaceReachesUnity() throws Exception {
        GATBasePlugin.GetEnableInterface();
        // The flags arrive as strings in the last Unity message: user center and switch account
        // are on, logout is off.
        assertEquals("EnableInterfaceCallback({\"userCenter\":\"1\",\"logout\":\"0\",\"switchAccount\":\"1\"})",
                unity().get(unity().size() - 1));
    }
}
