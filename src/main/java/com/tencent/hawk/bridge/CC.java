/*
 * Holds device facts as a query string set by initCC and the block mask read by isHawkEnabled.
 * Every method locks the class, and getBlockMask only reflects the last isHawkEnabled call, so
 * call that first.
 */
package com.tencent.hawk.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Control settings. initCC keeps the device facts that the Fetcher sends; isHawkEnabled reads the
 * settings the Fetcher saved for the app id (enabled, mask -1 when none were saved).
 */
public class CC {
    static final String PREFS = "HawkCC";
    /**
     * "" until initCC runs.
     */
    private static String facts = "";
    /**
     * -1 until isHawkEnabled first runs.
     */
    private static int blockMask = -1;

    public static synchronized void initCC(String manu, String model, String abi, String mac, String ip,
                                           int buildInt, int sdkVersion, int osLevel) {
        // Each value is URL-encoded, e.g. manu "A" and model "B" start the text as
        // "manu=A&model=B&abi=…", followed by build, sdk and os as decimal numbers.
        facts = new Uri.Builder().appendQueryParameter("manu", manu).appendQueryParameter("model", model)
                .appendQueryParameter("abi", abi).appendQueryParameter("mac", mac).appendQueryParameter("ip", ip)
                .appendQueryParameter("build", String.valueOf(buildInt))
                .appendQueryParameter("sdk", String.valueOf(sdkVersion))
                .appendQueryParameter("os", String.valueOf(osLevel)).build().getEncodedQuery();
    }

    static synchronized String facts() {
        return facts;
    }

    public static synchronized boolean isHawkEnabled(Context ctx, String appId) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Reading "enabled" also overwrites the shared mask with this app id's value, e.g. key
        // "42.mask" for app id "42".
        blockMask = sp.getInt(appId + ".mask", -1);
        // True when no setting has been saved for the app id.
        return sp.getBoolean(appId + ".enabled", true);
    }

    public static synchronized int getBlockMask() {
        return blockMask;
    }
}
