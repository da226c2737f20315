/*
 * Drives the special plugin through the Robolectric game activity: share, invite and photo-share
 * results must show as toasts in the game's language, a privacy callback must reach Unity,
 * achievements must reach the Play Games client, and the store page must open. Each test first
 * runs start, and idle lets main-thread work finish before each assert.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.velrara.test.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import brasaria.android.pay.Brasaria_Statics;

public class SpecialPluginTest extends GameTest {

    /**
     * Base Init goes first and gets 1500 ms of idling, so what it posts to the main thread has run
     * before the special plugin initialises.
     */
    private void start(String language) throws Exception {
        GATBasePlugin.Init(activity);
        idle(1500);
        GATSpecialPlugin.Init(activity);
        GATSpecialPlugin.SetGameLangugae(language);
        idle(100);
    }

    @Test
    public void shareInviteAndPhotoResultsReachTheGameInItsLanguage() throws Exception {
        start("th");
        GATSpecialPlugin.FBShare(activity, "", "", "");
        idle(300);
        assertEquals("แชร์สำเร็จ", ShadowToast.getTextOfLatestToast());
        // The count is taken here so the German share and invite below can be shown to add no
        // toast at all.
        int toasts = ShadowToast.shownToastCount();
        GATSpecialPlugin.SetGameLangugae("de");
        GATSpecialPlugin.FBShare(activity, "", "", "");
        GATSpecialPlugin.FBFriendInvite(activity);
        idle(300);
        assertEquals(toasts, ShadowToast.shownToastCount());

        GATSpecialPlugin.SetGameLangugae("en");
        GATSpecialPlugin.FBFriendInvite(activity);
        idle(300);
        assertEquals("Successfully invited", ShadowToast.getTextOfLatestToast());
        File photo = new File(activity.getFilesDir(), "shot.png");
        new FileOutputStream(photo).close();
        GATSpecialPlugin.PhotoShare(activity, photo.getPath());
        idle(300);
        assertEquals("Successfully shared", ShadowToast.getTextOfLatestToast());
        // This path was never written, so PhotoShare must report the failure toast.
        GATSpecialPlugin.PhotoShare(activity, photo.getPath() + ".gone");
        idle(300);
        assertEquals("Failed to Share  Error", ShadowToast.getTextOfLatestToast());

        // Calls the registered spreads callback directly; the value "2" must be kept by Userxieyi
        // and reach Unity as a callback message.
        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "2");
        assertEquals("2", GATSpecialPlugin.Userxieyi());
        assertTrue(unity().contains("OpenPrivacyProtocolCallback(2)"));
    }

    @Test
    public void achievementsReachPlayGamesAndStorePageOpensWhenItCan() throws Exception {
        start("en");
        GATSpecialPlugin.UnlockGoogleAchievement(activity, "ach_first_boss");
        GATSpecialPlugin.ShowAchievement(activity);
        idle(300);
        String player = GoogleSignIn.getLastSignedInAccount(activity).getId();
        assertTrue(AchievementsClient.unlocked.get(player).contains("ach_first_boss"));
        // Reads the launch that ShowAchievement started for a result: first its request code, then
        // its action.
        assertEquals(9001002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivity().getAction());

        GATSpecialPlugin.ToGooglePlay(activity);
        // No activity resolves the store intent yet, so ToGooglePlay must start nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()))
                .setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.vending";
        info.activityInfo.name = "Store";
        // Registering a resolver for this exact market intent makes the second call open it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, info);
        GATSpecialPlugin.ToGooglePlay(activity);
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
