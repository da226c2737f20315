/*
 * Tracks the app's level (scene) lifecycle and forwards it, with device metadata and custom
 * key/value data, to a native layer through HawkNative. hawkInit must succeed first: it resolves a
 * Context, gathers metadata, checks a remote enable flag and block mask, and starts the native
 * committer. Only then does it set isHawkEnabled, so every level and put call made before that is
 * dropped. After init, callers run markLevelLoad, optionally markLevelLoadCompleted, then
 * markLevelFin for each scene; each load takes a fresh level index that is passed to levelControl
 * with phase 1, 2 or 3. Key/value puts and postNTL are accepted only while a scene is current,
 * between a load and its fin.
 */
package com.tencent.hawk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HawkAgent {
    /**
     * Set by setAppId; hawkInit and every level marker return early while it is null.
     */
    private static String mAppId = null;
    /**
     * Cached context shared by setUserId, getAppContext and hawkInit; it may hold an Activity when
     * it was resolved through Unity.
     */
    private static Context sCtx = null;
    /**
     * Set once hawkInit reaches native init, whether that succeeds or throws; after that, further
     * hawkInit calls return -1 at once.
     */
    private static boolean bCtxInit = false;
    /**
     * Index of the current level, copied from forward_start_idx on each accepted markLevelLoad;
     * the first load uses 30000.
     */
    private static int backward_start_idx = 30000;
    /**
     * Next level index to hand out; it advances by one per accepted markLevelLoad.
     */
    private static int forward_start_idx = 30000;
    /**
     * Keeps phase 2 to at most one send per load; cleared by markLevelLoad and markLevelFin.
     */
    private static boolean levelLoaded = false;
    /**
     * Name of the open scene, or null when none is open; puts and postNTL are ignored while it is
     * null.
     */
    private static String currentSceneName = null;
    /**
     * True after markLevelFin; while it is false, a repeat markLevelLoad with the current name is
     * rejected.
     */
    private static boolean levelFin = false;
    private static boolean isHawkEnabled = false;

    // 设置APPID
    public static void setAppId(String appId) {
        mAppId = appId;
        // Also kept locally so the Java-side methods can check for it before any native call.
        HawkNative.setAppId(appId);
    }

    public static void setBuildEnv(int env) {
        HawkNative.setBuildEnv(env);
    }

    public static void setUserId(String userId) {
        if (userId == null) {
            return;
        }

        // Persisted only when a context is already known; hawkInit reads APM_HN back and sends it
        // to native on the next start, so the id survives restarts. commit writes synchronously.
        if (sCtx != null) {
            SharedPreferences pref = sCtx.getSharedPreferences("APMCfg", Context.MODE_PRIVATE);
            if (pref != null) {
                SharedPreferences.Editor ed = pref.edit();
                if (ed != null) {
                    ed.putString("APM_HN", userId);
                    ed.commit();
                }
            }
        }
        HawkNative.setUserId(userId);
    }

    // 标记场景加载开始
    public static void markLevelLoad(String name, int quality) {
        if (mAppId == null) {
            return;
        }
        if (name == null) {
            return;
        }

        if (!isHawkEnabled) {
            return;
        }

        // Rejects reopening the scene that is still open; a different name is accepted even if the
        // previous scene never finished. This check sees the raw name, before the empty-name
        // substitution below.
        if (name.equals(currentSceneName) && !levelFin) {
            HawkLogger.e("mark-level-load: scene name is the same, but the latest is not finished : "
                    + name + " : " + currentSceneName);
            return;
        }

        levelFin = false;
        levelLoaded = false;
        if (name.length() == 0) {
            name = "A_DEF_NULL_";
        }

        currentSceneName = name;

        // Example: with both counters at 30000, the first load sends index 30000 and leaves
        // forward at 30001, and the next load sends 30001. Phases 2 and 3 reuse
        // backward_start_idx, so all three messages of one level share an index.
        backward_start_idx = forward_start_idx;
        ++forward_start_idx;

        // The native session begins before the phase 1 message and is ended in markLevelFin after
        // phase 3.
        HawkNative.beginHawk();

        // Phase 1 opens the level; quality is passed through unchanged.
        HawkNative.levelControl(backward_start_idx, 1, quality, name);
    }

    // 标记场景已经加载完成
    public static void markLevelLoadCompleted() {
        if (mAppId == null) {
            return;
        }
        if (!isHawkEnabled) {
            return;
        }
        if (currentSceneName == null) {
            HawkLogger.e("mark-level-load-completed:  no current scene set");
            return;
        }
        // Prevents a second phase 2 for the same load; a new markLevelLoad or markLevelFin resets
        // the flag.
        if (levelLoaded) {
            HawkLogger.e("mark-level-load-completed:  the current level is loaded, "
                    + currentSceneName);
            return;
        }

        levelLoaded = true;

        HawkNative.levelControl(backward_start_idx, 2, 0, currentSceneName);


    }

    // 标记场景加载结束
    public static void markLevelFin() {
        if (mAppId == null) {
            return;
        }
        if (!isHawkEnabled) {
            return;
        }
        if (currentSceneName == null) {
            HawkLogger.e("mark-level-fin:  no current scene set");
            return;
        }
        // Setting levelFin lets the same scene name be loaded again. The extra-message index map
        // is cleared before phase 3 is sent, and clearing currentSceneName last makes puts and
        // postNTL drop until the next load.
        levelFin = true;
        levelLoaded = false;
        ExtMsg.cleanIdxMap();
        HawkNative.levelControl(backward_start_idx, 3, 0, currentSceneName);
        HawkNative.endHawk();
        currentSceneName = null;
    }

    /**
     * Lazily resolves the Application through ActivityThread.currentActivityThread() and its
     * mInitialApplication field by reflection, then caches it in sCtx; any exception leaves sCtx
     * null, so the next call tries again.
     */
    public static Context getAppContext() {
        if (sCtx == null) {
            try {
                Object currentActivityThread = RefInvoke.invokeStaticMethod(
                        "android.app.ActivityThread", "currentActivityThread",
                        new Class[] {}, new Object[] {});
                sCtx = (Context) RefInvoke.getFieldObject("android.app.ActivityThread",
                        currentActivityThread, "mInitialApplication");
            } catch (Exception e) {
                HawkLogger.e("get app context fail");
                sCtx = null;
            }

        }
        return sCtx;
    }

    /**
     * Reads UnityPlayer's static currentActivity by reflection; returns null when the field is
     * missing, is not an Activity, or cannot be read.
     */
    public static Activity getUnityCurrentActivity() {
        try {
            Object activity = RefInvoke.getStaticFieldObject("com.unity3d.player.UnityPlayer",
                    "currentActivity");
            if (activity != null && activity instanceof Activity) {
                return (Activity) activity;
            }
        } catch (Exception e) {
            HawkLogger.e("Failed to get the current activity from UnityPlayer ");
        }
        return null;
    }

    public static void disableOpts(int msk) {
        // Positive masks above 0x1ff (511) are ignored and not forwarded; hawkInit treats a mask
        // of exactly 0x1ff as a reason not to start.
        if (msk > 0x000001ff) {
            return;
        }
        HawkNative.disableOpts(msk);
    }

    public static int hawkInit(Context ctx, String vendor, String renderer, String version) {
        // Replaces any cached context with the caller's before the shared init path runs.
        HawkAgent.sCtx = ctx;
        return hawkInit(vendor, renderer, version);
    }

    /**
     * Returns 0 on success, 1 when the init marker file cannot be created, and -1 for every other
     * failure. Only the native-init step sets bCtxInit, so an early -1, such as for a disabled
     * config, still allows a later retry.
     */
    public static int hawkInit(String vendor, String renderer, String version) {

        if (mAppId == null) {
            HawkLogger.e("AppId is null");
            return -1;
        }

        if (bCtxInit) {
            return -1;
        }

        // Context fallback order: the cached or caller-supplied context, then the ActivityThread
        // reflection, then Unity's current activity.
        if (sCtx == null) {
            sCtx = getAppContext();
            if (sCtx == null) {
                HawkLogger.e("get context error, try alternative ways");
                // probably use unity engine
                sCtx = getUnityCurrentActivity();
            }
        }
        if (sCtx == null) {
            HawkLogger.e("init context error");
            return -1;
        }

        // Test mode is switched on by a marker file in the app's private files directory or,
        // failing that, by one in /data/local/tmp.
        File file = sCtx.getFileStreamPath("__apmtmode");
        if (file != null && file.exists()) {
            turnOnTMode();
        } else {
            checkTMode();
        }
        //jar version
        HawkNative.setSDKVersion(519);
        HawkLogger.i("jar version: 519");
        FileUtil.cleanSpace(sCtx);

        FileOutputStream fs = null;
        // Creating the empty hawk_data_init file in private storage is a precondition; if it
        // cannot be opened, the method returns 1 before any metadata or native init. The finally
        // block closes the stream on both paths.
        try {
            fs = sCtx.openFileOutput("hawk_data_init",
                    Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            return 1;
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (sCtx != null) {
            SharedPreferences pref = sCtx.getSharedPreferences("APMCfg", Context.MODE_PRIVATE);
            if (pref != null) {
                // Falls back to "NAI" when setUserId never stored an id, so native always receives
                // some user id here.
                String last_user_name = pref.getString("APM_HN", "NAI");
                HawkLogger.i("retrive last login name : " + last_user_name);
                if (last_user_name != null) {
                    HawkNative.setUserId(last_user_name);
                }
            }
        }
        // Init Meta Info
        MetaInfo.initMetaCtx(sCtx);
        // Metadata must initialise and the device must not be flagged by isAvm; otherwise init
        // stops with -1 before any config or native work.
        if (MetaInfo.isInitSuccessed() == false) {
            HawkLogger.e("init failed");
            return -1;
        }
        if (MetaInfo.isAvm()) {
            HawkLogger.e("iToolAvm");
            return -1;
        }

        // Bit flags for launchHawk: 1 for either of the two manufacturer names, plus 2 for an
        // ARM64 ABI. For example, an ARM64 device from a matched maker gives 3, and any other
        // ARM64 device gives 2.
        int manuFlags = 0;

        if (MetaInfo.getManu().toUpperCase().equals("HUAWEI")
                || MetaInfo.getManu().toUpperCase().equals("HONOR"))
            manuFlags = 1;
        if (MetaInfo.getAbi().toUpperCase().contains("ARM64")) {
            manuFlags += 2;
        }

        // Status sync
        HawkLogger.d(MetaInfo.toMsg());

        HawkLogger.d(String.valueOf(MetaInfo.getImei()));
        HawkLogger.d(String.valueOf(MetaInfo.getMacAddr()));

        CC.initCC(MetaInfo.getManu(), MetaInfo.getModel(), MetaInfo.getAbi(),
                MetaInfo.getMacAddr(), MetaInfo.getIpAddr(), MetaInfo.getBuildInt(), 519,
                MetaInfo.getOsLevel());

        // The enable result is read first, but the asynchronous fetch is started regardless of it,
        // before the disabled check returns -1.
        boolean isEnabled = CC.isHawkEnabled(sCtx, mAppId);

        // Fetch Scheduler
        Fetcher fc = new Fetcher(sCtx, mAppId);
        fc.asynFetch();

        if (!isEnabled) {
            HawkLogger.e("hawk disabled");
            return -1;
        }

        // A block mask of 0x1ff aborts init and -1 means no mask. Any other value is applied
        // through disableOpts, which itself ignores positive values above 0x1ff.
        if (CC.getBlockMask() == 0x000001FF) {
            HawkLogger.e("mask is 511");
            return -1;
        }
        if (CC.getBlockMask() != -1) {
            HawkAgent.disableOpts(CC.getBlockMask());
        }
        // write buglyInfo in spf
        SharedPreferences bugly_pref;
        bugly_pref = sCtx.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
        // Writes a default value under this key only when none is stored, leaving an existing
        // value unchanged.
        if (bugly_pref != null) {
            String buglyVersion = bugly_pref.getString("b563002ef4", "buglydefault");
            if (buglyVersion == null || buglyVersion.equals("buglydefault")) {
                SharedPreferences.Editor edit = bugly_pref.edit();
                edit.putString("b563002ef4", "1.5.1.9");
                edit.commit();
            }
        }

        // Null or empty GPU strings become "NA", so native init always receives non-empty values.
        if (vendor == null || vendor.length() == 0) {
            vendor = "NA";
        }
        if (renderer == null || renderer.length() == 0) {
            renderer = "NA";
        }
        if (version == null || version.length() == 0) {
            version = "NA";
        }
        // Init Status
        try {
            HawkNative.initCommitter(MetaInfo.getRandSeed(), MetaInfo.getMacAddr(),
                    MetaInfo.getImei(),
                    MetaInfo.getPkgName(), MetaInfo.getBuildStr(), MetaInfo.getManu(),
                    MetaInfo.getModel(),
                    MetaInfo.getAbi(), vendor, renderer, version, MetaInfo.getBuildInt(),
                    MetaInfo.getCpuCore(),
                    MetaInfo.getRam(), MetaInfo.getCpuFreq(), MetaInfo.getOsLevel(),
                    MetaInfo.getNetworkType());
            HawkLogger.i("begin init hawk");
            // The committer must be initialised before launchHawk; manuFlags and the random seed
            // from the metadata go to launchHawk.
            HawkNative.launchHawk(MetaInfo.getPkgName(), MetaInfo.getRandSeed(), manuFlags,
                    MetaInfo.getOsLevel());
            HawkLogger.i("end init hawk");
        } catch (Exception e) {
            // bCtxInit is set even on failure, so a native init that threw is not retried by later
            // calls, and isHawkEnabled stays false.
            bCtxInit = true;
            HawkLogger.e("HawkNative.initCommitter exception");
            e.printStackTrace();
            return -1;
        }

        ExtMsg.initExtMsg();

        // Reached only on full success; setting isHawkEnabled here unlocks the level markers,
        // postNTL and the put methods.
        bCtxInit = true;
        isHawkEnabled = true;
        return 0;
    }

    public static void postNTL(int lvl, int score) {
        if (!isHawkEnabled) {
            return;
        }
        if (currentSceneName == null) {
            HawkLogger.e("current scene name is null");
            return;
        }
        // Forwarded only after a successful init and while a scene is open.
        HawkNative.postNTL(lvl, score);
    }

    public static void enableDebugMode() {
        // Enable Whitebox(Logging into Logcat) for debugging
        HawkLogger.enableDebug();
        HawkNative.enableLogPrint();
    }

    private static void turnOnTMode() {
        HawkLogger.w("TMODE");
        HawkLogger.enableDebug();
        HawkNative.enableLogPrint();
        HawkLogger.enableTMode();
        HawkNative.enableTMode();
    }

    private static void checkTMode() {
        // Fallback location checked only when the private-directory marker is absent.
        File file = new File("/data/local/tmp/__apmtmode");
        if (file != null && file.exists()) {
            turnOnTMode();
        }
    }

    private static boolean checkCurrentScene() {
        if (currentSceneName == null) {
            HawkLogger.e("current scene name is null");
            return false;
        }

        return true;
    }

    /**
     * Each put method forwards to the ExtMsg method of the same name only after init and while a
     * scene is open; markLevelFin clears ExtMsg's index map between scenes.
     */
    public static void putKVI(String k, int v) {
        if (!isHawkEnabled) {
            return;
        }

        if (!checkCurrentScene()) {
            return;
        }
        ExtMsg.putKVI(k, v);
    }

    public static void putKVS(String k, String v) {
        if (!isHawkEnabled) {
            return;
        }

        if (!checkCurrentScene()) {
            return;
        }
        ExtMsg.putKVS(k, v);
    }

    public static void putKVD(String k, double v) {
        if (!isHawkEnabled) {
            return;
        }

        if (!checkCurrentScene()) {
            return;
        }
        ExtMsg.putKVD(k, v);
    }

    public static void putKVArrI(String k, int[] v) {
        if (!isHawkEnabled) {
            return;
        }

        if (!checkCurrentScene()) {
            return;
        }

        ExtMsg.putKVArrI(k, v);
    }

    public static void putKVArrS(String k, JArrS v) {
        if (!isHawkEnabled) {
            return;
        }

        if (!checkCurrentScene()) {
            return;
        }
        ExtMsg.putKVArrS(k, v);
    }

    public static void putKVArrD(String k, double[] v) {
        if (!isHawkEnabled) {
            return;
        }

        if (!checkCurrentScene()) {
            return;
        }
        ExtMsg.putKVArrD(k, v);
    }
}
