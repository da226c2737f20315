/*
 * Checks that the game-info log carries the push token, reading the last log the server received.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;

import com.tencent.android.tpush.XGPushConfig;
import com.velrara.test.GameTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import brasaria.server.Core_Api;

public class AnalysisEventTest extends GameTest {

    @Test
    public void gameInfoLogCarriesThePushToken() throws Exception {
        GATBasePlugin.Init(activity);
        // The activity is later cast to AnalysisEvent, so the test activity must be one.
        idle(1500);
        ((AnalysisEvent) activity).SendGameInfoLog("10", "2");
        idle(800);
        // The log has code 1003 and tag role-act, and its params hold the token under detail and
        // the levels 10 and 2.
        List<JSONObject> logs = Core_Api.current().logs;
        JSONObject log = logs.get(logs.size() - 1);
        assertEquals("1003", log.getString("code"));
        assertEquals("role-act", log.getString("tag"));
        assertEquals("track_tpns_token", log.getJSONObject("params").getString("actId"));
        assertEquals(XGPushConfig.getToken(activity), log.getJSONObject("params").getString("detail"));
        assertEquals("10/2", log.getJSONObject("params").getString("roleLevel") + "/" + log.getJSONObject("params").getString("roleVipLevel"));
    }
}
