/*
 * Turns calls from the Unity side into analytics reports. Each public static method looks up the
 * Brasaria entry for UnityPlayer.currentActivity at call time and passes it an event name, so no
 * entry instance is kept between calls. Most methods send a fixed name with no attributes.
 * PurchaseLog builds a price map from a JSON payload, while LevelUpLog, VipUpLog and ChangeJobLog
 * map a string argument to a name and send nothing when no case matches. The methods share no
 * state beyond the log tag, so they can be called in any order.
 */
package com.velrara.sdkmgr;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;

/**
 * Static bridge methods that each report one fixed analytics event name through the Brasaria entry
 * for Unity's current activity. Changing a name string changes which event gets reported.
 */
public class AdjustEvent
{
    /**
     * Log tag used by OpenApplication and PurchaseLog only; the level, VIP and job methods log
     * under their own tags, so filtering on this tag misses their lines.
     */
    private static final String TAG = "RUMU2";
    public static void OpenApplication()
    {
        Log.d(TAG, "open yy log is");
        // Null is passed in place of the attribute map, and the other fixed-name methods below
        // pass null the same way.
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("open",null);
    }

    public static void RegisterLog()
    {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("registration",null);
    }

    public static void LoginAccountLog()
    {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("login",null);
    }

    public static void CreateRoleLog()
    {
        // Role creation is reported as custom1. Across this class the custom names run from
        // custom1 to custom42, plus custom50 and custom51, and each name is assigned to exactly
        // one method or case.
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom1",null);
    }
    public  static void DeleteAccount()
    {
        // Unlike the other methods, this passes a single command string to
        // Brasaria_Channel_Spreads rather than an analytics event name.
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_Channel_Spreads("CloseAccountWithUserInfo");
    }

    public static void PurchaseLog(String fromSDK)
    {
        // The value starts at 0.0 and is reset to 0.0 on a JSONException, so a malformed payload
        // or a missing or non-numeric paymoney key still sends a purchase event with price 0.00.
        double value = 0.0;

        try
        {
            JSONObject jo = new JSONObject(fromSDK);
            // paymoney is treated as a count of hundredths and divided by 100, so paymoney 499
            // gives 4.99 and paymoney 1000 gives 10.0.
            value = jo.getDouble("paymoney")/100.0;
        }
        catch (JSONException e)
        {
            Log.d(TAG, "PurchaseLog error infos:" + Log.getStackTraceString(e));
            value = 0.0;
        }

        HashMap<String, Object> eventInfos = new HashMap<String, Object>();
        // Locale.ENGLISH forces a dot as the decimal separator whatever the device locale, and
        // %.2f rounds to two places, so 10.0 becomes "10.00" and 4.999 becomes "5.00". The price
        // is stored as a string, not a number.
        eventInfos.put("price", String.format(Locale.ENGLISH, "%.2f", value));
        // The currency is fixed to USD whatever the payload contains.
        eventInfos.put("currency", "USD");

        // Any exception thrown while fetching the entry or sending the event is logged and
        // swallowed, so a failed report does not throw back to the caller.
        try{
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("purchase", eventInfos);
        }catch (Exception e){
            Log.d(TAG, "PurchaseLog error checking result:" + Log.getStackTraceString(e));
        }
        Log.d(TAG, "SDK_PAY Event log Value==========end");
    }

    public static void UpdateGameLog()
    {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("update",null);
    }

    public static void LevelUpLog(String level)
    {

        Log.d("LevelUpLog====",level);
        // Matching is on exact strings, so "05" or "5 " match no case. Any level other than 5, 19,
        // 26, 50, 280 and 300 sends nothing.
        if(level.equals("5"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom2",null);
        }
        else if(level.equals("19"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom3",null);
        }
        else if(level.equals("26"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom4",null);
        }
        else if(level.equals("50"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom5",null);
        }
        else if(level.equals("280"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom6",null);
        }
        else if(level.equals("300"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom7",null);
        }

    }

    public static void VipUpLog(String vipLevel)
    {
        Log.d("VipUpLog====",vipLevel);
        // Each VIP level n from 1 to 15 maps to custom(n+11), so VIP 1 sends custom12 and VIP 15
        // sends custom26. Any other string, including "0" or "16", sends nothing.
        if(vipLevel.equals("1"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom12",null);
        }
        else if(vipLevel.equals("2"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom13",null);
        }
        else if(vipLevel.equals("3"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom14",null);
        }
        else if(vipLevel.equals("4"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom15",null);
        }
        else if(vipLevel.equals("5"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom16",null);
        }
        else if(vipLevel.equals("6"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom17",null);
        }
        else if(vipLevel.equals("7"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom18",null);
        }
        else if(vipLevel.equals("8"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom19",null);
        }
        else if(vipLevel.equals("9"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom20",null);
        }
        else if(vipLevel.equals("10"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom21",null);
        }
        else if(vipLevel.equals("11"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom22",null);
        }
        else if(vipLevel.equals("12"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom23",null);
        }
        else if(vipLevel.equals("13"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom24",null);
        }
        else if(vipLevel.equals("14"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom25",null);
        }
        else if(vipLevel.equals("15"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom26",null);
        }
    }

    /**
     * Invite code and account binding use custom51 and custom50, which lie outside the consecutive
     * range that the other methods use.
     */
    public static void SendInviteCodeEvent()
    {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom51",null);
    }

    public static void BindAccountEvent()
    {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom50",null);
    }

    /**
     * MasterLevelLog, WingOpenLog, SpiritOpenLog and HorseOpenLog take the consecutive names
     * custom8 to custom11. These fill the gap between the level-up names and the VIP names.
     */
    public static void MasterLevelLog()
    {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom8",null);
    }

    public static void WingOpenLog()
    {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom9",null);
    }

    public static void SpiritOpenLog()
    {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom10",null);
    }

    public static void HorseOpenLog()
    {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom11",null);
    }

    public static void ChangeJobLog(String job)
    {
        Log.d("ChangeJob====",job);
        // Job n from 1 to 8 maps to custom(n+26), so job 1 sends custom27 and job 8 sends
        // custom34. Other values send nothing.
        if(job.equals("1"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom27",null);
        }
        else if(job.equals("2"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom28",null);
        }
        else if(job.equals("3"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom29",null);
        }
        else if(job.equals("4"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom30",null);
        }
        else if(job.equals("5"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom31",null);
        }
        else if(job.equals("6"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom32",null);
        }
        else if(job.equals("7"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom33",null);
        }
        else if(job.equals("8"))
        {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom34",null);
        }
    }

    /**
     * From here on, each method reports one fixed loading or map milestone. The names run from
     * custom35 to custom42 in the order the methods are declared.
     */
    public static void ConnectCDN()
    {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom35",null);
    }

    public static void StartSecondaryLoading()
    {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom36",null);
    }

    public static void FinishSecondaryLoading()
    {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom37",null);
    }

    public static void LoadingHalf()
    {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom38",null);
    }

    public static void PopLoading()
    {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom39",null);
    }

    public static void EnterThirdMap()
    {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom40",null);
    }

    public static void Update80()
    {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom41",null);
    }

    public static void Update80Complete()
    {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom42",null);
    }

}
