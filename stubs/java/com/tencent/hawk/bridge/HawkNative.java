// Stand-in for the APM SDK's native engine (a JNI library): each call is recorded in order in
// `calls` as "name(arg,...)" and logged (tag "HawkNative"); nothing is measured or uploaded.
package com.tencent.hawk.bridge;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HawkNative {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i > 0 ? "," : "").append(args[i]);
        }
        String call = sb.append(')').toString();
        calls.add(call);
        Log.i("HawkNative", call);
    }

    public static void setAppId(String appId) { record("setAppId", appId); }
    public static void setBuildEnv(int env) { record("setBuildEnv", env); }
    public static void setUserId(String userId) { record("setUserId", userId); }
    public static void setSDKVersion(int version) { record("setSDKVersion", version); }
    public static void disableOpts(int mask) { record("disableOpts", mask); }
    public static void enableLogPrint() { record("enableLogPrint"); }
    public static void enableTMode() { record("enableTMode"); }
    public static void beginHawk() { record("beginHawk"); }
    public static void endHawk() { record("endHawk"); }
    public static void levelControl(int idx, int phase, int quality, String name) { record("levelControl", idx, phase, quality, name); }
    public static void postNTL(int lvl, int score) { record("postNTL", lvl, score); }
    public static void postKV(int idx, String key, String value) { record("postKV", idx, key, value); }

    public static void initCommitter(int randSeed, String mac, String imei, String pkgName, String buildStr,
                                     String manu, String model, String abi, String vendor, String renderer,
                                     String version, int buildInt, int cpuCore, long ram, long cpuFreq,
                                     int osLevel, String networkType) {
        // Only these arguments reach `calls` and the log; randSeed, mac and imei are accepted but
        // dropped.
        record("initCommitter", pkgName, buildStr, manu, model, abi, vendor, renderer, version, buildInt, cpuCore,
                ram, cpuFreq, osLevel, networkType);
    }

    public static void launchHawk(String pkgName, int randSeed, int manuFlags, int osLevel) {
        // randSeed is dropped here too.
        record("launchHawk", pkgName, manuFlags, osLevel);
    }
}
