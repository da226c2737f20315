package brasaria.tools.android.logs;

import android.util.Log;

/**
 * The SDK's log switch: messages reach android.util.Log only while logging is on.
 */
public class Logs {
    public static boolean isLog = true;

    public static void i(String tag, String msg) {
        if (isLog) {
            Log.i(tag, msg);
        }
    }
}
