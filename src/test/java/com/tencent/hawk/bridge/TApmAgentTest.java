/*
 * Makes the TApmAgent calls a game would make, both before and after init, then compares the
 * ordered calls recorded in HawkNative with the expected list. Hawk_Control.set gives the control
 * answer for the app id. The agent stores that answer in the "HawkCC" preferences, and CC reads it
 * back at the end. The fetched helper polls that store because the fetch may finish after the
 * test's own calls.
 */
package com.tencent.hawk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velrara.test.GameTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brasaria.server.Hawk_Control;

public class TApmAgentTest extends GameTest {

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), for the "<appId>.enabled" key, then
     * reports whether it appeared.
     */
    private boolean fetched(Context ctx, String appId) throws InterruptedException {
        for (int i = 0; i < 100 && !ctx.getSharedPreferences("HawkCC", 0).contains(appId + ".enabled"); i++) {
            Thread.sleep(50);
        }
        return ctx.getSharedPreferences("HawkCC", 0).contains(appId + ".enabled");
    }

    /** The only test that starts the engine: HawkAgent starts it once per process. */
    @Test
    public void levelReachesEngineInOrderAfterInit() throws Exception {
        Context app = activity.getApplicationContext();
        Hawk_Control.set("velrara-apm", true, 5);
        HawkNative.calls.clear();
        TApmAgent.setGameType(2);
        // The calls include some made before setAppId and initHawk, some with empty level names or
        // user ids, and some after markLevelFin. The expected list shows which of them reach the
        // engine: none made before init and none made after markLevelFin.
        TApmAgent.markLevelLoad("before-init", 1);
        TApmAgent.setAppId("velrara-apm");
        TApmAgent.initHawk("ExampleGPU", "", null);
        TApmAgent.markLevelLoad("", 0);
        TApmAgent.postNTL(1, 1);
        TApmAgent.setUserId("");
        TApmAgent.setUserId("hero");
        TApmAgent.markLevelLoad("town", 2);
        TApmAgent.putKVI("fps", 60);
        TApmAgent.putKVS("map", "east");
        TApmAgent.putKVI("fps", 58);
        TApmAgent.postNTL(3, 80);
        TApmAgent.markLevelLoadCompleted();
        TApmAgent.markLevelLoadCompleted();
        TApmAgent.markLevelFin();
        TApmAgent.putKVI("fps", 30);
        TApmAgent.postNTL(4, 4);

        List<String> calls = new ArrayList<>();
        // initCommitter and launchHawk are compared by name only. Part of the initCommitter
        // arguments are checked separately below, against the recorded call at index 4.
        for (String call : HawkNative.calls) {
            calls.add(call.startsWith("initCommitter") || call.startsWith("launchHawk")
                    ? call.substring(0, call.indexOf('(')) : call);
        }
        assertEquals(Arrays.asList("setAppId(velrara-apm)", "setBuildEnv(1)", "setSDKVersion(519)", "setUserId(NAI)",
                "initCommitter", "launchHawk", "setUserId(hero)", "beginHawk()", "levelControl(30000,1,2,town)",
                "postKV(0,fps,60)", "postKV(1,map,east)", "postKV(0,fps,58)", "postNTL(3,80)",
                "levelControl(30000,2,0,town)", "levelControl(30000,3,0,town)", "endHawk()"), calls);
        String init = HawkNative.calls.get(4);
        assertTrue(init, init.contains("com.velrara.sdkmgr,1.0.0,") && init.contains(",ExampleGPU,NA,NA,"));
        // The user id set through setUserId is also kept in the "APMCfg" preferences under APM_HN.
        assertEquals("hero", app.getSharedPreferences("APMCfg", 0).getString("APM_HN", null));

        // the control settings were fetched for this app id and decide the next start
        assertTrue(fetched(app, "velrara-apm"));
        assertTrue(CC.isHawkEnabled(app, "velrara-apm"));
        assertEquals(5, CC.getBlockMask());
    }
}
