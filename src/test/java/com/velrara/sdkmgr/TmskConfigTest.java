/*
 * Checks that TmskConfig reads the platform, game id, channel and package name from the test
 * manifest, and the version name and code through the activity.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;

import com.velrara.test.GameTest;

import org.junit.Test;

public class TmskConfigTest extends GameTest {

    @Test
    public void readsTheManifest() {
        assertEquals("brasaria", TmskConfig.GetPlatName());
        assertEquals("10592", TmskConfig.GetGameId());
        assertEquals("FB_Play", TmskConfig.GetChannelName());
        assertEquals("com.velrara.sdkmgr", TmskConfig.GetPackageName());
        assertEquals("1.0.0", TmskConfig.GetVersion(activity));
        assertEquals(1, TmskConfig.getVersionCode(activity));
    }
}
