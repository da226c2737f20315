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

import java.util.Date;

import brasaria.server.Brasaria_Server;
import brasaria.server.Core_Api;

/**
 * Plays the host game's part under Robolectric: starts the server stand-in, the app and the game
 * activity, then calls the plug-in as the game does, one step after another, and prints what
 * happened and what reached Unity. Run: mvn -q test-compile exec:java@robolectric-main
 */
public class RunExample {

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
        long end = System.currentTimeMillis() + waitMs;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Game {
        @Test
        public void play() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Brasaria_Server server = Brasaria_Server.start(app);
            say("server stand-in on " + server.base());
            Activity game = Robolectric.buildActivity(AnalysisEvent.class).setup().get();
            UnityPlayer.currentActivity = game;
            say("app " + app.getClass().getSimpleName() + " started, game activity "
                    + game.getClass().getSimpleName());
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

            // Local notifications
            LocalPushPlugin.Init(game);
            LocalPushPlugin.SetDailyPush("daily_energy", "Energy is full", "Come back and play", 20, 0, 0,
                    "2099-12-31 23:59:59");
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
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
            say("APM engine calls: " + HawkNative.calls);

            // SDK core: init, role, Adjust events, event log, web page, settings, SDK language
            GATBasePlugin.Init(game);
            idle(1500);
            GATBasePlugin.SetGameInfo(game, "{\"serverName\":\"S1\",\"serverId\":\"1\",\"roleName\":\"Hero\","
                    + "\"roleId\":\"r1\",\"lv\":19,\"vip\":0}", 3);
            GATBasePlugin.UserUpLevelCallBack(game, "19");
            AdjustEvent.PurchaseLog("{\"paymoney\":499}");
            Robolectric.buildActivity(AnalysisEvent.class).setup().get().SendGameInfoLog("19", "0");
            GATBasePlugin.OpenSpecificWebView(game, "https://event.example/page");
            idle(800);
            for (com.adjust.sdk.AdjustEvent e : Adjust.tracked) {
                say("Adjust event " + e.eventToken + " " + e.callbackParameters);
            }
            say("server roles: " + Core_Api.current().roles);
            say("server logs: " + Core_Api.current().logs);
            say("dialog shown: " + ShadowDialog.getLatestDialog());
            say("service id " + GATBasePlugin.GetServiceId(game) + ", channel id " + GATBasePlugin.GetChannelId(game)
                    + ", service code " + GATBasePlugin.GetServiceCode(game) + ", AppsFlyer id " + GATBasePlugin.GetAFID(game));
            GATBasePlugin.ChangeSDKLanguage("th");
            say("SDK text in th: " + game.getString(com.velrara.sdkmgr.R.string.brasaria_core_confirm));
            GATBasePlugin.ChangeSDKLanguage("en");

            idle(2000);
            say(ShadowLog.getLogsForTag("Unity").size() + " message(s) reached Unity");
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                say("Unity <- " + item.msg);
            }
            Brasaria_Server.stop();
        }
    }
}
