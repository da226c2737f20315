/*
 * Gives the game the four manifest ids joined into one service code and lets it turn SDK logging
 * on or off. Every getInstance call first hands the activity to Brasaria_Entry.getInstance, then
 * returns the lazily made singleton.
 */
package brasaria.android.servicecode.entry;

import android.app.Activity;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * The service code (service id, channel id, device group id and locale id) and the SDK's log switch.
 */
public class Brasaria_ServiceCode_Entry {
    private static Brasaria_ServiceCode_Entry mInstance;

    public static synchronized Brasaria_ServiceCode_Entry getInstance(Activity activity) {
        Brasaria_Entry.getInstance(activity);
        if (mInstance == null) {
            mInstance = new Brasaria_ServiceCode_Entry();
        }
        return mInstance;
    }

    public void SetLogs(boolean on) {
        // Logs.isLog is static, so this affects every Logs.i call in the process.
        Logs.isLog = on;
    }

    public String Brasaria_getServiceCode(String sep) {
        Brasaria_Entry_Model.LocalInitData local = Brasaria_Entry_Model.getInstance().localInitData;
        // Example: ids 1, 2, 3, 4 with sep "_" give "1_2_3_4"; localInitData must already be set.
        return local.serviceId + sep + local.channelId + sep + local.deviceGroupId + sep + local.localeId;
    }
}
