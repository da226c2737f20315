/*
 * Sends one role-act game-info record, with event code 1003, through the Brasaria entry for
 * Unity's current activity. The record carries the role level, the VIP level and the device's TPNS
 * push token.
 */
package com.velrara.sdkmgr;

import android.app.Activity;

import com.tencent.android.tpush.XGPushConfig;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import brasaria.android.pay.Brasaria_Entry;

public class AnalysisEvent extends Activity {
    // 发送 role-act 事件 1003，上报当前 TPNS 推送 token
    public  void SendGameInfoLog(String roleLevel,String roleVipLevel)
    {
        String eventCode = "1003";
        String eventTag = "role-act";
        HashMap<String, Object> eventInfos = new HashMap<String, Object>();
        //（角色等级）
        eventInfos.put("roleLevel", roleLevel);
        //（VIP等级）
        eventInfos.put("roleVipLevel", roleVipLevel);
        //（当前发送事件的名字）
        eventInfos.put("actId", "track_tpns_token");
        //（当前发送事件的名字）
        eventInfos.put("actName", "track_tpns_token");
        //（TPNS 推送 token）
        eventInfos.put("detail", XGPushConfig.getToken(getApplicationContext()));
        // The token is read through this Activity's own application context, while the send goes
        // through Unity's current activity. The instance must therefore already have a base
        // context when this method is called.
        Brasaria_Entry. getInstance(UnityPlayer.currentActivity).
                Brasaria_SendGameInfoLog(eventCode, eventTag, eventInfos);
    }

}
