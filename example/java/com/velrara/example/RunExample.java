/*
 * Runs a scripted session of the host game under Robolectric and prints what each step produced.
 * main runs the Game test through JUnitCore. Game.play starts the server, builds the game activity
 * and then calls the plug-in in a fixed order: local push, APM, SDK init, guest login, role and
 * event calls, language, account switch, bind, share and pay. Many calls finish on background
 * threads that post back to the main looper, so each such step is followed by idle() before its
 * effects are read from static state such as Brasaria_Entry_Model, Core_Api.current() and
 * ShadowLog.
 */
package com.velrara.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.tencent.hawk.bridge.HawkNative;
import com.tencent.hawk.bridge.TApmAgent;
import com.unity3d.player.UnityPlayer;
import com.velrara.notification.LocalPushPlugin;
import com.velrara.sdkmgr.AdjustEvent;
import com.velrara.sdkmgr.AnalysisEvent;
import com.velrara.sdkmgr.GATBasePlugin;
import com.velrara.sdkmgr.GATSpecialPlugin;
import com.adjust.sdk.Adjust;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import brasaria.server.Brasaria_Server;
import brasaria.server.Core_Api;
import brasaria.android.channels.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Plays the host game's part under Robolectric: starts the server stand-in, the app and the game
 * activity, then calls the plug-in as the game does, one step after another, and prints what
 * happened and what reached Unity. Run: mvn -q test-compile exec:java@robolectric-main
 */
public class RunExample {

    /**
     * Runs Game as an ordinary program instead of through a test task, and prints the full trace
     * of each failure.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Game.class);
        for (Failure f : result.getFailures()) {
            System.out.println("FAILED: " + f.getTrace());
        }
        // Robolectric leaves non-daemon threads behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static void say(String what) {
        System.out.println(what);
    }

    /** Runs what background threads posted to the main thread, for waitMs. */
    static void idle(long waitMs) throws InterruptedException {
        // The do-while drains the main looper at least once, even for a waitMs of 0. The 20 ms
        // sleep gives background threads time to post their results. For example, idle(1000)
        // drains the queue roughly every 20 ms, up to about 50 times.
        long end = System.currentTimeMillis() + waitMs;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Clicks the view with the id named in the dialog shown last, then idles. */
    static void click(String id) throws InterruptedException {
        // Finds the view by its resource name in the app's package. The dialog must be showing and
        // must hold a view with that id name, or the lookup finds nothing and the click throws.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id",
                dialog.getContext().getPackageName())).performClick();
        idle(1000);
    }

    /**
     * RobolectricTestRunner supplies the Application, the looper and the shadows that play()
     * reads.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Game {
        @Test
        public void play() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Brasaria_Server server = Brasaria_Server.start(app);
            say("server stand-in on " + server.base());
            // setup() takes the activity through create, start and resume. It must be an
            // AnalysisEvent, because the cast further down relies on that.
            Activity game = Robolectric.buildActivity(AnalysisEvent.class).setup().get();
            // Set before any plug-in call, so code that reaches the game through
            // UnityPlayer.currentActivity finds this activity.
            UnityPlayer.currentActivity = game;
            say("app " + app.getClass().getSimpleName() + " started, game activity "
                    + game.getClass().getSimpleName());
            // The shadow records alarms set on the real AlarmManager, so the loop after
            // SetDailyPush can list what it scheduled.
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

            // Local notifications
            LocalPushPlugin.Init(game);
            LocalPushPlugin.SetDailyPush("daily_energy", "Energy is full", "Come back and play", 20, 0, 0,
                    "2099-12-31 23:59:59");
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                // The interval is in milliseconds; dividing by 1000 turns an interval of 86400000
                // into 86400 s.
                say("alarm set: first " + new Date(alarm.triggerAtTime) + ", every " + alarm.interval / 1000 + " s");
            }

            // APM
            TApmAgent.setGameType(2);
            TApmAgent.setAppId("velrara-example");
            TApmAgent.initHawk("ExampleGPU", "ExampleRenderer", "OpenGL ES 3.0");
            TApmAgent.markLevelLoad("town", 1);
            TApmAgent.markLevelLoadCompleted();
            TApmAgent.postNTL(1, 60);
            TApmAgent.markLevelFin();
            // HawkNative.calls has collected every engine call made by the TApmAgent steps above.
            say("APM engine calls: " + HawkNative.calls);

            // SDK core: init, role, Adjust events, event log, web page, settings, SDK language
            GATBasePlugin.Init(game);
            // Init's network work posts its results to the main thread, and those results only run
            // while the looper is idled.
            idle(1500);

            // Accounts: a guest login; a new guest is asked to bind another account (closed here)
            GATBasePlugin.Login(game);
            idle(1000);
            // A fresh guest gets the bind prompt, so the latest dialog at this point is that
            // prompt.
            say("new guest, bind prompt shown: " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
            click("brasaria_us_bindaccount_close_btn");
            // The user id is read only after the dialog is closed, when the login result has been
            // stored in the model.
            say("guest user " + Brasaria_Entry_Model.getInstance().userInfo.getUserID());
            GATBasePlugin.SetGameInfo(game, "{\"serverName\":\"S1\",\"serverId\":\"1\",\"roleName\":\"Hero\","
                    + "\"roleId\":\"r1\",\"lv\":19,\"vip\":0}", 3);
            GATBasePlugin.UserUpLevelCallBack(game, "19");
            AdjustEvent.PurchaseLog("{\"paymoney\":499}");
            ((AnalysisEvent) game).SendGameInfoLog("19", "0");
            GATBasePlugin.OpenSpecificWebView(game, "https://event.example/page");
            idle(800);
            // Adjust.tracked holds the events tracked by the purchase log and event calls above.
            for (com.adjust.sdk.AdjustEvent e : Adjust.tracked) {
                say("Adjust event " + e.eventToken + " " + e.callbackParameters);
            }
            say("server roles: " + Core_Api.current().roles);
            say("server logs: " + Core_Api.current().logs);
            say("dialog shown: " + ShadowDialog.getLatestDialog());
            say("service id " + GATBasePlugin.GetServiceId(game) + ", channel id " + GATBasePlugin.GetChannelId(game)
                    + ", service code " + GATBasePlugin.GetServiceCode(game) + ", AppsFlyer id " + GATBasePlugin.GetAFID(game));
            // Reads one SDK string in Thai to show that the switch took effect, then returns to en
            // so later dialogs show English text.
            GATBasePlugin.ChangeSDKLanguage("th");
            say("SDK text in th: " + game.getString(com.velrara.sdkmgr.R.string.brasaria_core_confirm));
            GATBasePlugin.ChangeSDKLanguage("en");

            // A switch to Google (a guest with nothing bound is warned first), a Facebook bind, shares
            Brasaria_Entry.getInstance(game).Brasaria_Channel_Spreads("us_SwitchAccount");
            idle(200);
            // A guest with nothing bound is first shown a warning tip, which must be confirmed
            // before the list of switch targets opens.
            click("brasaria_core_tip_confirm");
            // The item number is the index that indexOf gives, plus one. An index of 0 selects
            // brasaria_us_changelogin_item1_layout.
            click("brasaria_us_changelogin_item" + (Brasaria_US_static.CurrentSwitchInfo.indexOf("google") + 1) + "_layout");
            say("switched to Google: user " + Brasaria_Entry_Model.getInstance().userInfo.getUserID());
            Brasaria_Entry.getInstance(game).Brasaria_Channel_Spreads("us_BindAccount");
            idle(200);
            // Same numbering as the switch list: the bind item for facebook is its index in
            // CurrentBindInfo plus one.
            click("brasaria_us_bindaccount_item" + (Brasaria_US_static.CurrentBindInfo.indexOf("facebook") + 1) + "_msg");
            say("bound accounts: " + Brasaria_FBPlay_Charging.mBindMap);
            // Dismisses the tip that follows the bind.
            click("brasaria_core_tip_confirm");
            GATSpecialPlugin.Init(game);
            GATSpecialPlugin.SetGameLangugae("en");
            GATSpecialPlugin.FBShare(game, "", "", "");
            idle(500);
            say("Facebook share: " + ShadowToast.getTextOfLatestToast());
            say("server users: " + server.users.values());

            // Payment: order on the server, then the store's purchase sheet, which the user cancels
            com.android.billingclient.api.BillingClient.addProduct("inapp", brasaria.server.Pay_Api.productOf("11"),
                    "Diamonds Gift box", 990000, "USD");
            // goodId 11 must match the id given to productOf above.
            GATBasePlugin.pay(game, "{\"goodId\":\"11\",\"paymoney\":\"10\",\"diamondNum\":\"\",\"CallbackUrl\":\"u\","
                    + "\"orderId\":\"o1\",\"lv\":\"3\",\"vip\":\"0\",\"platuid\":\"p\",\"serverId\":\"s1\",\"roleId\":\"r1\"}");
            idle(1500);
            say("server orders: " + brasaria.server.Pay_Api.current().orders.values());
            // Keeps only the pay steps logged under RUMU2 with the prefix matched here.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RUMU2")) {
                if (item.msg.contains("Ourpalm_")) say("pay: " + item.msg);
            }

            // Gives the last callbacks time to post before the messages sent to Unity are counted.
            idle(2000);
            say(ShadowLog.getLogsForTag("Unity").size() + " message(s) reached Unity");
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                say("Unity <- " + item.msg);
            }
            // Stops the server so that a later run can start it again.
            Brasaria_Server.stop();
        }
    }
}
