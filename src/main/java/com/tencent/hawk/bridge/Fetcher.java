/*
 * Reads the hawk_cc_url meta-data of the app and adds appId plus the query string from CC.facts.
 * It then sends a GET with 5-second connect and read timeouts on a thread named hawk-fetcher, so
 * asynFetch returns at once. A 200 answer is read whole as UTF-8 JSON, and its enabled and
 * blockMask values are committed to the CC.PREFS preferences under keys prefixed by the app id.
 * Any other status or exception is only logged and leaves earlier saved values as they were.
 */
package com.tencent.hawk.bridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the control settings of an app id on a background thread from the URL in meta-data
 * hawk_cc_url and saves them for the next CC.isHawkEnabled.
 */
public class Fetcher {
    private final Context ctx;
    private final String appId;

    public Fetcher(Context ctx, String appId) {
        // Keeping the application context when there is one means the background thread holds no
        // reference to a short-lived context such as an activity.
        this.ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        this.appId = appId;
    }

    public void asynFetch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }, "hawk-fetcher").start();
    }

    private void fetch() {
        HttpURLConnection conn = null;
        try {
            // If the app declares no meta-data, metaData is null and the resulting exception ends
            // in the catch below as a logged failure.
            String base = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("hawk_cc_url");
            String query = CC.facts();
            String url = base + "?appId=" + Uri.encode(appId) + (query.isEmpty() ? "" : "&" + query);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Only status 200 counts; any other code, including other 2xx codes, is logged and
            // nothing is saved.
            if (conn.getResponseCode() != 200) {
                HawkLogger.e("cc fetch failed: " + conn.getResponseCode());
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject cc = new JSONObject(out.toString("UTF-8"));
            // getBoolean and getInt throw when a key is missing or has the wrong type, so a
            // partial answer saves neither value; commit writes synchronously, which is acceptable
            // on this background thread.
            ctx.getSharedPreferences(CC.PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean(appId + ".enabled", cc.getBoolean("enabled"))
                    .putInt(appId + ".mask", cc.getInt("blockMask")).commit();
            HawkLogger.i("cc saved for " + appId + ": " + cc);
        } catch (Exception e) {
            HawkLogger.e("cc fetch failed: " + e);
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return on a bad status and any
                // exception, to release the connection.
                conn.disconnect();
            }
        }
    }
}
