package com.velrara.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.velrara.sdkmgr.AnalysisEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import brasaria.server.Brasaria_Server;

/** The one Robolectric helper: the game activity as the host starts it, the server stand-in, and what reached Unity. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected Activity activity;
    protected Brasaria_Server server;

    @Before
    public void startGame() throws Exception {
        activity = Robolectric.buildActivity(AnalysisEvent.class).setup().get();
        UnityPlayer.currentActivity = activity;
        server = Brasaria_Server.start(activity);
        ShadowLog.clear();
    }

    @After
    public void stopServer() {
        Brasaria_Server.stop();
    }

    /** Runs what background threads posted to the main thread, until waitMs has passed. */
    protected void idle(long waitMs) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMs;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** GATBasePlugin Init and Login as the game calls them; closes the bind prompt a new guest gets. Clears the log. */
    protected void guestLogin() throws Exception {
        com.velrara.sdkmgr.GATBasePlugin.Init(activity);
        idle(1500);
        com.velrara.sdkmgr.GATBasePlugin.Login(activity);
        idle(1000);
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (prompt instanceof brasaria.android.channels.USLoginUi.Brasaria_US_QuickLogin_BindAccount && prompt.isShowing()) {
            prompt.findViewById(com.velrara.sdkmgr.R.id.brasaria_us_bindaccount_close_btn).performClick();
            idle(100);
        }
        ShadowLog.clear();
    }

    /** Whether the bridge (log tag RUMU2) logged a line holding text. */
    protected boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RUMU2")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Every "method(message)" that reached Unity, in order. */
    protected List<String> unity() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            sent.add(item.msg.substring(item.msg.indexOf('.') + 1));
        }
        return sent;
    }
}
