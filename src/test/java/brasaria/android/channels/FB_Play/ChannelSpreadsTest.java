/*
 * Tests commands sent through Brasaria_Channel_Spreads. Each spreads call sets a callback that
 * records the command id and its extra values into results, runs the command and waits 600 ms, so
 * last() holds the newest reply. Some commands answer by return value (the bind check) and others
 * by callback, and each test reads the one that applies. Account_Api.mail gives the code issued
 * for an address, and GraphRequest.addFriend sets up the friend list pages.
 */
package brasaria.android.channels.FB_Play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.facebook.GraphRequest;
import com.velrara.sdkmgr.R;
import com.velrara.test.GameTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.server.Account_Api;

/** The bind check and the email bind, the Facebook friend-list pages and the Twitter ids, through Brasaria_Channel_Spreads. */
public class ChannelSpreadsTest extends GameTest {
    /**
     * Every test gets a new instance, so this list starts empty per test and only grows within it.
     */
    private final List<String[]> results = new ArrayList<>();

    private String spreads(String... data) throws Exception {
        Brasaria_Entry.getInstance(activity).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {
            public void Brasaria_Spreads(String id, String... ext) {
                // Puts the id first and the extras after it; e.g. id FB_GetFriendList with extras
                // "0" and a JSON string becomes [FB_GetFriendList, 0, JSON], so ids() reads index
                // 1 as the status and index 2 as the data.
                String[] all = new String[ext.length + 1];
                all[0] = id;
                System.arraycopy(ext, 0, all, 1, ext.length);
                results.add(all);
            }
        });
        // The direct answer is returned as it is; any callback result is recorded during the 600
        // ms wait that follows.
        String answer = Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads(data);
        idle(600);
        return answer;
    }

    private String[] last() {
        return results.get(results.size() - 1);
    }

    private void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void bindCheckAndEmailBindThroughTheMailedCode() throws Exception {
        guestLogin();
        // A fresh guest has no bound account, so the check returns "0"; after the email bind below
        // it must return "1".
        assertEquals("0", spreads("us_checkBindAccount"));
        spreads("ShowBindEmail");
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.brasaria_emaildialog_user_editText, "hero@mail.example");
        dialog.findViewById(R.id.brasaria_emaildialog_code_button).performClick();
        idle(600);
        // Types the code that Account_Api issued for this address after the code button was
        // pressed.
        type(dialog, R.id.brasaria_emaildialog_code_editText, Account_Api.mail("hero@mail.example"));
        type(dialog, R.id.brasaria_emaildialog_pwd_editText, "secret12");
        dialog.findViewById(R.id.brasaria_emaildialog_regist_button).performClick();
        idle(600);
        assertEquals("ShowBindEmail", last()[0]);
        JSONObject result = new JSONObject(last()[1]);
        assertEquals("1", result.getString("status"));
        assertEquals("hero@mail.example", result.getString("emailName"));
        assertEquals("1", spreads("us_checkBindAccount"));
    }

    private List<String> ids(String[] result) throws Exception {
        // Status "0" means success; the JSON's data array holds one object per friend, and only
        // the ids are kept for comparing pages.
        assertEquals("0", result[1]);
        JSONArray data = new JSONObject(result[2]).getJSONArray("data");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            ids.add(data.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    @Test
    public void friendListPagesFollowTheCursors() throws Exception {
        guestLogin();
        for (int i = 1; i <= 5; i++) {
            // The last argument is true for pager1 to pager3 only; the invitable check below
            // expects pager5 but not pager1.
            GraphRequest.addFriend("pager" + i, "Friend " + i, i <= 3);
        }
        // With page size 2, the first page has two ids, next must not repeat its first id, and
        // previous must return exactly the first page again.
        spreads("FB_GetFriendList", "2");
        List<String> first = ids(last());
        assertEquals(2, first.size());
        spreads("FB_GetFriendList_next");
        assertFalse(ids(last()).contains(first.get(0)));
        spreads("FB_GetFriendList_previous");
        assertEquals(first, ids(last()));
        spreads("FB_GetFriendList_invitable");
        assertTrue(ids(last()).contains("pager5") && !ids(last()).contains("pager1"));
        spreads("FB_GetFriendList_next");
        // A next request made from the invitable list reports status "1" instead of a page.
        assertEquals("1", last()[1]);
        spreads("GetFriendInfo");
        // GetFriendInfo returns the user id of the current access token.
        assertEquals(com.facebook.AccessToken.getCurrentAccessToken().getUserId(), new JSONObject(last()[2]).getString("id"));
    }

    @Test
    public void tweetsReportDoneOrTheirError() throws Exception {
        guestLogin();
        spreads("twitter_share", "Come and play", "https://game.example");
        assertEquals("twitter_share", last()[0]);
        assertEquals("0", last()[1]);
        // A photo path with no file behind it makes the photo share report status "1", while the
        // text share above reports "0".
        spreads("twitter_PhotoShare", activity.getFilesDir() + "/none.png", "look");
        assertEquals("twitter_PhotoShare", last()[0]);
        assertEquals("1", last()[1]);
    }
}
