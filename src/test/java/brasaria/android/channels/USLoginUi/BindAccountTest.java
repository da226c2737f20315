/*
 * Drives the user-center dialogs by clicking views in the latest shown dialog. Each step checks
 * the dialog that appears next and the state left in Brasaria_FBPlay_Charging and in the test
 * server's user record. Each helper finds views by resource name through Brasaria_GetResId, lets
 * queued work run with idle and returns the latest dialog, so each step acts on whatever dialog
 * the previous click opened. Clearing the "brasaria_device", "user_login" or Facebook login
 * preference stores is how the tests get a new guest, bring the bind reminder back, or make the
 * app lose a known Facebook binding.
 */
package brasaria.android.channels.USLoginUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.velrara.sdkmgr.R;
import com.velrara.test.GameTest;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import brasaria.android.channels.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.server.Account_Api;

/** Binding in the user center, the bind reminder after a Facebook sign-in, email bind rules and email login. */
public class BindAccountTest extends GameTest {

    @Before
    public void login() throws Exception {
        // BindEmail is static, so without this an email bound in an earlier test would carry into
        // this one.
        Brasaria_FBPlay_Charging.BindEmail = "";
        guestLogin();
    }

    /**
     * Clicks the named view in the latest dialog, waits the given time and returns the latest
     * dialog then. That is the same dialog if the click opened nothing.
     */
    private Dialog click(String id, long wait) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(Brasaria_GetResId.GetId(activity, id, "id")).performClick();
        idle(wait);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Opens a user-center page by its spreads id through the entry point and returns the dialog it
     * showed.
     */
    private Dialog spreads(String id) throws Exception {
        Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads(id);
        idle(300);
        return ShadowDialog.getLatestDialog();
    }

    private String message(Dialog tip) {
        return ((TextView) tip.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_core_tip_msg", "id"))).getText().toString();
    }

    /**
     * Reads the server's record for the user and returns the platform id of the first binding, or
     * an empty string when the user has none.
     */
    private String bindings(String userId) throws Exception {
        JSONArray list = server.users.get(userId).getJSONArray("bindings");
        return list.length() == 0 ? "" : list.getJSONObject(0).getString("binddingPlatformId");
    }

    @Test
    public void facebookBindUnbindAndBoundElsewhere() throws Exception {
        String guest = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
        assertTrue(spreads("us_BindAccount") instanceof Brasaria_US_Ucenter_BindAccount);
        Dialog done = click("brasaria_us_bindaccount_item1_msg", 1500);
        assertTrue(done instanceof Brasaria_US_New_ReminderBox);
        assertEquals(activity.getString(R.string.brasaria_us_ui_string_bindingsuccess), message(done));
        // A successful bind is recorded both locally in mBindMap under "0231" and on the server.
        assertTrue(Brasaria_FBPlay_Charging.mBindMap.containsKey("0231"));
        assertEquals("0231", bindings(guest));
        click("brasaria_core_tip_confirm", 100);

        // another Facebook account while the binding is unknown here: the server's code has its own text
        String facebookId = Brasaria_FBPlay_Charging.mBindMap.remove("0231");
        activity.getSharedPreferences("com.facebook.login.standin", Context.MODE_PRIVATE).edit().clear().commit();
        spreads("us_BindAccount");
        // In this case the server answers with a code that has its own message,
        // brasaria_ucenter_1197.
        assertEquals(activity.getString(R.string.brasaria_ucenter_1197), message(click("brasaria_us_bindaccount_item1_msg", 1500)));
        click("brasaria_core_tip_confirm", 100);
        Brasaria_FBPlay_Charging.mBindMap.put("0231", facebookId);

        spreads("us_BindAccount");
        // While the binding is known, the same row asks to unbind instead, and confirming removes
        // the binding locally and on the server.
        Dialog ask = click("brasaria_us_bindaccount_item1_msg", 300);
        assertEquals(activity.getString(R.string.brasaria_us_ui_dialog_btn_unbindmsg), message(ask));
        click("brasaria_core_tip_confirm", 1500);
        assertFalse(Brasaria_FBPlay_Charging.mBindMap.containsKey("0231"));
        assertEquals("", bindings(guest));

        // The account is bound again so that the second guest runs into a Facebook account that is
        // already bound to another user.
        spreads("us_BindAccount");
        click("brasaria_us_bindaccount_item1_msg", 1500);
        click("brasaria_core_tip_confirm", 100);
        assertEquals("0231", bindings(guest));
        // another guest on this device tries the same Facebook account
        activity.getSharedPreferences("brasaria_device", Context.MODE_PRIVATE).edit().clear().commit();
        // Clearing the device store makes guestLogin create a different guest, which the next line
        // checks.
        guestLogin();
        assertFalse(guest.equals(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
        spreads("us_BindAccount");
        Dialog fail = click("brasaria_us_bindaccount_item1_msg", 1500);
        // The refusal comes in a Brasaria_US_ReminderBox, not the New_ReminderBox used for
        // success, and shows the message for code 9012.
        assertTrue(fail instanceof Brasaria_US_ReminderBox);
        assertEquals(activity.getString(R.string.brasaria_us_ui_string_errorcode_9012), message(fail));
    }

    /**
     * Opens the switch-account page and confirms the change-login tip when one appears. It then
     * clears the log so later checks start from the switch, and clicks the given row of the
     * change-login list.
     */
    private void switchTo(String row, long wait) throws Exception {
        Dialog first = spreads("us_SwitchAccount");
        if (first instanceof Brasaria_US_ChangeLoginTip) {
            click("brasaria_core_tip_confirm", 300);
        }
        ShadowLog.clear();
        click("brasaria_us_changelogin_" + row + "_layout", wait);
    }

    /** Unity got the logout of the old account, then the login of the new one. */
    private void switched() {
        // Only the first call and the last call are pinned down, so other calls may come between
        // the logout and the login.
        assertEquals("LoginOutCallback()", unity().get(0));
        assertTrue(unity().get(unity().size() - 1).startsWith("LoginCallback("));
    }

    @Test
    public void facebookSignInRemindsToBindBeforeTheSwitch() throws Exception {
        switchTo("item1", 1500);
        // The first Facebook sign-in shows the bind reminder and holds the switch back: Unity gets
        // nothing until the reminder is closed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Brasaria_US_New_TipBox);
        assertTrue(unity().isEmpty());
        click("brasaria_us_tipbox_close", 300);
        switched();

        // shown again only after the reminder interval
        switchTo("item1", 1500);
        // The interval has not passed by the second sign-in, so no reminder appears and the switch
        // goes straight through.
        assertFalse(ShadowDialog.getLatestDialog() instanceof Brasaria_US_New_TipBox);
        switched();
        // Clearing user_login forgets when the reminder was last shown, so it comes back.
        // Confirming it opens the bind page, and closing that page completes the switch.
        activity.getSharedPreferences("user_login", Context.MODE_PRIVATE).edit().clear().commit();
        switchTo("item1", 1500);
        assertTrue(click("brasaria_us_tipbox_confirm", 300) instanceof Brasaria_US_Login_BindAccount);
        assertTrue(unity().isEmpty());
        click("brasaria_us_bindaccount_close_btn", 300);
        switched();
    }

    private TextView view(String id) {
        return ShadowDialog.getLatestDialog().findViewById(Brasaria_GetResId.GetId(activity, id, "id"));
    }

    /**
     * Takes pairs of view id name and text. An odd number of arguments reads past the end of the
     * array.
     */
    private void type(String... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) view(idsAndTexts[i])).setText(idsAndTexts[i + 1]);
        }
    }

    /**
     * Fills the email bind form with the given email and code plus the password "abc123", then
     * submits it.
     */
    private void bindEmail(String mail, String code) throws Exception {
        type("brasaria_emaildialog_user_editText", mail, "brasaria_emaildialog_code_editText", code,
                "brasaria_emaildialog_pwd_editText", "abc123");
        click("brasaria_emaildialog_regist_button", 1500);
    }

    @Test
    public void emailBindRulesCodeCooldownAndEmailLogin() throws Exception {
        String guest = Brasaria_Entry_Model.getInstance().userInfo.getUserID(), mail = "hero@mail.example";
        spreads("us_BindAccount");
        assertTrue(click("brasaria_us_bindaccount_item5_msg", 300) instanceof Brasaria_US_EmailLogin);
        // Each row holds an email, a code, a password and the resource name of the toast expected
        // for that input. A 50 ms wait per row is used since only the toast is checked.
        String[][] rules = {{"", "", "", "brasaria_regist_tip_username_null_email"},
                {"hero", "", "", "brasaria_regist_tip_username_emailerror"}, {mail, "", "", "brasaria_binging_verify_null"},
                {mail, "1", "", "brasaria_regist_tip_null_pwd"}, {mail, "1", "abc1", "brasaria_regist_tip_pwd_error"},
                {mail, "1", "123456", "brasaria_regist_tip_pwd_allnum"}, {mail, "1", "abcdef", "brasaria_regist_tip_pwd_allenglish"},
                {mail, "1", "abc 123", "brasaria_regist_tip_pwd_spaces"}, {mail, "1", "abc12!", "brasaria_regist_tip_pwd_formaterror"},
                {mail, "1", "mond42\u00fc", "brasaria_tip_account_notchinese_error"}};
        for (String[] rule : rules) {
            type("brasaria_emaildialog_user_editText", rule[0], "brasaria_emaildialog_code_editText", rule[1],
                    "brasaria_emaildialog_pwd_editText", rule[2]);
            click("brasaria_emaildialog_regist_button", 50);
            assertEquals(Brasaria_GetResId.GetString(activity, rule[3]), ShadowToast.getTextOfLatestToast());
        }

        type("brasaria_emaildialog_user_editText", mail);
        // Sending a code disables the button and shows a 60-second countdown, and the code that
        // the test server mailed has six digits.
        click("brasaria_emaildialog_code_button", 1000);
        TextView send = view("brasaria_emaildialog_code_button");
        assertFalse(send.isEnabled());
        assertEquals("60s", send.getText().toString());
        assertTrue(Account_Api.mail(mail).matches("\\d{6}"));
        // Advancing the main looper by 60 seconds runs the countdown out, after which the button
        // is enabled again with its send-code text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals(activity.getString(R.string.brasaria_us_ui_dialog_send_code), send.getText().toString());

        // A wrong code is refused with brasaria_ucenter_1191 and leaves BindEmail empty. The bind
        // page is then opened again for the right code, which is read from Account_Api.
        bindEmail(mail, "x");
        assertEquals(activity.getString(R.string.brasaria_ucenter_1191), ShadowToast.getTextOfLatestToast());
        assertEquals("", Brasaria_FBPlay_Charging.BindEmail);
        spreads("us_BindAccount");
        click("brasaria_us_bindaccount_item5_msg", 300);
        bindEmail(mail, Account_Api.mail(mail));
        assertEquals(activity.getString(R.string.brasaria_us_ui_dialog_bindemail_tip), message(ShadowDialog.getLatestDialog()));
        click("brasaria_core_tip_confirm", 100);
        // A successful bind sets the email in BindEmail and on this guest's server record. The
        // bind page then shows the detail message followed by the email.
        assertEquals(mail, Brasaria_FBPlay_Charging.BindEmail);
        assertEquals(mail, server.users.get(guest).getString("email"));
        spreads("us_BindAccount");
        assertEquals(activity.getString(R.string.brasaria_us_ui_emaildetail_msg) + mail,
                message(click("brasaria_us_bindaccount_item5_msg", 300)));

        // the bound email logs in from the change-login list
        activity.getSharedPreferences("brasaria_device", Context.MODE_PRIVATE).edit().clear().commit();
        // After a new guest logs in, logging in with the bound email from the change-login list
        // switches back to the first guest's user id.
        guestLogin();
        assertFalse(guest.equals(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
        switchTo("item5", 300);
        type("brasaria_emaillogin_user_editText", mail, "brasaria_emaillogin_pwd_editText", "abc123");
        click("brasaria_emaillogin_login_button", 1500);
        switched();
        assertEquals(guest, Brasaria_Entry_Model.getInstance().userInfo.getUserID());

        // a new guest with nothing bound does not keep that email
        activity.getSharedPreferences("brasaria_device", Context.MODE_PRIVATE).edit().clear().commit();
        // A further new guest with nothing bound starts with BindEmail cleared.
        guestLogin();
        assertEquals("", Brasaria_FBPlay_Charging.BindEmail);
    }
}
