/*
 * Covers GATBasePlugin calls that need no login: init with and without a server, logout when
 * nobody is logged in, sending role info, web pages in the web dialog, local ids and SDK language.
 * The init helper runs Init and waits 1500 ms for its server round trip.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.google.firebase.iid.FirebaseInstanceId;
import com.velrara.test.GameTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.view.Brasaria_WebDialog;
import brasaria.server.Brasaria_Server;
import brasaria.server.Core_Api;
import brasaria.tools.android.logs.Logs;

public class GATBasePluginTest extends GameTest {

    private void init() throws Exception {
        GATBasePlugin.Init(activity);
        idle(1500);
    }


    @Test
    public void initFailsWithoutServerAndSucceedsWithIt() throws Exception {
        // With the server stopped, init fails with -1. A new server is then started and stored in
        // the shared field, so later server checks use it.
        Brasaria_Server.stop();
        init();
        assertTrue(logged("init failed code=-1"));

        server = Brasaria_Server.start(activity);
        ShadowLog.clear();
        Logs.isLog = true;
        Adjust.pushToken = null;
        // Logs.isLog is set to true beforehand to show that a successful init turns it off. Init
        // also gives Adjust the Firebase token as its push token.
        init();
        assertFalse(logged("init failed"));
        assertFalse(Logs.isLog);
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), Adjust.pushToken);
    }


    @Test
    public void logoutWithNobodyLoggedInTellsUnityNothing() throws Exception {
        init();
        // The user info is cleaned after init, so Logout finds no user and sends nothing to Unity.
        Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
        GATBasePlugin.Logout(activity);
        idle(100);
        assertTrue(unity().isEmpty());
    }

    @Test
    public void setGameInfoSendsTheRoleUnlessRoleNameIsEmpty() throws Exception {
        init();
        List<JSONObject> roles = Core_Api.current().roles;
        GATBasePlugin.SetGameInfo(activity, "{\"serverName\":\"S1\",\"serverId\":\"293598\",\"roleName\":\"Hero\","
                + "\"roleId\":\"r-1\",\"lv\":12,\"vip\":3}", 3);
        // The second role has an empty roleName and is not sent. The single role that is sent
        // carries lv 12 as "12" and the type argument 3 as "3".
        GATBasePlugin.SetGameInfo(activity, "{\"serverName\":\"S1\",\"serverId\":\"293598\",\"roleName\":\"\","
                + "\"roleId\":\"r-2\",\"lv\":1,\"vip\":0}", 3);
        idle(800);
        assertEquals(1, roles.size());
        JSONObject role = roles.get(0);
        assertEquals("Hero", role.getString("roleName"));
        assertEquals("293598", role.getString("serverId"));
        assertEquals("12", role.getString("roleLevel"));
        assertEquals("3", role.getString("type"));
    }

    /**
     * Asserts that the latest dialog is the web dialog and returns the URL last loaded into its
     * web view.
     */
    private String lastWebUrl() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Brasaria_WebDialog);
        WebView web = dialog.findViewById(R.id.brasaria_core_web_view);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void webPagesOpenInTheWebDialog() throws Exception {
        init();
        GATBasePlugin.OpenSpecificWebView(activity, "https://event.example/page?id=7");
        idle(100);
        assertEquals("https://event.example/page?id=7", lastWebUrl());
        // The notice and service pages are built on the server base with serviceId 10592 and
        // serviceCode 1059200731, and only the URL prefixes are compared.
        GATBasePlugin.OpenActivityNoticeWebView(activity);
        idle(100);
        assertTrue(lastWebUrl().startsWith(server.base() + "/notice?serviceId=10592"));
        GATBasePlugin.EnterServiceQuestion();
        idle(100);
        assertTrue(lastWebUrl().startsWith(server.base() + "/service?serviceCode=1059200731"));
    }

    @Test
    public void localSettingsAndAppsFlyerId() {
        assertEquals("10592", GATBasePlugin.GetServiceId(activity));
        assertEquals("007", GATBasePlugin.GetChannelId(activity));
        assertEquals("1059200731", GATBasePlugin.GetServiceCode(activity));
        // The AppsFlyer id is not empty and is the same on a second call.
        String id = GATBasePlugin.GetAFID(activity);
        assertFalse(id.isEmpty());
        assertEquals(id, GATBasePlugin.GetAFID(activity));
    }

    @Test
    public void sdkLanguageSwitchesAndIsAppliedAtNextStart() {
        GATBasePlugin.ChangeSDKLanguage("th");
        // The SDK language takes effect on the activity's strings at once.
        assertEquals("ยืนยัน", activity.getString(R.string.brasaria_core_confirm));
        // next start: resources back to the device language, then the app starts again
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(Locale.ENGLISH);
        res.updateConfiguration(config, res.getDisplayMetrics());
        assertEquals("Confirm", RuntimeEnvironment.getApplication().getString(R.string.brasaria_core_confirm));
        // onCreate applies the saved SDK language again on top of the English resources, so the
        // string is back in Thai.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("ยืนยัน", RuntimeEnvironment.getApplication().getString(R.string.brasaria_core_confirm));

        // "pty" and "xby" set the activity's resources to pt-BR and es-ES.
        GATBasePlugin.ChangeSDKLanguage("pty");
        assertEquals(new Locale("pt", "BR"), activity.getResources().getConfiguration().locale);
        GATBasePlugin.ChangeSDKLanguage("xby");
        assertEquals(new Locale("es", "ES"), activity.getResources().getConfiguration().locale);
    }
}
