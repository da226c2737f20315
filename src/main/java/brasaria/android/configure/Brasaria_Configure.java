/*
 * Keeps the init answer's switches in one process-wide instance. parse replaces every field on
 * each call, so nothing from an earlier answer survives a later one. Before any parse the defaults
 * hold: Facebook bind shown, reminder hidden, interval 0 and no close time, which makes
 * compareFacebookCloseTime false.
 */
package brasaria.android.configure;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Switches from the init answer: which providers show, when Facebook closes, and the Facebook
 * bind reminder.
 */
public class Brasaria_Configure {
    private static Brasaria_Configure mInstance;
    public FunctionInfo mFunctionInfo;
    private String facebookCloseTime = "";
    private String facebookBindShow = "1";
    private String notifyShow = "0";
    private long notifyIntervalDays = 0;

    public static synchronized Brasaria_Configure getInstance() {
        if (mInstance == null) {
            mInstance = new Brasaria_Configure();
        }
        return mInstance;
    }

    /** "1" shown, "0" hidden. */
    public static class FunctionInfo {
        private final String facebookShow, twitterShow, vkShow;

        FunctionInfo(JSONObject function) {
            // Each provider defaults to "1" when its key is absent, so a missing key shows the
            // provider.
            facebookShow = function.optString("facebookShow", "1");
            twitterShow = function.optString("twitterShow", "1");
            vkShow = function.optString("vkShow", "1");
        }

        public String getFacebookShow() {
            return facebookShow;
        }

        public String getTwitterShow() {
            return twitterShow;
        }

        public String getVKShow() {
            return vkShow;
        }
    }

    public void parse(JSONObject answer) {
        JSONObject function = answer.optJSONObject("function");
        // mFunctionInfo is null when the answer has no "function" object, so callers must check it
        // before using its getters.
        mFunctionInfo = function == null ? null : new FunctionInfo(function);
        facebookCloseTime = answer.optString("facebookCloseTime");
        facebookBindShow = answer.optString("facebookBindShow", "1");
        JSONObject notify = answer.optJSONObject("facebookNotify");
        notifyShow = notify == null ? "0" : notify.optString("show", "0");
        // Without a facebookNotify block the reminder is hidden with interval 0, and an absent
        // intervalDays inside the block also gives 0.
        notifyIntervalDays = notify == null ? 0 : notify.optLong("intervalDays");
    }

    /** True once the configured close time ("yyyy-MM-dd HH:mm:ss") has passed; none: false. */
    public boolean compareFacebookCloseTime() {
        try {
            // An empty or malformed close time makes parse throw, which lands in the catch and
            // gives false. The string is read in the device's default time zone.
            return System.currentTimeMillis() >= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                    .parse(facebookCloseTime).getTime();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isShowFacebookBind() {
        return "1".equals(facebookBindShow);
    }

    /** Whether the Facebook bind reminder may show. */
    public boolean isShow() {
        return "1".equals(notifyShow);
    }

    public long notifyIntervalDays() {
        return notifyIntervalDays;
    }
}
