/*
 * Holds the SDK's process-wide state in one lazily created instance, plus a static activity
 * reference. LocalInitData is filled from manifest meta-data and NetInitData from a JSON answer.
 * Both stay null until code assigns them, so readers such as the request-header builder check
 * localInitData first. UI helpers use mActivity to reach the UI thread and fall back to the
 * calling thread while it is null.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;

/**
 * The SDK's state: the game activity, the logged-in user, the local settings from the manifest,
 * what the init request returned and the last role the game reported.
 */
public class Brasaria_Entry_Model {
    /**
     * Static rather than per instance, so code reaches the activity without the singleton; it is
     * null until assigned.
     */
    public static Activity mActivity;
    private static Brasaria_Entry_Model mInstance;

    public Brasaria_UserInfo userInfo = new Brasaria_UserInfo();
    /**
     * Null until assigned; code that reads it without a null check needs it set first.
     */
    public LocalInitData localInitData;
    public NetInitData netInitData;
    /** The last role given by Brasaria_SetGameInfo. */
    public JSONObject roleInfo = new JSONObject();
    public String gameVersion = "";
    public String resVersion = "";

    /**
     * Synchronized on the class, so two threads calling at once still share one instance.
     */
    public static synchronized Brasaria_Entry_Model getInstance() {
        if (mInstance == null) {
            mInstance = new Brasaria_Entry_Model();
        }
        return mInstance;
    }

    /** The SDK's settings from the manifest meta-data. */
    public static class LocalInitData {
        public String serviceId = "";
        public String channelId = "";
        public String deviceGroupId = "";
        public String localeId = "";
        public String initUrl = "";

        public LocalInitData(Context context) {
            try {
                // A missing package or a PackageManager failure jumps to the catch and leaves
                // every field as "".
                Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
                serviceId = read(meta, "brasaria_service_id");
                channelId = read(meta, "brasaria_channel_id");
                deviceGroupId = read(meta, "brasaria_device_group_id");
                localeId = read(meta, "brasaria_locale_id");
                initUrl = read(meta, "brasaria_init_url");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // numeric-looking values arrive as Integer
        private static String read(Bundle meta, String key) {
            // String.valueOf turns such a value into text, e.g. 1001 into "1001"; a missing key,
            // or no meta-data at all, gives "".
            return meta == null || meta.get(key) == null ? "" : String.valueOf(meta.get(key));
        }
    }

    /** Where the server's parts live, from the init answer. */
    public static class NetInitData {
        private final String user_url, pay_url, log_url, notice_url, service_url;

        public NetInitData(JSONObject answer) {
            // optString yields "" for a missing key, so each getter returns "" rather than null
            // when the answer lacks that URL.
            user_url = answer.optString("user_url");
            pay_url = answer.optString("pay_url");
            log_url = answer.optString("log_url");
            notice_url = answer.optString("notice_url");
            service_url = answer.optString("service_url");
        }

        public String getUser_url() {
            return user_url;
        }

        public String getPay_url() {
            return pay_url;
        }

        public String getLog_url() {
            return log_url;
        }

        public String getNotice_url() {
            return notice_url;
        }

        public String getService_url() {
            return service_url;
        }
    }
}
