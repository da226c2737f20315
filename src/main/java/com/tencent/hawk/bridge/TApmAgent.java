/*
 * Engine-facing wrapper that finds the game's current Activity through Cocos2d-x or Unity
 * reflection and uses it to run HawkAgent lifecycle calls on the UI thread. setGameType chooses
 * the engine (1 for Cocos2d-x, the default, or 2 for Unity) and must run before initHawk, because
 * initHawk reads its context from that Activity straight away. setAppId must also be queued before
 * initHawk, since hawkInit needs the app id. setAppId, initHawk, the level markers and setUserId
 * are queued through runTaskInUiThread, so their relative order holds only while they post to the
 * same Activity. postNTL, enableDebugMode and the scalar puts call HawkAgent directly on the
 * caller's thread.
 */
package com.tencent.hawk.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TApmAgent {
    private static final String CLASS_COCOS_ACTIVITY = "org.cocos2dx.lib.Cocos2dxActivity";
    private static final String CLASS_UNITY_PLAYER = "com.unity3d.player.UnityPlayer";
    /**
     * Weak cached Activity that getActivity checks first; if it is absent or its referent is
     * cleared, getActivity falls back to an engine lookup.
     */
    private static WeakReference<Activity> sContext;
    /**
     * 1 selects Cocos2d-x and 2 selects Unity; any other value makes getActivity log an error and
     * return null.
     */
    private static int sGameType = 1;
    private static Handler sHandler;
    private static class Reflection {

        /**
         * Reads a declared field by name after making it accessible, from target (null for a
         * static field); each reflection failure is printed and yields null.
         */
        private static Object getStaticField(String clz, String field, Object target) {
            try {
                Class<?> clazz = Class.forName(clz);
                Field fld = clazz.getDeclaredField(field);
                fld.setAccessible(true);
                return fld.get(target);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Looks up a declared method by its exact parameter types and invokes it with a null
         * receiver. Every exception, including one thrown by the method itself, is logged and
         * turns into a null result.
         */
        private static Object invokeStaticMethod(String className, String methodName, Object[] params, Class<?>[] paramTypes) {
            try {
                Class<?> cls = Class.forName(className);
                Method method = cls.getDeclaredMethod(methodName, paramTypes);
                if (method == null) {
                    HawkLogger.e("localMethod found error");
                    return null;
                }
                method.setAccessible(true);
                return method.invoke(null, params);
            } catch (ClassNotFoundException e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            }
            return null;
        }
    }

    public static Activity getUnityActivity() {
        try {
            Object obj = Reflection.getStaticField(CLASS_UNITY_PLAYER, "currentActivity", null);
            if (obj != null && obj instanceof Activity) {
                return (Activity) obj;
            }
        } catch (Exception e) {
            HawkLogger.e("Failed to get the current activity from UnityPlayer");
            e.printStackTrace();
        }

        return null;
    }
    public static Activity getCocosActivity() {
        HawkLogger.d("try get cocos activity");
        try {
            // A null argument array is accepted here because getContext is looked up with no
            // parameter types.
            Object obj = Reflection.invokeStaticMethod(CLASS_COCOS_ACTIVITY, "getContext", null, new Class[] {});
            if (obj != null && obj instanceof Activity) {
                return (Activity) obj;
            }
        } catch (Exception e) {
            HawkLogger.e("Failed to get the current activity from Cocos2Dx");
            e.printStackTrace();
        }
        return null;
    }

    private static Activity getActivity() {
        // The engine result is returned but not stored, so every call made without a live cached
        // Activity repeats the reflection lookup.
        if (sContext == null || sContext.get() == null) {
            Activity activity = null;
            switch (sGameType) {
                case 1: {
                    //cocos2dx
                    activity = getCocosActivity();
                    break;
                }
                case 2: {
                    //unity
                    activity = getUnityActivity();
                    break;
                }
                default: {
                    HawkLogger.e("unknown game engine...");
                    break;
                }
            }
            return activity;
        }
        return sContext.get();
    }

    private static Context getApplicationContext() {
        Activity activity = getActivity();
        Context context = null;
        if (activity != null) {
            context = activity.getApplicationContext();
        }
        return context;
    }

    /**
     * runOnUiThread runs the task at once when already on the UI thread and otherwise queues it.
     * Without an Activity, the task runs on a new background thread instead.
     */
    private static void runTaskInUiThread(Runnable task) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        } else {
            (new Thread(task)).start();
        }
    }

    public static void setGameType(int type) {
        sGameType = type;
    }

    public static void initHawk(final String gpuvendor, final String gpurenderer,
                                final String gpuversion) {
        // Resolved on the caller's thread before anything is queued, so when no Activity is found,
        // init stops here and no task is posted.
        final Context localContext = getApplicationContext();
        if (localContext == null) {
            HawkLogger.e("Context is null. tapm initialize terminated.");
            return;
        }

        sHandler = new Handler(Looper.getMainLooper());

        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                // Build environment 1 is set before hawkInit; the returned status is discarded, so
                // failures show only in the log.
                HawkAgent.setBuildEnv(1);
                HawkAgent.hawkInit(localContext, gpuvendor, gpurenderer, gpuversion);
            }
        });
    }

    public static void markLevelLoad(final String levelName, final int quality) {
        // Null or empty names are dropped here, so HawkAgent's empty-name placeholder is never
        // reached through this wrapper.
        if (TextUtils.isEmpty(levelName)) {
            return;
        }
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.markLevelLoad(levelName, quality);
            }
        });
    }
    /**
     * Queued like markLevelLoad, so it follows an earlier load posted to the same Activity.
     */
    public static void markLevelLoadCompleted() {
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.markLevelLoadCompleted();
            }
        });
    }
    /**
     * Queued behind any pending load or completion posted to the same Activity, so phase 3 follows
     * them.
     */
    public static void markLevelFin() {
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.markLevelFin();
            }
        });
    }
    public static void setUserId(final String userid) {
        // Null or empty ids are dropped before anything is queued.
        if (TextUtils.isEmpty(userid)) {
            return;
        }
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.setUserId(userid);
            }
        });
    }
    public static void setAppId(final String appid) {
        // Null or empty ids are dropped. The id is set on the UI thread, so it takes effect only
        // when this task runs.
        if (TextUtils.isEmpty(appid)) {
            return;
        }
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.setAppId(appid);
            }
        });
    }
    /**
     * Unlike the lifecycle calls, this runs synchronously on the caller's thread, so it can run
     * before a still-queued markLevelLoad has opened a scene.
     */
    public static void postNTL(final int lvl, final int score) {
        HawkAgent.postNTL(lvl, score);
    }
    public static void enableDebugMode() {
        HawkAgent.enableDebugMode();
    }
    /**
     * Direct call on the caller's thread; HawkAgent drops the value unless init succeeded and a
     * scene is open.
     */
    public static void putKVI(final String key, final int value) {
        HawkAgent.putKVI(key, value);
    }

    public static void putKVS(final String key, final String value) {
        HawkAgent.putKVS(key, value);
    }

    public static void putKVD(final String key, final double value) {
        HawkAgent.putKVD(key, value);
    }

    public static void putKVArrI(final String str, final int[] iArr, int i) {
    }

    public static void putKVArrD(final String str, final double[] dArr) {
    }

    public static void putKVArrS(final String str, final JArrS jArrS) {
    }
}
